/*
 * Bundles an integer status with big and small recommendation lists and one RecommendTeacher
 * behind getters and setters. The category and recommend_plan lists are public fields that are
 * read and written directly.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import java.util.List;

// 首页推荐
public class Recommend {

	private int status;
	private List<RecommendBig> recommend_big;
	private List<RecommendSmall> recommend_small;
	private RecommendTeacher recommend_teacher;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<RecommendBig> getRecommend_big() {
		return recommend_big;
	}

	public void setRecommend_big(List<RecommendBig> recommend_big) {
		this.recommend_big = recommend_big;
	}

	public List<RecommendSmall> getRecommend_small() {
		return recommend_small;
	}

	public void setRecommend_small(List<RecommendSmall> recommend_small) {
		this.recommend_small = recommend_small;
	}

	public RecommendTeacher getRecommend_teacher() {
		return recommend_teacher;
	}

	public void setRecommend_teacher(RecommendTeacher recommend_teacher) {
		this.recommend_teacher = recommend_teacher;
	}

	/**
	 * Unlike the fields above, these two lists have no accessors and are reached only as public
	 * fields.
	 */
	public List<RecommendCategory> category;
	public List<RecommendPlan> recommend_plan;

}
