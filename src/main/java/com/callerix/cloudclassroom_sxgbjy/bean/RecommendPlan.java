/*
 * Serializable plan node whose children list holds further RecommendPlan objects, forming a tree.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendPlan implements Serializable {
	public String logo;
	public String planName;
	public List<RecommendPlan> children;
	public int planID;
	public int insID;
	public String credithour;
	public String select_creditHour;
	public int tag;
}
