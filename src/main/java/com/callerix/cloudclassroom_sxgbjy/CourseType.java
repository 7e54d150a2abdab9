package com.callerix.cloudclassroom_sxgbjy;

/**
 * 课程类型
 */


public class CourseType {
	
	//单一视频课
	public static final int SINGLEVIDEO = 1;
	//图文课程
	public static final int PDFCOURSE = 2;
	//SCROM学习课程
	public static final int STUDYCOURSE = 3;
	//网页课
	public static final int WEBCOURSE=5;
		
}
