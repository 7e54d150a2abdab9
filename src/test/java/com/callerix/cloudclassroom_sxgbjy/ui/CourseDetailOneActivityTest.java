/*
 * Drives the newer course detail screen through Robolectric against the test portal, logging in as
 * a seeded user and opening a course by id in each test. The results are checked in three places:
 * on the screen, in the local database through MyDbHelper, and in the portal's own user course
 * list. The tests cover the info tab, joining and leaving, video playback stepped through the
 * directory, evaluations with paging and offline cases, notes, what a non-member is refused, and
 * the study time sync when the screen closes. The small helpers read views, database rows and
 * fragments so the tests stay short.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Comment;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.NotesFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

/** The course detail screen and its tabs: open, join/leave, watch, evaluations, notes, study-record sync. */
public class CourseDetailOneActivityTest extends PortalTestCase {

    /**
     * Reads a view's current text by id; the id must name a TextView or the cast throws.
     */
    private static String text(CourseDetailOneActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the stored Scorm row by course_sco_id, which takes the form courseId_n such as
     * 101_2. findFirst gives null when no row matches, so callers that chain a getter expect the
     * row to exist.
     */
    private static Scorm scorm(String courseScoId) throws Exception {
        return MyDbHelper.getInstance(RuntimeEnvironment.getApplication()).getDbUtils()
                .findFirst(Selector.from(Scorm.class).where("course_sco_id", "=", courseScoId));
    }

    /**
     * Returns the first NotesFragment whose view has been created, or null while the notes tab is
     * not built yet, which is why tests poll it inside waitUntil.
     */
    private static NotesFragment notes(CourseDetailOneActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotesFragment && f.getView() != null) {
                return (NotesFragment) f;
            }
        }
        return null;
    }

    @Test
    public void openingACourseFromSearchShowsItsInfoIntroLecturerAndDirectory() throws Exception {
        login("student", "123456");
        CourseDetailOneActivity a = openCourse(101, true).get();
        assertEquals("新时代领导力", text(a, R.id.tv_other_course_name));
        // Only the suffix is fixed here; the learner count itself is not asserted.
        assertTrue(text(a, R.id.person_other_num).endsWith("人在学"));
        // The button offers leaving, which shows the logged-in student is already a member of
        // course 101.
        assertEquals("退选该课程", text(a, R.id.tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_exam).getVisibility());
        assertEquals("领导力提升的视频课程。", text(a, R.id.tv_intro));
        assertEquals("王教授", text(a, R.id.tv_introduce_name));
        // the course is stored, its manifest fetched and its chapters listed
        assertEquals("C101", MyDbHelper.getInstance(a).findCourseById(101).getCourse_no());
        assertTrue(new File(MyApplication.getUserJsonDir(), "C101/imsmanifest.xml").isFile());
        // Chapter rows and item rows must both be present in the directory.
        for (String item : new String[]{"第一章 导论", "1.1 背景", "1.2 要点", "第二章 实践"}) {
            assertNotNull(item, directoryRow(a, item));
        }
    }

    @Test
    public void joiningAndLeavingACourseChangesThePortalCountAndTheLocalList() throws Exception {
        login("wangwu", "123456");
        final CourseDetailOneActivity a = openCourse(106, false).get();
        MyDbHelper db = MyDbHelper.getInstance(a);
        assertEquals("参加该课程", text(a, R.id.tv));
        // The starting count is read from the screen, so the checks below do not depend on the
        // seeded number: for example 7人在学 must become 8 after joining and 7 again after leaving.
        int count = Integer.parseInt(text(a, R.id.person_other_num).replace("人在学", ""));

        a.findViewById(R.id.tv).performClick();
        waitUntil("the join", () -> "退选该课程".equals(text(a, R.id.tv)));
        assertEquals((count + 1) + "人在学", text(a, R.id.person_other_num));
        assertTrue(db.isUserCourseHave(106));
        // The portal's user course list for user 1003 is checked too, so the join must reach the
        // server and not only the local database.
        assertTrue(portalPost("/device/user_course", "user_id=1003").contains("\"course_id\":106"));
        // joining keeps the manifest fetched on opening
        assertTrue(new File(MyApplication.getUserJsonDir(), "C106/imsmanifest.xml").isFile());

        a.findViewById(R.id.tv).performClick();
        // Leaving asks for confirmation first; only the positive button of that dialog sends the
        // leave.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退选该课程", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the leave", () -> "参加该课程".equals(text(a, R.id.tv)));
        assertEquals(count + "人在学", text(a, R.id.person_other_num));
        assertFalse(db.isUserCourseHave(106));
        assertFalse(portalPost("/device/user_course", "user_id=1003").contains("\"course_id\":106"));
    }

    @Test
    public void watchingAVideoCourseStepsThroughItsItemsAndResumes() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity a = openCourse(101, false).get();
        VideoView video = (VideoView) a.findViewById(R.id.mvideo);
        ShadowVideoView player = shadowOf(video);
        // Each item's video URL is this course base, then the item's folder, then 1.mp4.
        String base = "http://www.course-portal.example/course/C101/";

        // Tapping an item row starts it at once, in START state.
        directoryRow(a, "1.1 背景").findViewById(R.id.ll_View).performClick();
        assertEquals(base + "ch01s1/1.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // playback reaches 0:42 and the screen shows it
        player.setDuration(120000);
        video.seekTo(42000);
        waitUntil("the progress", () -> text(a, R.id.tv_time).startsWith("00:42/02:00"));

        // tv_full_speech moves to the next item and tv_full_before_speech to the previous one.
        a.findViewById(R.id.tv_full_speech).performClick();
        assertEquals(base + "ch01s2/1.mp4", player.getVideoURIString());
        // The position of the item just left is stored in seconds: 42000 ms becomes
        // lesson_location 42 on row 101_2.
        assertEquals(42, scorm("101_2").getLesson_location());
        // back to 1.1: it resumes where it was left
        a.findViewById(R.id.tv_full_before_speech).performClick();
        assertEquals(base + "ch01s1/1.mp4", player.getVideoURIString());
        // Resuming seeks back to the stored 42 s, which reads as 42000 ms.
        assertEquals(42000, video.getCurrentPosition());
        // pause and play go on from the same point
        a.findViewById(R.id.iv_play).performClick();
        // The same iv_play button toggles between PAUSE and START without losing the position.
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        a.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(42000, video.getCurrentPosition());

        // past the last item of chapter 1 comes chapter 2, which has no items: the chapter itself plays
        a.findViewById(R.id.tv_full_speech).performClick();
        a.findViewById(R.id.tv_full_speech).performClick();
        assertEquals(base + "ch02/1.mp4", player.getVideoURIString());
        // ELVCourseAdapter's static indexes mark what is playing: group 1 is chapter 2, and child
        // -1 means the chapter row itself rather than one of its items.
        assertEquals(1, ELVCourseAdapter.groupIndex);
        assertEquals(-1, ELVCourseAdapter.childIndex);
        // back from chapter 2 comes chapter 1's last item, not chapter 1's own row
        a.findViewById(R.id.tv_full_before_speech).performClick();
        assertEquals(base + "ch01s2/1.mp4", player.getVideoURIString());
        // Group 0, child 1 is item 1.2, the second item of chapter 1.
        assertEquals(0, ELVCourseAdapter.groupIndex);
        assertEquals(1, ELVCourseAdapter.childIndex);

        // after all these item changes one second of watching still counts as one second
        int before = scorm("101_3").getSession_time();
        Thread.sleep(3000);
        int counted = scorm("101_3").getSession_time() - before;
        assertTrue("counted " + counted + " s in 3 s", counted >= 2 && counted <= 4);
    }

    @Test
    public void nextAndPreviousInFullScreenBeforeAnyItemPlayedDoNothing() throws Exception {
        login("student", "123456");
        CourseDetailOneActivity a = openCourse(101, false).get();
        // iv_zoom switches to full screen, where next and previous are offered; with no item
        // chosen yet, both must leave the player without a URI.
        a.findViewById(R.id.iv_zoom).performClick();
        a.findViewById(R.id.tv_full_speech).performClick();
        a.findViewById(R.id.tv_full_before_speech).performClick();
        assertEquals(null, shadowOf((VideoView) a.findViewById(R.id.mvideo)).getVideoURIString());
    }

    @Test
    public void aPostedEvaluationComesBackInTheList() throws Exception {
        login("student", "123456");
        CourseDetailOneActivity a = openCourse(104, false).get();
        // ownRating is captured before the evaluations load and checked after submitting, on the
        // same screen.
        a.findViewById(R.id.id_evaluate_tv).performClick();
        final View ownRating = a.findViewById(R.id.ll_mypj);
        waitUntil("the evaluations", () -> a.findViewById(R.id.ll_pj).getVisibility() == View.VISIBLE);

        ((RatingBar) a.findViewById(R.id.rb_t)).setRating(4);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_comment)).setText("条理清晰，很实用。");
        popup.getContentView().findViewById(R.id.iv_sub).performClick();
        waitUntil("the answer", () -> "提交评论成功！".equals(latestToast()));
        // After a successful post, the user's own rating block shows without reopening the screen.
        assertEquals(View.VISIBLE, ownRating.getVisibility());

        // A fresh screen instance loads the evaluations again, so what it shows must have been
        // kept by the portal.
        final CourseDetailOneActivity again = openCourse(104, false).get();
        waitUntil("the evaluations", () -> again.findViewById(R.id.ll_mypj).getVisibility() == View.VISIBLE);
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb)).getRating(), 0);
        ListView list = (ListView) again.findViewById(android.R.id.list);
        // Adapter positions count header rows first, so the first real comment is at
        // getHeaderViewsCount().
        Comment first = (Comment) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("张三", first.getRealname());
        assertEquals("条理清晰，很实用。", first.getComment());
        assertEquals(4, first.getScore(), 0);
    }

    /**
     * Clears the active network of the shadow ConnectivityManager, so requests end in the
     * network_not_available toast. The cut-off-file test relies on this lasting for a course
     * screen opened afterwards.
     */
    private static void offline(Activity a) {
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Counts only the comments: the ListView's adapter is a HeaderViewListAdapter, and its wrapped
     * adapter leaves out header and footer rows.
     */
    private static int comments(CourseDetailOneActivity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter().getCount();
    }

    /** A finger drags the evaluations, scrolled to their end, up and lets go; returns the pulled view. */
    private static PullToRefreshListView pullUp(CourseDetailOneActivity a) {
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Selects the last data row so the list sits at its end, which a pull-up needs. With 10
        // comments, one header and one footer, the count is 12 and position 10 is the last
        // comment. The idle that follows lets the layout settle before the drag.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idle();
        dragUp(pull);
        return pull;
    }

    @Test
    public void pullingUpAddsTheNextPageOnceAndOfflineEndsTheRefresh() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity a = openCourse(103, false).get();
        a.findViewById(R.id.id_evaluate_tv).performClick();
        // The first page holds 10 comments, and one pull must add exactly one more, giving 11.
        waitUntil("the first page", () -> comments(a) == 10);
        final PullToRefreshListView pull = pullUp(a);
        // Waiting for the refresh to end as well as for row 11 shows that the pull has fully
        // finished.
        waitUntil("the next page", () -> comments(a) == 11 && !pull.isRefreshing());
        // offline there is no later page: nothing is added again and the refresh ends
        offline(a);
        // Clearing toasts first means latestToast can only come from this pull.
        ShadowToast.reset();
        pullUp(a);
        assertEquals(a.getString(R.string.network_not_available), latestToast());
        assertEquals(11, comments(a));
        // The pulled view must stop refreshing even though no data came back.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void offlineACutOffEvaluationFileShowsNoComments() throws Exception {
        login("student", "123456");
        // The first opening leaves an evaluations file on disk; then the network goes, so the next
        // opening has only that file.
        offline(openCourse(104, false).get());
        // Overwrites the file with JSON that stops in the middle of an object; reading it must
        // show an empty list rather than fail the screen.
        Files.write(new File(MyApplication.getUserJsonDir(), "comment.json").toPath(), "{\"status\":1,\"comment\":[{\"id\":".getBytes("UTF-8"));
        CourseDetailOneActivity a = openCourse(104, false).get();
        a.findViewById(R.id.id_evaluate_tv).performClick();
        assertEquals(0, comments(a));
    }

    @Test
    public void anEvaluationSubmittedOfflineStaysInItsPopup() throws Exception {
        login("student", "123456");
        CourseDetailOneActivity a = openCourse(103, false).get();
        a.findViewById(R.id.id_evaluate_tv).performClick();
        waitUntil("the evaluations", () -> a.findViewById(R.id.ll_pj).getVisibility() == View.VISIBLE);
        // The network goes only after the evaluations have loaded, so it is the submit that meets
        // it.
        offline(a);
        ((RatingBar) a.findViewById(R.id.rb_t)).setRating(4);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_comment)).setText("条理清晰，很实用。");
        popup.getContentView().findViewById(R.id.iv_sub).performClick();
        assertEquals(a.getString(R.string.network_not_available), latestToast());
        // The popup stays open and keeps the typed text, so nothing the user wrote is lost.
        assertTrue(popup.isShowing());
        assertEquals("条理清晰，很实用。", ((EditText) popup.getContentView().findViewById(R.id.et_comment)).getText().toString());
    }

    @Test
    public void aFirstNoteIsSavedAndShownNextTimeWithItsLineBreaks() throws Exception {
        login("student", "123456");
        final CourseDetailOneActivity a = openCourse(104, false).get();
        a.findViewById(R.id.id_notes_tv).performClick();
        // Notes load behind a loading dialog; once it closes, the note request has answered.
        waitUntil("the note", () -> notes(a) != null && !notes(a).dialog_loading.isShowing());
        final EditText note = (EditText) a.findViewById(R.id.et_advise);
        // no note yet: the box is open for writing
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_save).getVisibility());
        assertTrue(note.isEnabled());
        // The text contains a newline to check that line breaks survive both the save and the
        // reload.
        note.setText("第一条笔记\n第二行");
        a.findViewById(R.id.tv_save).performClick();
        waitUntil("the answer", () -> a.getString(R.string.note_save_ok).equals(latestToast()));

        final CourseDetailOneActivity again = openCourse(104, false).get();
        again.findViewById(R.id.id_notes_tv).performClick();
        waitUntil("the note", () -> again.findViewById(R.id.et_advise) != null
                && "第一条笔记\n第二行".equals(((EditText) again.findViewById(R.id.et_advise)).getText().toString()));
        // Once a note exists, the save button is hidden and the box is read-only.
        assertEquals(View.GONE, again.findViewById(R.id.tv_save).getVisibility());
        assertFalse(again.findViewById(R.id.et_advise).isEnabled());
    }

    @Test
    public void aNonMemberCanNeitherPlayRateDownloadNorWriteNotes() throws Exception {
        login("wangwu", "123456");
        final CourseDetailOneActivity a = openCourse(102, true).get();
        String join = a.getString(R.string.tv_jion_course);
        // A non-member sees neither the download block nor progress bars on directory rows.
        assertEquals(View.GONE, a.findViewById(R.id.rl_downLoadCourse).getVisibility());
        assertEquals(View.GONE, directoryRow(a, "1.1 背景").findViewById(R.id.rl_pb).getVisibility());
        directoryRow(a, "1.1 背景").findViewById(R.id.ll_View).performClick();
        assertEquals(join, latestToast());
        // Tapping bg_play does not start playback either.
        a.findViewById(R.id.bg_play).performClick();
        assertEquals(null, shadowOf((VideoView) a.findViewById(R.id.mvideo)).getVideoURIString());

        a.findViewById(R.id.id_evaluate_tv).performClick();
        waitUntil("the evaluations", () -> a.findViewById(R.id.ll_pj).getVisibility() == View.VISIBLE);
        // Toasts are reset so the next assertion sees only the one the rating causes.
        ShadowToast.reset();
        ((RatingBar) a.findViewById(R.id.rb_t)).setRating(3);
        assertEquals(join, latestToast());
        // The refused rating is set back to 0 rather than kept.
        assertEquals(0f, ((RatingBar) a.findViewById(R.id.rb_t)).getRating(), 0);

        a.findViewById(R.id.id_notes_tv).performClick();
        waitUntil("the note", () -> notes(a) != null && !notes(a).dialog_loading.isShowing());
        ShadowToast.reset();
        a.findViewById(R.id.tv_save).performClick();
        assertEquals(join, latestToast());
    }

    @Test
    public void closingTheCourseSyncsTheStudyTimeAndStoresTheProgress() throws Exception {
        login("teacher", "123456");
        ActivityController<CourseDetailOneActivity> c = openCourse(102, false);
        final MyDbHelper db = MyDbHelper.getInstance(c.get());
        db.updateScoSessionTime(1200, "102_2"); // 20 minutes studied in this item (period 40)
        // Pausing, stopping and destroying the screen starts the sync; the item's session time is
        // zeroed once it has been sent.
        c.pause().stop().destroy();
        waitUntil("the sync", () -> scorm("102_2").getSession_time() == 0);
        // Progress is the studied time over the course period: 1200 s is 20 minutes, and 20 of 40
        // gives 0.5. The same value must appear in the portal's user course list for user 1002.
        assertEquals(0.5, db.findUserCourseById(102).getProgress(), 1e-9);
        assertTrue(portalPost("/device/user_course", "user_id=1002").contains("\"progress\":0.5"));
    }
}
