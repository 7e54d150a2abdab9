/*
 * Public name, logo and id fields, with no accessors or checks.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

public class RecommendCategory {
	public String name;
	public String logo;
	public int id;
}
