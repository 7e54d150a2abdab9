package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * title:PublicWay
 * </p>
 * <p>
 * Description: 公共标识类
 */
public class PublicWay {

    // 存放activity
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static int num = 10;
}
