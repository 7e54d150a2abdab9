package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;

import com.callerix.cloudclassroom_sxgbjy.bean.Chat;
import com.callerix.cloudclassroom_sxgbjy.bean.Class_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Course1;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenu;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNav;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNavchild;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.TCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Class;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads reply files the app has already downloaded (JSON) and the course XML files (imsmanifest.xml,
 * data.xml, course.xml), stores the rows the screens reload through MyDbHelper, and returns what the
 * callers show. A missing or unreadable file gives null (or an empty list where callers need one).
 */
public class Parse {

    private final Context context;

    public Parse(Context context) {
        this.context = context;
    }

    // ---- reply shapes (JSON keys = field names) ----
    private static class NoticeReply { List<Notice> notice; }
    private static class TagReply { List<String> tag; }
    private static class ClassReply { ArrayList<User_Class> clazz; }
    private static class ClassCourseReply { int class_id; List<Course> course; }
    private static class ClassDownCourseReply { List<DownCourse> course; }
    private static class Day { int sort; String course_date; ArrayList<Course1> course; }
    private static class ScheduleReply { List<Day> schedule; }
    private static class PhotoReply { List<Photo> photo; int[] del; }
    private static class ZanCount { int id; int zan; int zan_count; }
    private static class ZanReply { List<ZanCount> photo; }
    private static class ChatReply { List<Chat> chat; int[] del; }

    /** The file as T, or null when it is missing or not of that shape. */
    private static <T> T read(String path, Class<T> type) {
        try {
            return new Gson().fromJson(FileUtil.ReadTxtFile(path), type);
        } catch (Exception e) {
            return null;
        }
    }

    /** Push tags of notice_register.json; never null. */
    public List<String> getNoticeRegister(String jsonPath) {
        TagReply r = read(jsonPath, TagReply.class);
        return r == null || r.tag == null ? new ArrayList<String>() : r.tag;
    }

