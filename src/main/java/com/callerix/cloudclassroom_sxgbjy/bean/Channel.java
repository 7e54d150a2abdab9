package com.callerix.cloudclassroom_sxgbjy.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Links a course to a home-page channel (1 new, 2 hot, 3 test bank); sn is the order inside the channel.
 */
@Table(name = "channel")
public class Channel {
    @Id(column = "id")
    private int id;
    private int channel_id;
    private int course_id;
    private int sn;

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
