package com.callerix.cloudclassroom_sxgbjy.tools;

/**
 * 对话框点击事件监听接口
 *
 */
public interface DialogListener {
	/**
	 * 点击确认按钮
	 */
	public void positive(int requestType);
	
	/**
	 * 点击取消按钮
	 */
	public void negative(int requestType);
}
