/*
 * Course entity used both as a parse target and as an xUtils database row. Only id has a setter,
 * so every other column holds whatever was parsed or loaded. Serializable lets a whole course be
 * placed in an Intent or Bundle.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import java.io.Serializable;

/**
 * One course, as sent in every course-bearing reply (Gson) and stored in the "course" table.
 * The id is the server's course id, so it is kept as given.
 */
@Table(name = "course")
public class Course implements Serializable {
    /**
     * A fixed version means a stream written earlier is still accepted as compatible after the
     * fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key is not generated, so a course whose id was never set keeps 0, and two such courses
     * would share that key.
     */
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    private String course_no;
    private String course_name;
    private int course_type;
    private int courseware_type;
    private String category;
    /**
     * Stored as a double, unlike the integer counts next to it, so fractional scores keep their
     * decimals.
     */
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
    /**
     * credit and period are strings, so they are shown exactly as sent and are not used in
     * arithmetic here.
     */
    private String credit;
    private String logo1;
    private String logo2;
    private String period;
    private int sn;

    public int getId() {
        return id;
    }

    /**
     * The only setter in the class; it lets code assign the key before a row is saved.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCourse_no() {
        return course_no;
    }

    public String getCourse_name() {
        return course_name;
    }

    public int getCourse_type() {
        return course_type;
    }

    public int getCourseware_type() {
        return courseware_type;
    }

    public String getCategory() {
        return category;
    }

    public double getComment_score() {
        return comment_score;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getElective_count() {
        return elective_count;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getIs_test() {
        return is_test;
    }

    public String getCourse_introduction() {
        return course_introduction;
    }

    public String getLecturer() {
        return lecturer;
    }

    public String getLecturer_avatar() {
        return lecturer_avatar;
    }

    public String getLecturer_introduction() {
        return lecturer_introduction;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCredit() {
        return credit;
    }

    public String getLogo1() {
        return logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public String getPeriod() {
        return period;
    }

    public int getSn() {
        return sn;
    }
}
