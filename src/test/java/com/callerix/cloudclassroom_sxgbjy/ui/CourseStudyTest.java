package com.callerix.cloudclassroom_sxgbjy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;

import org.junit.Test;

import java.io.File;

/** Studying a chapter from a course's directory tab: PDF, audio+PDF and web courses. */
public class CourseStudyTest extends PortalTestCase {

    private CourseDetailOneActivity detail;
    private ExpandableListView directory;

    /** Logs in, opens the course's detail screen as its starters do and waits for its directory (chapter, 2 sections, chapter). */
    private void openDirectory(String user, final int courseId) throws Exception {
        final MainActivity main = login(user, "123456");
        waitUntil("the enrolments", () -> MyDbHelper.getInstance(main).isUserCourseHave(courseId));
        detail = start(CourseDetailOneActivity.class, new Intent().putExtra("course_id", courseId));
        waitUntil("the directory", () -> detail.findViewById(R.id.elv_list) != null
                && ((ExpandableListView) detail.findViewById(R.id.elv_list)).getChildCount() == 4);
        directory = (ExpandableListView) detail.findViewById(R.id.elv_list);
    }

    /** Taps the first section (row 1: "1.1 背景") and returns the screen it opens. */
    private Intent tapFirstSection() throws Exception {
        directory.getChildAt(1).findViewById(R.id.ll_View).performClick();
        waitUntil("the study screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        return new Intent(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aDownloadedPdfSectionOpensWithItsPageCount() throws Exception {
        login("wangwu", "123456"); // another user had the app before in this process: the download manager outlives him
        openDirectory("student", 103);
        final String id = ((Scorm) directory.getExpandableListAdapter().getChild(0, 0)).getCourse_sco_id();
        // the first tap downloads the section's PDF from the portal, the next one opens it
        directory.getChildAt(1).findViewById(R.id.ll_View).performClick();
        waitUntil("the download", () -> MyDbHelper.getInstance(detail).DownloadStatus(id) == 5);
        PDFActivity pdf = start(PDFActivity.class, tapFirstSection());
        assertEquals("1.1 背景", ((TextView) pdf.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1/3", ((TextView) pdf.findViewById(R.id.tv_pdf_page)).getText().toString());
        assertEquals(3, ((ListView) pdf.findViewById(R.id.lv_pdf)).getAdapter().getCount());
    }

    @Test
    public void anAudioPdfSectionUnpacksItsDataBuildsItsOutlineAndTurnsPagesWithTheAudio() throws Exception {
        openDirectory("wangwu", 105);
        final StudyCourseActivity study = start(StudyCourseActivity.class, tapFirstSection());
        assertTrue(new File(MyApplication.getCoursePathDir("C105", "ch01s1"), "data.xml").isFile());
        final TextView page = (TextView) study.findViewById(R.id.tv_pdf);
        assertEquals("1/3", page.getText().toString());
        // the audio streams from the portal; once it is ready it plays from the stored position
        final VideoView audio = (VideoView) study.findViewById(R.id.mvideo);
        assertEquals("http://www.coursehost.example/course/C105/ch01s1/1.mp3", shadowOf(audio).getVideoURIString());
        shadowOf(audio).getOnPreparedListener().onPrepared(null);
        assertTrue(audio.isPlaying());
        // when the audio reaches page 2's time (0:0:1 < 2 s <= 0:0:2) the pager follows it
        audio.seekTo(2000);
        waitUntil("the page to follow the audio", () -> page.getText().toString().equals("2/3"));
        // once the pager has settled (as its next drawn frames do), past the last page's time the last page shows
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        study.findViewById(R.id.vp_pdf).computeScroll();
        study.findViewById(R.id.vp_pdf).computeScroll();
        audio.seekTo(3000);
        waitUntil("the last page", () -> page.getText().toString().equals("3/3"));
        // the outline button shows the outline from data.xml; a part seeks the audio to its start
        study.findViewById(R.id.iv_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow outlinePopup = shadowOf(study.getApplication()).getLatestPopupWindow();
        assertTrue(outlinePopup.isShowing());
        ExpandableListView outline = (ExpandableListView) outlinePopup.getContentView().findViewById(R.id.elv_list);
        assertEquals(2, outline.getExpandableListAdapter().getGroupCount());
        View firstPart = outline.getExpandableListAdapter().getGroupView(0, false, null, outline);
        assertEquals("第一部分", ((TextView) firstPart.findViewById(R.id.tv_menu_group)).getText().toString());
        outline.performItemClick(firstPart, 0, 0);
        assertEquals(0, audio.getCurrentPosition());
        // the previous-page button turns the page and moves the audio to that page's time
        study.findViewById(R.id.ffwd).performClick();
        assertEquals("2/3", page.getText().toString());
        assertEquals(1000, audio.getCurrentPosition());
        // a later part picked, then the seek bar dragged back to the start: the pager follows the audio from there
        outline.performItemClick(outline.getExpandableListAdapter().getGroupView(1, false, null, outline),
                outline.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 1);
        assertEquals(2000, audio.getCurrentPosition());
        SeekBar bar = (SeekBar) study.findViewById(R.id.mediacontroller_progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 0, true);
        audio.seekTo(1000);
        waitUntil("the first page", () -> page.getText().toString().equals("1/3"));
    }

    @Test
    public void anAudioPdfSectionWhosePdfIsMissingSaysSoAndCloses() throws Exception {
        openDirectory("wangwu", 105);
        Intent section = tapFirstSection();
        assertTrue(new File(MyApplication.getCoursePathDir("C105", "ch01s1"), "1.pdf").delete());
        StudyCourseActivity study = start(StudyCourseActivity.class, section);
        assertEquals("解析文件错误2!", latestToast());
        assertTrue(study.isFinishing());
    }

    @Test
    public void closingAnAudioPdfSectionStopsItsPageSyncThread() throws Exception {
        openDirectory("wangwu", 105);
        Intent section = tapFirstSection();
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        org.robolectric.Robolectric.buildActivity(StudyCourseActivity.class, section).setup().pause().stop().destroy();
        // the once-a-second sync runs on its own scheduled executor thread, which must end with the screen
        waitUntil("the sync thread to end", () -> {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (!before.contains(t.getKey()) && java.util.Arrays.toString(t.getValue()).contains("DelayedWorkQueue")) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void aWebSectionOpensItsPage() throws Exception {
        openDirectory("wangwu", 107);
        WebVideoActivity web = start(WebVideoActivity.class, tapFirstSection());
        assertEquals("1.1 背景", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.course-portal.example/course/C107/ch01s1/index.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
