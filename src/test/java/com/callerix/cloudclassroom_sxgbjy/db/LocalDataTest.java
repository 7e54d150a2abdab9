package com.callerix.cloudclassroom_sxgbjy.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.PortalTestCase;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenu;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNav;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.GroupList;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.MyCallBack;
import com.callerix.cloudclassroom_sxgbjy.tools.MyProgressCallBack;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Parse;
import com.callerix.cloudclassroom_sxgbjy.tools.XUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.ZipUtil;
import com.callerix.cloudclassroom_sxgbjy.ui.LoginActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;

import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local data the screens rest on: MyDbHelper's queries over the rows the app stores, and Parse over the portal's files. */
public class LocalDataTest extends PortalTestCase {

    @Test
    public void courseListsManifestAndDownloadQueueJoinTheRowsTheAppStores() throws Exception {
        MainActivity main = login("student", "123456");
        final MyDbHelper db = MyDbHelper.getInstance(main);
        // MainActivity stores the user's courses (under their server ids) and enrolments at start
        waitUntil("the user's courses", () -> !db.getCourseList(1, 0, null).isEmpty());
        assertEquals(Arrays.asList(101), ids(db.getCourseList(1, 0, null)));
        assertEquals(Arrays.asList(103), ids(db.getCourseList(2, 0, null)));
        assertEquals(Arrays.asList(104), ids(db.getCourseList(3, 2024, null)));

        // the course screen fetches the manifest and parses it at every open: no duplicate rows
        String manifest = MyApplication.getCourseDir("C101") + "/imsmanifest.xml";
        fetch("http://www.course-portal.example/course/C101/imsmanifest.xml", manifest);
        main.parse.getManifestList(db.findCourseById(101), manifest);
        main.parse.getManifestList(db.findCourseById(101), manifest);
        List<Scorm> rows = db.getScrom(101);
        assertEquals(4, rows.size());
        // the directory: chapters (type 1) with their children, found by either key the screens pass
        Scorm ch1 = rows.get(0), ch2 = rows.get(3);
        assertEquals(1, ch1.getType());
        List<Scorm> kids = db.getChildScrom(ch1.getSco_id());
        assertEquals(2, kids.size());
        assertEquals("1.1 背景", kids.get(0).getSco_name());
        assertEquals("ch01s1/1.mp4", kids.get(0).getSco_url());
        assertEquals(2, db.getChildScrom(ch1.getCourse_sco_id()).size());
        assertTrue(db.getChildScrom(ch2.getSco_id()).isEmpty());

        // the download queue as DCM fills it: rows saved with id 0 get new ids; the oldest waiting comes first
        Download_Course late = queue(db, kids.get(1).getCourse_sco_id(), 1, "2025-01-01 10:00:02");
        Download_Course early = queue(db, kids.get(0).getCourse_sco_id(), 7, "2025-01-01 10:00:01");
        queue(db, ch2.getCourse_sco_id(), 5, "2025-01-01 10:00:00");
        assertEquals(3, db.getAllDownloadCourse().size());
        List<Download_Course> waiting = db.getWaitDownloadCourse();
        assertEquals(Arrays.asList(early.getCourse_sco_id(), late.getCourse_sco_id()),
                Arrays.asList(waiting.get(0).getCourse_sco_id(), waiting.get(1).getCourse_sco_id()));
        assertEquals(101, db.getCourseD(early.getCourse_sco_id()).getId());
        assertEquals("ch01s1/1.mp4", db.getScormD(early.getCourse_sco_id()).getSco_url());
        assertEquals(Arrays.asList(101), ids(db.getCourseList(4, 0, null)));
        // a restart queues again what was downloading or failed
        db.updateDownloadCourseStatus(late.getCourse_sco_id(), 3);
        assertEquals(1, db.getDownloadingCourseCount());
        db.updateAllDownload();
        assertEquals(1, db.check_Download_Status(late.getCourse_sco_id()));
        assertEquals(-1, db.check_Download_Status("101_9"));

        // deleting course 10 leaves course 101's rows; deleting 101 removes them and its folder
        db.deleteCourse(10, "C10");
        assertEquals(3, db.getAllDownloadCourse().size());
        db.deleteCourse(101, "C101");
        assertTrue(db.getAllDownloadCourse().isEmpty());
        assertFalse(new File(MyApplication.getUserJsonDir(), "C101").exists());
    }

