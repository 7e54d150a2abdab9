package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Entity type of MyDbHelper.getGroupList; no table is created for it.
 */
@Table(name = "grouplist")
public class GroupList {
    @Id(column = "id")
    private int id;
}
