/*
 * Display-side copy of a course with setters, so code can build or change rows, plus the check-box
 * flag. Not every column has a getter. course_type, category, comment_score, comment_count,
 * deleted, is_test, course_introduction, lecturer_avatar, credit, logo2 and sn can be set but not
 * read back through this class.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

/**
 * A course row as shown in the course lists: the Course columns plus the local check-box flag,
 * which the server never sends (false by default).
 */
public class DownCourse {
    /**
     * The field names match Course, so the same JSON can be parsed into either class.
     */
    private int id;
    private String course_no;
    private String course_name;
    private int course_type;
    private int courseware_type;
    private String category;
    private double comment_score;
    private int comment_count;
    private int elective_count;
    private int deleted;
    private int is_test;
    private String course_introduction;
    private String lecturer;
    private String lecturer_avatar;
    private String lecturer_introduction;
    private String create_time;
    private String credit;
    private String logo1;
    private String logo2;
    private String period;
    private int sn;
    /**
     * The flag is stored on the object, so a checked state follows the course itself, not the row
     * position.
     */
    private boolean flag;

    public int getId() {
        return id;
    }

    /**
     * Lets code build a row for a known course id without parsing a reply.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCourse_no() {
        return course_no;
    }

    public void setCourse_no(String course_no) {
        this.course_no = course_no;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getCourseware_type() {
        return courseware_type;
    }

    public void setCourseware_type(int courseware_type) {
        this.courseware_type = courseware_type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComment_score(double comment_score) {
        this.comment_score = comment_score;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getElective_count() {
        return elective_count;
    }

    public void setElective_count(int elective_count) {
        this.elective_count = elective_count;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setIs_test(int is_test) {
        this.is_test = is_test;
    }

    public void setCourse_introduction(String course_introduction) {
        this.course_introduction = course_introduction;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setLecturer_avatar(String lecturer_avatar) {
        this.lecturer_avatar = lecturer_avatar;
    }

    public String getLecturer_introduction() {
        return lecturer_introduction;
    }

    public void setLecturer_introduction(String lecturer_introduction) {
        this.lecturer_introduction = lecturer_introduction;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getLogo1() {
        return logo1;
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    /**
     * Setting the flag redraws nothing; the list showing this row must be refreshed to show the
     * new state.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
