/*
 * Downloads course items from the directory rows of a course detail screen and follows each item
 * in the local database through check_Download_Status. In these tests 5 follows a finished
 * download, 3 marks the running item, 1 a waiting one, 6 a failed one and -1 an absent one. Files
 * are looked for under the user's directory, in the course's C-prefixed folder. confirm checks the
 * latest AlertDialog's message and presses its positive button.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xutils.common.task.AbsTask;

import java.io.File;
import java.nio.file.Files;

/** Course downloads from the directory tab: one item, all items through the queue, cancel, delete. */
public class DirectoryFragmentTest extends PortalTestCase {

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted, so the database row and files are already
        // removed when confirm returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadingAnItemStoresItsFilePlaysItFromThereAndDeletingRemovesIt() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity a = openCourse(101, false).get();
        final MyDbHelper db = MyDbHelper.getInstance(a);
        File video = new File(MyApplication.getUserJsonDir(), "C101/ch01s1/1.mp4");

        directoryRow(a, "1.1 背景").findViewById(R.id.rl_pb).performClick();
        waitUntil("the download", () -> db.check_Download_Status("101_2") == 5);
        assertTrue(video.length() > 0);
        waitUntil("the size shown", () -> FileUtil.getFormatSize(video.length()).equals(
                ((TextView) directoryRow(a, "1.1 背景").findViewById(R.id.tv_size)).getText().toString()));
        // a downloaded item plays from the local file
        directoryRow(a, "1.1 背景").findViewById(R.id.ll_View).performClick();
        // The video view's URI is the absolute local path, so playback of a finished item does not
        // go back to the portal.
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) a.findViewById(R.id.mvideo)).getVideoURIString());

        // On a finished item the same progress button asks to delete it instead of downloading
        // again.
        directoryRow(a, "1.1 背景").findViewById(R.id.rl_pb).performClick();
        confirm("删除该下载内容");
        assertEquals(-1, db.check_Download_Status("101_2"));
        assertFalse(video.exists());
    }

    @Test
    public void downloadAllFetchesTheItemsOneAfterAnotherCancelSkipsThemAndDeleteRemovesThem() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity a = openCourse(104, false).get();
        final MyDbHelper db = MyDbHelper.getInstance(a);
        View item1 = directoryRow(a, "1.1 背景"), chapter2 = directoryRow(a, "第二章 实践");

        a.findViewById(R.id.tv_downAll).performClick();
        // one item is fetched, the others wait their turn
        assertEquals(3, db.check_Download_Status("104_2"));
        assertEquals(1, db.check_Download_Status("104_3"));
        assertEquals(1, db.check_Download_Status("104_4"));
        // the running item shows its progress ring
        assertEquals(View.VISIBLE, item1.findViewById(R.id.rpb).getVisibility());
        // a waiting item leaves the queue; cancelling the running one starts the next
        chapter2.findViewById(R.id.rl_pb).performClick();
        assertEquals(-1, db.check_Download_Status("104_4"));
        // cancel once 1.1's transfer has ended (its file lock is free) while its callbacks still wait on the paused looper
        AbsTask<?> transfer = (AbsTask<?>) DownloadCourseManager.downloadHandlers.get("104_2");
        // The loop sleeps on the test thread without running the main looper. The transfer's
        // completion callbacks therefore stay queued and the status still reads 3. It gives up
        // after 20 s and the assertion below reports the timeout.
        for (long end = System.currentTimeMillis() + 20000; transfer.getResult() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for the transfer of 1.1", transfer.getResult() != null);
        assertEquals(3, db.check_Download_Status("104_2"));
        // Cancelling 1.1 now removes it (-1) and promotes 1.2, the only item still waiting, to
        // running (3).
        item1.findViewById(R.id.rl_pb).performClick();
        assertEquals(-1, db.check_Download_Status("104_2"));
        assertEquals(3, db.check_Download_Status("104_3"));

        // Only 1.2 finishes: the cancelled 1.1 and the removed chapter 2 stay at -1, and chapter
        // 2's PDF is never written.
        waitUntil("the queue", () -> db.check_Download_Status("104_3") == 5);
        File dir = new File(MyApplication.getUserJsonDir(), "C104");
        // ISO-8859-1 maps each byte to one char, so the %PDF header check works on binary content.
        assertTrue(new String(Files.readAllBytes(new File(dir, "ch01s2/1.pdf").toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(-1, db.check_Download_Status("104_2"));
        assertEquals(-1, db.check_Download_Status("104_4"));
        assertFalse(new File(dir, "ch02/1.pdf").exists());

        waitUntil("the delete button", () -> a.findViewById(R.id.tv_delete).isClickable());
        a.findViewById(R.id.tv_delete).performClick();
        confirm("是否确定删除？");
        assertEquals(-1, db.check_Download_Status("104_3"));
        assertFalse(new File(dir, "ch01s2/1.pdf").exists());
    }

    @Test
    public void anAudioItemWhoseDataWontUnpackFailsAndTheQueueGoesOn() throws Exception {
        // The item's data.zip is served as plain text, so its download succeeds but unpacking
        // fails.
        portal.putFile("/course/C105/ch01s1/data.zip", "not a zip".getBytes("UTF-8"));
        login("wangwu", "123456");
        final CourseDetailOneActivity a = openCourse(105, false).get();
        final MyDbHelper db = MyDbHelper.getInstance(a);
        directoryRow(a, "1.1 背景").findViewById(R.id.rl_pb).performClick();
        // Tapping 1.2 while 1.1 is running queues it. Reaching 5 proves the queue moved past 1.1's
        // failure, which leaves 1.1 at 6.
        directoryRow(a, "1.2 要点").findViewById(R.id.rl_pb).performClick();
        waitUntil("the next item", () -> db.check_Download_Status("105_3") == 5);
        assertEquals(6, db.check_Download_Status("105_2"));
    }
}
