package com.callerix.cloudclassroom_sxgbjy.ui.abstractUtil;

/**
 * 由宿主 Activity 实现: 记录当前处理返回键的 Fragment
 */
public interface BackHandledInterface {
	void setSelectedFragment(BackHandledFragment selectedFragment);
}
