/*
 * Integer codes for the what field of Android Handler messages, naming the kind of each message.
 * Numbering skips 8 and 9, and every value must stay distinct so that a receiver can tell the
 * messages apart.
 */
package com.callerix.cloudclassroom_sxgbjy;

public class MsgPool {
	// handler的what
	public static final int PROGRESS_CHANGED = 0;// 声音改变
	public static final int HOT_INFO_ROLL = 1;// 后台热点消息滚动
	public static final int HIDE_CONTROLLERVIEW = 2;// 隐藏需要隐藏的控件
	public static final int TIMING = 3;// 计算时间
	public static final int SINGLETIME = 4;// 显示单位时间
	public static final int HIDE_SINGLETIME = 5;// 隐藏单位时间
	public static final int SHOW_SIZE = 6;// 显示文件大小和速度
	public static final int ISFROMUSER = 7;// 来自用户操作
	public static final int HIDEN_PDF_PAGE = 10;// 隐藏PDF的页数
	public static final int STUDY_PROGRESS = 11;// 同步学习进度申请
	public static final int UPDATE_XML_COMPLETE = 12;
	public static final int UPDATE_XML_ERR = 13;

}
