package com.callerix.cloudclassroom_sxgbjy.tools;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/** The year and month pickers of the course lists and the study record are built from these lists. */
public class DateUtilTest {

    @Test
    public void yearsRunFromThisYearDownTo2010AndMonthsFromThisMonthDownToJanuary() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        String[] years = DateUtil.Arr_YearsDate();
        assertEquals(year - 2010 + 1, years.length);
        assertEquals(String.valueOf(year), years[0]);
        assertEquals("2010", years[years.length - 1]);

        String[] months = DateUtil.Arr_MonthDate();
        assertEquals(cal.get(Calendar.MONTH) + 1, months.length);
        assertEquals(String.format("%02d", cal.get(Calendar.MONTH) + 1), months[0]);
        assertEquals("01", months[months.length - 1]);
    }
}
