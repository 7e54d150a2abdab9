/*
 * Drives the push path for a logged-in student. A notice is published on the portal, then a
 * broadcast shaped like a shown XGPush notification is sent to the app's own package. The test
 * waits until the notice is stored unread and a list-refresh broadcast goes out. The second test
 * checks the push tags the main screen registers through the saved tag file and the set-tag and
 * delete-tag feedback broadcasts, then appends a stale tag and resyncs. Both helpers read every
 * broadcast the application has recorded during the test, so counts cover all sends, not just the
 * latest.
 */
package com.callerix.cloudclassroom_sxgbjy.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MessageReceiverTest extends PortalTestCase {

    @Test
    public void aPushBroadcastMakesTheReceiverFetchAndStoreTheNotices() throws Exception {
        final MainActivity main = login("student", "123456");
        // The visible badge shows that the start-up notice fetch has finished, so the notice
        // published next can only be stored through the broadcast below.
        waitUntil("the start-up notices", () -> main.findViewById(R.id.badgeView).getVisibility() == View.VISIBLE);
        // The nanosecond suffix makes the content unique on the portal that all tests share, so
        // the match below cannot hit a notice left by another test.
        final String text = "推送通知" + System.nanoTime();
        assertEquals("1", portalPost("/device/notice!send", "class_id=1&user_id=1002&content=" + URLEncoder.encode(text, "UTF-8")));

        // setPackage confines the broadcast to this app's receivers, and the type extra marks it
        // as a notification that was shown.
        main.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(main.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "通知").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, text));
        final MyDbHelper db = MyDbHelper.getInstance(main);
        waitUntil("the stored notice", () -> {
            for (Notice n : db.getNoticeList(null)) {
                // The wait ends only when the matching notice exists and its read mark is still 0;
                // any other stored notice is skipped.
                if (text.equals(n.getContent())) return n.getIs_read() == 0;
            }
            return false;
        });
        waitUntil("the list refresh", () -> sent("com.callerix.training.activity.UPDATE_LISTVIEW").size() > 0);
    }

    @Test
    public void theMainScreenSubscribesTheServedPushTagsAndDropsStaleOnes() throws Exception {
        final MainActivity main = login("student", "123456");
        final File tags = new File(MyApplication.getUserDir(), "uuidList.txt");
        // Waits for the class tag itself, not just for the file to exist, so the exact content
        // check below does not run on a half-written list.
        waitUntil("the saved tags", () -> tags.exists() && FileUtil.ReadTxtFile(tags.getPath()).contains("class-0001"));
        assertEquals("sys-0001\nclass-0001\n", FileUtil.ReadTxtFile(tags.getPath()));
        // One set-tag call for each served tag, sys-0001 and class-0001.
        assertEquals(2, tagCalls(XGPushBaseReceiver.TYPE_SET_TAG).size());
        assertTrue(tagCalls(XGPushBaseReceiver.TYPE_SET_TAG).contains("class-0001"));

        // a tag the portal no longer serves is deleted at the next registration, known ones are not set again
        try (FileWriter w = new FileWriter(tags, true)) {
            // Appends a tag the portal no longer serves, as a tag saved by an earlier registration
            // would be.
            w.write("class-old\n");
        }
        main.syncPushTags();
        waitUntil("the stale tag deleted", () -> tagCalls(XGPushBaseReceiver.TYPE_DELETE_TAG).contains("class-old"));
        waitUntil("the tags rewritten", () -> "sys-0001\nclass-0001\n".equals(FileUtil.ReadTxtFile(tags.getPath())));
        // The count is still two after the resync, so tags already in the file were not set a
        // second time.
        assertEquals(2, tagCalls(XGPushBaseReceiver.TYPE_SET_TAG).size());
    }

    /**
     * Filters the application's recorded broadcasts by exact action match and keeps them in the
     * order they were sent.
     */
    private static List<Intent> sent(String action) {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) list.add(i);
        }
        return list;
    }

    /**
     * Collects the tag name of each feedback broadcast whose type extra equals the given type,
     * with duplicates kept. For example, two TYPE_SET_TAG sends of one tag give that name twice.
     */
    private static List<String> tagCalls(String type) {
        List<String> tags = new ArrayList<String>();
        for (Intent i : sent(XGPushBaseReceiver.ACTION_FEEDBACK)) {
            if (type.equals(i.getStringExtra(XGPushBaseReceiver.EXTRA_TYPE))) tags.add(i.getStringExtra(XGPushBaseReceiver.EXTRA_TAG_NAME));
        }
        return tags;
    }
}
