package com.callerix.cloudclassroom_sxgbjy.bean;

// 主页——字类别对象
public class SortChild {

	// 自类别id
	public int id;

	// 自类别名称
	public String name;

}