    @Test
    public void noticesAreStoredUnreadAndKnownOnesKeepTheirReadMarkAndTheFormRefillsTheDesPassword() throws Exception {
        MainActivity main = login("student", "123456");
        final MyDbHelper db = MyDbHelper.getInstance(main);
        // other tests may have published notices to this user on the shared portal: count what it serves
        final int served = portalPost("/device/notice", "user_id=1001").split("\"content\"").length - 1;
        waitUntil("the notices", () -> db.getNoticeList(main.system_uuid).size() == served);
        assertEquals(served, db.getIntNewNotice(main.system_uuid));
        db.updateIsRead(2);
        // the class teacher publishes a notice; the next start of the main screen fetches them again
        assertEquals("1", post("http://www.service.example/device/notice!send", "class_id=1&user_id=1002&content=" + URLEncoder.encode("明天考试", "UTF-8")));
        start(MainActivity.class, null);
        waitUntil("the new notice", () -> db.getNoticeList(main.system_uuid).size() == served + 1);
        List<Notice> notices = db.getNoticeList(main.system_uuid);
        assertEquals("明天考试", notices.get(0).getContent());
        assertEquals(served, db.getIntNewNotice(main.system_uuid));
        assertEquals(1, db.getIsRead(2));

        // the password the portal accepted was stored as DES text; the login form shows it decrypted
        String stored = main.getSharedPreferences("config", 0).getString("password", "");
        assertNotEquals("123456", stored);
        assertEquals("123456", DesUtil.decrypt(stored));
        LoginActivity form = start(LoginActivity.class, null);
        assertEquals("123456", ((EditText) form.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void anAudioChaptersDataZipUnpacksIntoItsOutlinePageTimesAndMenu() throws Exception {
        // as the directory does on the first open of a courseware-3 chapter: data.zip, then unzip in place
        String zip = MyApplication.getDataSavePath("C105", "ch01");
        final File[] got = {null};
        XUtil.DownLoadFile("http://www.courses.example/course/C105/ch01/data.zip", null, zip,
                new MyProgressCallBack<File>() {
                    @Override
                    public void onSuccess(File result) {
                        got[0] = result;
                    }
                });
        waitUntil("data.zip", () -> got[0] != null);
        ZipUtil.unZip(zip);
        String dir = MyApplication.getCoursePathDir("C105", "ch01");
        Parse parse = new Parse(MyApplication.getAppContext());
        List<CourseMenu> outline = parse.parserOutline(dir + "/data.xml");
        assertEquals(2, outline.size());
        assertEquals(2, outline.get(0).getMenu().size());
        assertEquals("0:0:1", outline.get(0).getMenu().get(1).getPos());
        assertNull(outline.get(1).getMenu());
        assertEquals(Arrays.asList("0:0:0", "0:0:1", "0:0:2"), parse.parserTime(dir + "/data.xml"));
        List<CourseNav> menu = parse.parsertitle(dir + "/course.xml");
        assertEquals(3, menu.size());
        assertEquals("play", menu.get(0).getAction());
        assertTrue(new File(dir, menu.get(0).getSrc()).isFile());
        assertEquals(2, menu.get(1).getList().size());
        menu.remove(2); // the study screen drops the "exit" entry
        // a file not (yet) downloaded reads as nothing
        assertEquals("", FileUtil.ReadTxtFile(dir + "/none.json"));
        assertTrue(parse.parserOutline(dir + "/none.xml").isEmpty());
    }

    @Test
    public void absentRowsAndUnservedFilesGiveNothingAndAChatIdCountsOnlyInItsRelation() throws Exception {
        MainActivity main = login("student", "123456");
        MyDbHelper db = MyDbHelper.getInstance(main);
        // nothing is stored for these ids: each lookup answers empty instead of throwing
        assertNull(db.getPhoto(999, "1"));
        assertEquals("", db.getAvatar(999));
        assertNull(db.findUserCourseById(999));
        assertNull(db.findClassCourseById(999));
        assertNull(db.getCourse(999));
        assertEquals(0.0, db.getprogressBar(102, new DownCourse()), 0);
        db.updateSingleLearnTimes("999_1");
        // chat 5 is stored under relation A only; relation B's own chat doesn't make it known there
        db.getDbUtils().getDatabase().execSQL("insert into chat (id, relation_id) values (5, 'A'), (6, 'B')");
        assertTrue(db.hasChat(5, "A"));
        assertFalse(db.hasChat(5, "B"));
        db.getDbUtils().save(new GroupList());
        assertEquals(1, db.getGroupList().size());
        // a path the portal doesn't serve writes no file and reports failure
        String path = MyApplication.getUserJsonDir() + "/none.json";
        assertEquals(Integer.valueOf(0), NetWorkUtil.getInstance(main).getFile(path,
                "http://www.server.example/device/none", new RequestParams()));
        assertFalse(new File(path).exists());
    }

    private static List<Integer> ids(List<DownCourse> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (DownCourse c : list) ids.add(c.getId());
        return ids;
    }

    private static Download_Course queue(MyDbHelper db, String courseScoId, int status, String time) {
        Download_Course d = new Download_Course();
        d.setCourse_sco_id(courseScoId);
        d.setStatus(status);
        d.setCreate_time(time);
        db.saveDownloadCourse(d);
        return d;
    }

    /** Downloads as the course screen does (xUtils 3, 3-argument form). */
    private static void fetch(String url, String path) throws Exception {
        final File[] got = {null};
        XUtil.DownLoadFile(url, path, new MyCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                got[0] = result;
            }
        });
        waitUntil(url, () -> got[0] != null);
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }
}
