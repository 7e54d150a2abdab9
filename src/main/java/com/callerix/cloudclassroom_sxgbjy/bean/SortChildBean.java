/*
 * Pairs an integer status with a public list of SortChild entries.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

// 自类别列表（主页）
public class SortChildBean {

	public int status;

	public List<SortChild> subject;

}