    /** Stores the notices: new ones unread, known ones with their content and time updated. */
    public void parseNotice(String jsonPath, MyDbHelper db) {
        NoticeReply r = read(jsonPath, NoticeReply.class);
        if (db == null || r == null || r.notice == null) return;
        try {
            for (Notice n : r.notice) {
                if (db.isNoticeWith(n.getId())) {
                    db.updateIsContent(n);
                } else {
                    db.getDbUtils().save(n);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Classes of /device/teacher_class, /device/user_class (key 1) or /device/clazz (key 2); same shape. */
    public ArrayList<User_Class> getStudyClass(String jsonPath, int key) {
        ClassReply r = read(jsonPath, ClassReply.class);
        return r == null ? null : r.clazz;
    }

    /**
     * Courses of a class (/device/clazz!course): stores them, links them to the class and enrols the user
     * (status 0) where not yet enrolled, so list type 9 finds them; returns them for display.
     */
    public List<DownCourse> getClassCourseList(String file, MyDbHelper db) {
        ClassCourseReply r = read(file, ClassCourseReply.class);
        ClassDownCourseReply shown = read(file, ClassDownCourseReply.class);
        if (r == null || r.course == null || shown == null) return null;
        if (db != null) {
            try {
                db.getDbUtils().saveOrUpdateAll(r.course);
                db.getDbUtils().delete(Class_Course.class, WhereBuilder.b("class_id", "=", r.class_id));
                for (Course c : r.course) {
                    Class_Course cc = new Class_Course();
                    cc.setCourse_id(c.getId());
                    cc.setClass_id(r.class_id);
                    db.getDbUtils().save(cc);
                    if (!db.isUserCourseHave(c.getId())) {
                        User_Course uc = new User_Course();
                        uc.setCourse_id(c.getId());
                        uc.setElective_time(DateUtil.getCurrentTime());
                        db.getDbUtils().save(uc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shown.course;
    }

    /** The class timetable (/device/clazz!schedule), one TCourse per day, or null. */
    public List<TCourse> getMapCourse(String file) {
        ScheduleReply r = read(file, ScheduleReply.class);
        if (r == null || r.schedule == null) return null;
        List<TCourse> list = new ArrayList<TCourse>();
        for (Day d : r.schedule) {
            TCourse t = new TCourse();
            t.setSort(d.sort);
            t.setCourse_date(d.course_date);
            t.setmCoursesList(d.course == null ? new ArrayList<Course1>() : d.course);
            list.add(t);
        }
        return list;
    }

    /** Stores the photos of the reply under relation_id and returns them, or null. */
    public List<Photo> getListPhotos(String file, MyDbHelper db, String relation_id) {
        PhotoReply r = read(file, PhotoReply.class);
        if (r == null || r.photo == null) return null;
        for (Photo p : r.photo) {
            p.setRelation_id(relation_id);
        }
        if (db != null) {
            try {
                db.getDbUtils().saveOrUpdateAll(r.photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r.photo;
    }

    /** Deletes locally the photos the server reports as deleted and returns their ids, or null. */
    public int[] getDelPhotos(String file, MyDbHelper db) {
        PhotoReply r = read(file, PhotoReply.class);
        if (r == null || r.del == null) return null;
        if (db != null) {
            for (int id : r.del) db.deletePhoto(id);
        }
        return r.del;
    }

    /** Writes the like flag and count of each listed photo. */
    public void getPhotosZanCount(String file, MyDbHelper db) {
        ZanReply r = read(file, ZanReply.class);
        if (db == null || r == null || r.photo == null) return;
        try {
            for (ZanCount z : r.photo) db.setzan(z.id, z.zan, z.zan_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the chats of the reply and removes the deleted ones. */
    public void ParserChats(String file, MyDbHelper db, String relation_id) {
        getListChats(file, db, relation_id);
        getdelChats(file, db);
    }

    /** Stores the chats of the reply under relation_id and returns them, or null. */
    public List<Chat> getListChats(String file, MyDbHelper db, String relation_id) {
        ChatReply r = read(file, ChatReply.class);
        if (r == null || r.chat == null) return null;
        for (Chat c : r.chat) {
            c.setRelation_id(relation_id);
        }
        if (db != null) {
            try {
                db.getDbUtils().saveOrUpdateAll(r.chat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r.chat;
    }

    /** Deletes locally the chats the server reports as deleted and returns their ids, or null. */
    public int[] getdelChats(String file, MyDbHelper db) {
        ChatReply r = read(file, ChatReply.class);
        if (r == null || r.del == null) return null;
        if (db != null) {
            for (int id : r.del) db.deleteChat(id);
        }
        return r.del;
    }

    // ---- XML ----

    private static Element root(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
    }

    /** Direct child elements of parent named tag, in document order. */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) list.add((Element) n);
        }
        return list;
    }

    private static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Fills the scorm table from imsmanifest.xml: one row per item in document order, course_sco_id =
     * sco_id = "<course_id>_<n>", type 1 for a chapter and 2 for a child (group_id = its parent's
     * course_sco_id). Rows already stored keep their study progress and are only updated.
     */
    public void getManifestList(Course course, String manifestPath) {
        MyDbHelper db = MyDbHelper.getInstance(context);
        if (db == null || course == null) return;
        try {
            Element manifest = root(manifestPath);
            Map<String, String> hrefs = new HashMap<String, String>();
            Element resources = child(manifest, "resources");
            if (resources != null) {
                for (Element res : children(resources, "resource")) {
                    hrefs.put(res.getAttribute("identifier"), res.getAttribute("href"));
                }
            }
            Element orgs = child(manifest, "organizations");
            if (orgs == null) return;
            Element org = null;
            for (Element o : children(orgs, "organization")) {
                if (org == null || o.getAttribute("identifier").equals(orgs.getAttribute("default"))) org = o;
            }
            if (org == null) return;
            List<Scorm> rows = new ArrayList<Scorm>();
            addItems(org, course.getId(), "", hrefs, rows);
            for (Scorm s : rows) {
                Scorm old = db.getDbUtils().findFirst(Selector.from(Scorm.class)
                        .where("course_sco_id", "=", s.getCourse_sco_id()));
                if (old == null) {
                    db.getDbUtils().save(s);
                } else {
                    db.getDbUtils().getDatabase().execSQL(
                            "update scorm set course_id=?,sco_id=?,sco_name=?,sco_url=?,type=?,group_id=? where course_sco_id=?",
                            new Object[] { s.getCourse_id(), s.getSco_id(), s.getSco_name(), s.getSco_url(),
                                    s.getType(), s.getGroup_id(), s.getCourse_sco_id() });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addItems(Element parent, int courseId, String groupId, Map<String, String> hrefs, List<Scorm> rows) {
        for (Element item : children(parent, "item")) {
            Scorm s = new Scorm();
            String id = courseId + "_" + (rows.size() + 1);
            Element title = child(item, "title");
            s.setCourse_id(courseId);
            s.setCourse_sco_id(id);
            s.setSco_id(id);
            s.setSco_name(title == null ? "" : title.getTextContent().trim());
            String href = hrefs.get(item.getAttribute("identifierref"));
            s.setSco_url(href == null ? "" : href);
            s.setType(groupId.length() == 0 ? 1 : 2);
            s.setGroup_id(groupId);
            rows.add(s);
            addItems(item, courseId, id, hrefs, rows);
        }
    }

    /** The outline of data.xml; empty when the file is missing or unreadable. */
    public List<CourseMenu> parserOutline(String xmlPath) {
        List<CourseMenu> list = new ArrayList<CourseMenu>();
        try {
            Element outline = child(root(xmlPath), "outline");
            if (outline == null) return list;
            for (Element m : children(outline, "menu")) {
                CourseMenu menu = new CourseMenu();
                menu.setPos(m.getAttribute("pos"));
                menu.setTitle(m.getAttribute("title"));
                List<Element> items = children(m, "item");
                if (!items.isEmpty()) {
                    List<CourseMenuChild> kids = new ArrayList<CourseMenuChild>();
                    for (Element i : items) {
                        CourseMenuChild c = new CourseMenuChild();
                        c.setPos(i.getAttribute("pos"));
                        c.setTitle(i.getAttribute("title"));
                        kids.add(c);
                    }
                    menu.setMenu(kids);
                }
                list.add(menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The "h:m:s" time of each PDF page in data.xml, in page order; empty when unreadable. */
    public List<String> parserTime(String xmlPath) {
        List<String> list = new ArrayList<String>();
        try {
            Element times = child(root(xmlPath), "times");
            if (times == null) return list;
            for (Element p : children(times, "page")) list.add(p.getAttribute("time"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The menu entries of course.xml as a mutable list; empty when unreadable. */
    public List<CourseNav> parsertitle(String xmlPath) {
        List<CourseNav> list = new ArrayList<CourseNav>();
        try {
            for (Element n : children(root(xmlPath), "nav")) {
                CourseNav nav = new CourseNav();
                nav.setAction(n.getAttribute("action"));
                nav.setSrc(n.getAttribute("src"));
                nav.setTitle(n.getAttribute("title"));
                List<CourseNavchild> files = new ArrayList<CourseNavchild>();
                for (Element f : children(n, "file")) {
                    CourseNavchild c = new CourseNavchild();
                    c.setSrc(f.getAttribute("src"));
                    c.setTitle(f.getAttribute("title"));
                    files.add(c);
                }
                nav.setList(files);
                list.add(nav);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
