/*
 * Plain holder for one teacher: strings for name, title, avatar and type, and ints for the id and
 * two totals. Each has a getter and setter that store and return the value unchanged.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

// 首页推荐教师
public class Teacher {
	private String teacher_name;

	/**
	 * The id defaults to 0 until set, so within this class a 0 cannot be told apart from an id
	 * that was never given.
	 */
	private int id;

	private String duty_title_short;

	// 教师头像
	private String avatar;
	//课程数
	private int total_course;
	//课时数
	private int total_period;

	/**
	 * Kept as free text, and nothing here limits its values.
	 */
	private String teacher_type;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getDuty_title_short() {
		return duty_title_short;
	}

	public void setDuty_title_short(String duty_title_short) {
		this.duty_title_short = duty_title_short;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getTotal_course() {
		return total_course;
	}

	public void setTotal_course(int total_course) {
		this.total_course = total_course;
	}

	public int getTotal_period() {
		return total_period;
	}

	public void setTotal_period(int total_period) {
		this.total_period = total_period;
	}

	public String getTeacher_type() {
		return teacher_type;
	}

	public void setTeacher_type(String teacher_type) {
		this.teacher_type = teacher_type;
	}
}
