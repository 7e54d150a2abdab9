package com.callerix.cloudclassroom_sxgbjy;

/**
 * 
 * fragment tag 常量集合
 */
public class FragmentTag {

	/** 加载失败 **/
	public static final String ERRTAG = "ERRTAG";
	/** 加载中 **/
	public static final String LOADINGTAG = "LOADINGTAG";

}
