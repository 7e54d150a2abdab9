package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * The recommend_teacher object of the /device/recommend reply (not read).
 */
public class RecommendTeacher {
}
