package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Download record of a resource ("download_resource" table); status 1 downloading, 2 waiting, 3 done.
 */
@Table(name = "download_resource")
public class Download_resource {
    @Id(column = "id")
    private int id;
    private String resource_id;
    private int status;
    private int progress;
    private String create_time;

    public int getStatus() {
        return status;
    }
}
