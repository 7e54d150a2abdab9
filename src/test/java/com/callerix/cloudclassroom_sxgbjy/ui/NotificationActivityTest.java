/*
 * Drives the notice list from two entry points. From the home screen's notice tile, the unread
 * badge number must equal the list length, and opening a notice clears its dot and shows its
 * detail. From a class page, only a teacher gets the publish button. A published notice is then
 * fetched straight from the portal as a class member's notices, and an empty notice must raise a
 * dialog and leave the publish screen open.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationActivityTest extends PortalTestCase {

    @Test
    public void aPortalNoticeShowsWithItsBadgeInTheListAndOpensItsDetail() throws Exception {
        final MainActivity main = login("student", "123456");
        final TextView badge = (TextView) main.findViewById(R.id.badgeView);
        // The badge turns visible once the unread count arrives; its text is parsed below as the
        // expected number of rows.
        waitUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.fl_notice).performClick();
        NotificationActivity notices = follow(main, NotificationActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.mListView);
        waitUntil("the rows", () -> list.getChildCount() > 0);
        assertEquals(Integer.parseInt(badge.getText().toString()), list.getCount());
        int row = -1;
        // Rows are searched by their text rather than read at a fixed index, because the notice's
        // place depends on what else the portal returns; if the text occurs twice the last match
        // is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("平台将于周末进行维护。".equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_notificationName)).getText().toString())) {
                row = i;
            }
        }
        assertTrue("the portal's notice is listed", row >= 0);
        assertEquals("系统管理员", ((TextView) list.getChildAt(row).findViewById(R.id.tv_creator)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.iv_notificationDot).getVisibility());

        // The click marks the notice as read, and the dot is expected to become INVISIBLE, not
        // GONE.
        list.performItemClick(list.getChildAt(row), row, row);
        // The row index is copied into a final local so the lambda below can capture it.
        final int read = row;
        waitUntil("the dot to go", () -> list.getChildAt(read).findViewById(R.id.iv_notificationDot).getVisibility() == View.INVISIBLE);
        NotificationDetailActivity detail = follow(notices, NotificationDetailActivity.class);
        assertEquals("平台将于周末进行维护。", ((TextView) detail.findViewById(R.id.tv_notice_content)).getText().toString());
    }

    @Test
    public void aClassTeacherPublishesANoticeThatThePortalThenLists() throws Exception {
        login("teacher", "123456");
        // the class page as MyClassFragment opens it
        ClassDetailActivity clazz = start(ClassDetailActivity.class, new Intent()
                .putExtra("class_id", "1").putExtra("name", "中青年干部培训班").putExtra("uuid", "class-0001"));
        clazz.findViewById(R.id.fl_notice).performClick();
        NotificationActivity notices = follow(clazz, NotificationActivity.class);
        assertEquals(View.VISIBLE, notices.findViewById(R.id.iv_fabu).getVisibility());
        notices.findViewById(R.id.iv_fabu).performClick();
        final FabuActivity fabu = follow(notices, FabuActivity.class);
        assertEquals("发布班级通知", ((TextView) fabu.findViewById(R.id.tv_title)).getText().toString());
        // Appending nanoTime makes the text unique per run, so the portal check below cannot match
        // a notice left from an earlier run.
        String text = "周五下午三点在第一教室集合" + System.nanoTime();
        ((EditText) fabu.findViewById(R.id.et_advise)).setText(text);
        fabu.findViewById(R.id.tv_fabu).performClick();
        // Success shows as the publish screen finishing, followed by the success toast.
        waitUntil("the publishing", fabu::isFinishing);
        assertEquals("发布成功!", latestToast());
        // a member of the class now gets it from the portal
        assertTrue(portalPost("/device/notice", "user_id=1001").contains(text));
    }

    @Test
    public void onlyAClassTeacherGetsThePublishButtonAndAnEmptyNoticeIsRefused() throws Exception {
        login("student", "123456");
        ClassDetailActivity clazz = start(ClassDetailActivity.class, new Intent()
                .putExtra("class_id", "1").putExtra("name", "中青年干部培训班").putExtra("uuid", "class-0001"));
        clazz.findViewById(R.id.fl_notice).performClick();
        assertEquals(View.GONE, follow(clazz, NotificationActivity.class).findViewById(R.id.iv_fabu).getVisibility());

        // Logging in again switches to the teacher, who may open the publish screen directly; with
        // the text field left empty, a dialog must appear and the screen must not finish.
        login("teacher", "123456");
        FabuActivity fabu = start(FabuActivity.class, new Intent().putExtra("class_id", "1"));
        fabu.findViewById(R.id.tv_fabu).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(fabu.isFinishing());
    }
}
