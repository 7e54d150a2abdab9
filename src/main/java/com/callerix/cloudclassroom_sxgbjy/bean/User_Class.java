/*
 * Database row and reply holder for a training class, read only through getters. @NoAutoIncrement
 * makes the id taken from the reply the row key instead of a generated one.
 */
package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A training class as listed by /device/teacher_class, /device/user_class and /device/clazz.
 * singn_verify: 0 can sign up, 1 pending, 2 passed, 3 rejected; class_exam 0 = no exam.
 */
@Table(name = "user_class")
public class User_Class {
    @Id(column = "id")
    @NoAutoIncrement
    private int id;
    /**
     * The class uuid, the same kind of value that Chat rows store in relation_id.
     */
    private String uuid;
    private String class_name;
    private String training_type;
    /**
     * start and end are raw strings; no date check or ordering between them is enforced here.
     */
    private String start;
    private String end;
    private String introduction;
    /**
     * Any int is accepted; values other than 0 to 3 get no special meaning in this class.
     */
    private int singn_verify;
    private int class_exam;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getTraining_type() {
        return training_type;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getSingn_verify() {
        return singn_verify;
    }

    public int getClass_exam() {
        return class_exam;
    }
}
