package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Table placeholder; only its table is created.
 */
@Table(name = "mymultimedia")
public class MyMultimedia {
    @Id(column = "id")
    private int id;
}
