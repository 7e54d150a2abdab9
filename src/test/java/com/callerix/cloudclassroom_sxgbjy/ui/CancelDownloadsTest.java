/*
 * Seeds three download rows: downloading, waiting and finished. A hand-made cancelable is
 * registered in DownloadCourseManager's static handler map under the downloading row's id.
 * Switching the main screen's tab host to its second tab must show the cancel button with its own
 * drawable. Clicking it must cancel that handler, delete both unfinished rows, keep the finished
 * one and hide the button. Because the map is static, finally removes the entry so it cannot reach
 * later tests.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;

import org.junit.Test;
import org.xutils.common.Callback;

import java.util.List;

/** The learning-centre tab cancels every unfinished download. */
public class CancelDownloadsTest extends PortalTestCase {

    /**
     * Builds and saves one download row with the given id and status. Every row gets the same
     * creation time, since this test never checks queue order.
     */
    private static void row(MyDbHelper db, String scoId, int status) {
        Download_Course d = new Download_Course();
        d.setCourse_sco_id(scoId);
        d.setStatus(status);
        d.setCreate_time("2025-01-01 10:00:00");
        db.saveDownloadCourse(d);
    }

    @Test
    public void cancellingStopsAndForgetsEveryUnfinishedDownloadOnly() throws Exception {
        MainActivity main = login("student", "123456");
        MyDbHelper db = MyDbHelper.getInstance(main);
        row(db, "101_1", 3); // downloading
        row(db, "101_2", 1); // waiting
        row(db, "103_1", 5); // finished
        final boolean[] cancelled = {false};
        DownloadCourseManager.downloadHandlers.put("101_1", new Callback.Cancelable() {
            public void cancel() { cancelled[0] = true; }
            public boolean isCancelled() { return cancelled[0]; }
        });
        try {
            ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
            // Runs the work the tab switch posted, so the cancel button's visibility already
            // reflects the seeded rows.
            shadowOf(Looper.getMainLooper()).idle();
            View cancel = main.findViewById(R.id.cancel_xiazai);
            assertEquals(View.VISIBLE, cancel.getVisibility());
            // Robolectric's shadow records the resource id a drawable was created from, which
            // makes it possible to check which image the button shows.
            assertEquals(R.drawable.btn_cancel_download, shadowOf(((ImageView) cancel).getDrawable()).getCreatedFromResId());
            cancel.performClick();
            assertTrue(cancelled[0]);
            List<Download_Course> left = db.getAllDownloadCourse();
            assertEquals(1, left.size());
            assertEquals("103_1", left.get(0).getCourse_sco_id());
            assertEquals(View.GONE, cancel.getVisibility());
        } finally {
            DownloadCourseManager.downloadHandlers.remove("101_1");
        }
    }
}
