/*
 * Builds year and month label arrays relative to the current date for selection lists, and formats
 * the present moment, or one shifted by whole days, with SimpleDateFormat in the default time
 * zone.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Holds the all-years label at index 0, then every year from the current one down to 2010;
     * with length_year 2 the loop writes 2010 at index 3, 2011 at 2 and 2012 at 1.
     */
    public static String[] Arr_SubjectDate() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int length_year = year - 2010;

        String[] category_years = new String[length_year + 2];
        for (int i = 0; i < length_year + 2; i++) {
            int firstYear = 2010;
            if (i == 0) {
                category_years[0] = "全部";
            } else
                category_years[length_year + 2 - i] = (i - 1 + firstYear) + "";
        }
        return category_years;
    }

    /**
     * Years newest first with no label: with length_year 2, i = 0 writes 2010 at index 2 and i = 2
     * writes 2012 at index 0.
     */
    public static String[] Arr_YearsDate() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int length_year = year - 2010;

        String[] years = new String[length_year + 1];
        for (int i = 0; i < length_year + 1; i++) {
            int firstYear = 2010;
            years[length_year - i] = (i + firstYear) + "";
        }
        return years;
    }

    public static String[] Arr_YearsDate1() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int length_year = year - 2010;

        String[] years = new String[length_year + 2];
        // The loop fills only indices 1 to length_year + 1, newest at 1, so index 0 of the
        // returned array stays null.
        for (int i = 0; i < length_year + 1; i++) {
            int firstYear = 2010;
            years[length_year + 1 - i] = (i + firstYear) + "";
        }
        return years;
    }

    public static String[] Arr_MonthDate() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; in the third month the result is ["03",
        // "02", "01"], padded to two digits below 10.
        int length_month = cal.get(Calendar.MONTH) + 1;
        String[] cal_month = new String[length_month];
        String month = "";
        for (int i = 0; i < length_month; i++) {
            if (length_month - i < 10)
                month = "0" + String.valueOf(length_month - i);
            else
                month = String.valueOf(length_month - i);
            cal_month[i] = month;
        }

        return cal_month;
    }

    public static String getBetweenTime(int i) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar carries month and year rollover, so i = -1 on the first of a month yields the
        // last day of the previous month.
        calendar.add(calendar.DATE, i);//正数往后推,负数往前移动
        String date = dateformat1.format(calendar.getTime());
        return date;
    }

    public static String getdate(){
        Date d = new Date();
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    public static String getCurrentTime(){
        Date d1 = new Date();
        SimpleDateFormat sf1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf1.format(d1);
    }

    public static String getCurrTime(){
        Date d1 = new Date();
        SimpleDateFormat sf1=new SimpleDateFormat("yyyy-MM-dd HH");
        return sf1.format(d1);
    }
}
