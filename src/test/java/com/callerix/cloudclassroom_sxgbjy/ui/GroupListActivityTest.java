/*
 * Follows a student from the class tab of the main screen into the list of classmates and then
 * into one classmate's detail screen. A search query filters the list down to one row, and that
 * row's click opens the detail screen. The three buttons there start a dial intent, a messaging
 * intent and a contact insert. The test checks them through the recorded started intents, the
 * latest toast and the content resolver's recorded inserts. Each screen after the first is reached
 * with follow, from the activity whose click started it.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;

import org.junit.Test;

public class GroupListActivityTest extends PortalTestCase {

    @Test
    public void myClassTabListsTheClassmatesAndOpensOneToCallTextAndKeep() throws Exception {
        final MainActivity main = login("student", "123456");
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // Tab 2 fills the class view asynchronously, so the wait holds until the name view exists
        // and shows the expected class.
        waitUntil("my class", () -> main.findViewById(R.id.class_name) != null
                && "中青年干部培训班".equals(((TextView) main.findViewById(R.id.class_name)).getText().toString()));
        main.findViewById(R.id.tv_student_name).performClick();
        GroupListActivity group = follow(main, GroupListActivity.class);
        // the tapped label names the list
        assertEquals("班级学员", ((TextView) group.findViewById(R.id.tv_title)).getText().toString());
        final ListView list = (ListView) group.findViewById(R.id.mList);
        // Two classmate rows are drawn before any filter is applied.
        waitUntil("the classmates", () -> list.getChildCount() == 2);
        ((SearchView) group.findViewById(R.id.search)).setQuery("王", false);
        // Both the adapter count and the drawn rows are checked, because the filtered result
        // reaches the list some time after the query is set.
        waitUntil("the search", () -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).performClick();
        PersonDetailActivity person = follow(group, PersonDetailActivity.class);
        assertEquals("王五", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000003", ((TextView) person.findViewById(R.id.tv_tel)).getText().toString());
        person.findViewById(R.id.btn_phone).performClick();
        Intent dial = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://13800000003", dial.getDataString());
        person.findViewById(R.id.btn_message).performClick();
        assertEquals("smsto:13800000003", shadowOf(person).getNextStartedActivity().getDataString());
        person.findViewById(R.id.btn_addContact).performClick();
        // The main looper is drained so the toast from the contact insert is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加联系人成功", latestToast());
        ContentResolver resolver = person.getContentResolver();
        boolean phoneRow = false;
        // data1 is the generic data column, which holds the number in a phone row, so any recorded
        // insert with the number there passes.
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement s : shadowOf(resolver).getInsertStatements()) {
            phoneRow |= "13800000003".equals(s.getContentValues().getAsString("data1"));
        }
        assertTrue(phoneRow);
    }
}
