/*
 * Covers the class screens a student reaches. These are the class list fragment,
 * ClassDetailActivity with its header grid and course list, the member list, and ChatActivity
 * sending a message that comes back from the portal. The second test brings one class page back
 * after another page of the same class was shown and destroyed, and checks it still lists its
 * courses. The third takes the portal down while a chat loads and sends, checks that each wait
 * ends, then checks that no poll writes the chat file after destroy. texts reads only rows laid
 * out as child views, so it sees just what is on screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.MyClassFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassDetailActivityTest extends PortalTestCase {

    /**
     * Reads a TextView with the given id from each row currently laid out as a child, not from the
     * adapter. Rows scrolled out of view are missed, and rows without that id are skipped.
     */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    @Test
    public void theClassPageShowsItsCoursesAndMembersAndAChatMessageComesBack() throws Exception {
        MainActivity main = login("student", "123456");
        // MyClassFragment is hosted nowhere: into the main screen as its tab fragments are
        MyClassFragment classes = new MyClassFragment();
        // commitNow attaches the fragment synchronously, so getView below already returns its
        // view.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, classes).commitNow();
        final ListView rows = (ListView) classes.getView().findViewById(R.id.list);
        waitUntil("my classes", () -> rows.getChildCount() == 1);
        // Passing the row view and position 0 imitates a tap on the only class listed.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        final ClassDetailActivity clazz = follow(main, ClassDetailActivity.class);
        assertEquals("中青年干部培训班", ((TextView) clazz.findViewById(R.id.tv_title)).getText().toString());
        final ListView courses = (ListView) clazz.findViewById(R.id.list);
        // the grid is the list's header row
        waitUntil("the class courses", () -> courses.getCount() == 4);
        List<String> names = new ArrayList<String>();
        // Starts at 1 because position 0 is the grid header. getItemAtPosition counts header
        // positions, so position 1 is the first course.
        for (int i = 1; i < courses.getCount(); i++) {
            names.add(((DownCourse) courses.getItemAtPosition(i)).getCourse_name());
        }
        assertEquals(java.util.Arrays.asList("新时代领导力", "法治政府建设", "公文写作"), names);
        // The first laid-out row shows the first adapter course, so rows are bound in adapter
        // order.
        assertEquals("新时代领导力", texts(courses, R.id.course_name).get(0));

        GridView grid = (GridView) clazz.findViewById(R.id.gridview);
        // Cell 0 opens the member list only after a load, hence the wait on
        // peekNextStartedActivity, which leaves the intent in place for follow to take.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitUntil("the member list", () -> shadowOf(clazz).peekNextStartedActivity() != null);
        GroupListActivity members = follow(clazz, GroupListActivity.class);
        assertEquals("同学名单", ((TextView) members.findViewById(R.id.tv_title)).getText().toString());
        final ListView people = (ListView) members.findViewById(R.id.mList);
        waitUntil("the members", () -> people.getChildCount() == 3);
        assertTrue(texts(people, R.id.tv_name).containsAll(java.util.Arrays.asList("李老师", "张三", "王五")));

        // Cell 2 starts the chat straight away, so its intent can be taken without waiting.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent toChat = shadowOf(clazz).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
        // Built through an ActivityController so the test can pause, stop and destroy the chat at
        // the end.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, toChat).setup();
        ChatActivity chat = controller.get();
        final ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitUntil("the chat", () -> texts(messages, R.id.tv_chat_content).contains("谢谢老师。"));
        // The nanosecond suffix makes the message unique among those the shared portal already
        // holds.
        String text = "大家好，我是张三" + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.iv_send).performClick();
        waitUntil("the message back", () -> texts(messages, R.id.tv_chat_content).contains(text));
        // Sending clears the input field.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        // Destroying the chat stops its polling before the next test, as the third test checks.
        controller.pause().stop().destroy();
    }

    @Test
    public void aClassPageShownAgainAfterASecondOneClosedReloadsItsCourses() throws Exception {
        login("student", "123456");
        // Opens the page directly with the extras it reads: class id, push uuid and title.
        Intent intent = new Intent().putExtra("class_id", "1").putExtra("uuid", "class-0001").putExtra("name", "中青年干部培训班")
                .setClassName("com.callerix.cloudclassroom_sxgbjy", ClassDetailActivity.class.getName());
        ActivityController<ClassDetailActivity> first = Robolectric.buildActivity(ClassDetailActivity.class, intent).setup();
        final ListView courses = (ListView) first.get().findViewById(R.id.list);
        waitUntil("the class courses", () -> courses.getCount() == 4);
        // The first page is only paused and stopped, not destroyed, so it can return later.
        first.pause().stop();
        ActivityController<ClassDetailActivity> second = Robolectric.buildActivity(ClassDetailActivity.class, new Intent(intent)).setup();
        // The closed dialog shows that the second page's load has finished before that page is
        // destroyed.
        waitUntil("the second page", () -> !second.get().dialog_loading.isShowing());
        second.pause().stop().destroy();
        // restart and resume bring the first page back to the front, and idling runs its reload
        // before the count is checked.
        first.restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, courses.getCount());
        // the study sync's reload reaches the page shown
        assertTrue(ClassDetailActivity.mHandler != null);
        first.pause().stop().destroy();
    }

    @Test
    public void aChatThatCannotReachThePortalEndsItsWaitsAndStopsPollingWhenClosed() throws Exception {
        login("student", "123456");
        Intent intent = new Intent().putExtra("uuid", "class-0001").putExtra("name", "班级交流")
                .setClassName("com.callerix.cloudclassroom_sxgbjy", ChatActivity.class.getName());
        ActivityController<ChatActivity> controller;
        // The portal is brought back in finally, so a failed wait cannot leave it unreachable for
        // later tests.
        portalDown();
        try {
            controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            final ChatActivity chat = controller.get();
            waitUntil("the failed load", () -> !chat.dialog_loading.isShowing());
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
            chat.findViewById(R.id.iv_send).performClick();
            // The send progress view turning GONE is how a failed send ends its wait.
            waitUntil("the failed send", () -> chat.findViewById(R.id.pd).getVisibility() == android.view.View.GONE);
        } finally {
            portalUp();
        }
        // back from the background, then closed: no poll runs on
        controller.pause().stop().restart().resume();
        waitUntil("the load", () -> !controller.get().dialog_loading.isShowing());
        controller.pause().stop().destroy();
        final File polled = new File(MyApplication.getUserJsonDir(), "Hchat.json");
        // Deleting the chat file first means any file found later could only have been written by
        // a poll after destroy.
        polled.delete();
        // Waits six seconds by wall clock; the file must still be absent after that.
        final long end = System.currentTimeMillis() + 6000;
        waitUntil("a poll's time", () -> System.currentTimeMillis() > end);
        assertFalse(polled.exists());
    }
}
