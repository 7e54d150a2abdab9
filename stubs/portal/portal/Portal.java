// Stands in for the app's portal server, which can't be had: a small working replacement on the JDK's
// com.sun.net.httpserver, loopback only, state in memory loaded from seed.json.
// Point the app at it with the JVM proxy setting http.proxyHost=127.0.0.1, http.proxyPort=<port()>: it answers by
// path whatever host a request names.
package portal;

import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Portal {
    private static final Gson GSON = new Gson();
    private static final String TEXT = "text/plain; charset=UTF-8", JSON = "application/json; charset=UTF-8";
    /** Group names of the home page rows; they must equal the app strings newCourse, hotCourse, bestCourse. */
    public static final String NEW_COURSE = "最新课程", HOT_COURSE = "热门课程", BEST_COURSE = "精品课程";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Parameters of one request, from the query, a urlencoded body or a multipart body (files apart). */
    static class Req {
        final Map<String, String> p = new HashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> failures = new ConcurrentHashMap<String, String>();
    private final Map<String, String> notes = new HashMap<String, String>(), codes = new HashMap<String, String>();
    private final Map<String, Integer> signups = new HashMap<String, Integer>();
    private final Map<String, List<Integer>> deleted = new HashMap<String, List<Integer>>();
    private final Set<Integer> online = new HashSet<Integer>();
    private final List<String> exceptions = new ArrayList<String>();
    private final Random random = new Random();
    private String systemUuid;
    private JsonObject version;
    private List<JsonObject> users, categories, courses, plans, banners, classes, notices, comments, userCourses,
            records, photos, chats;
    private List<Integer> best = new ArrayList<Integer>();
    private volatile String lastCode;
    private int nextId = 1000;

    /** Starts the portal on 127.0.0.1:port (0 = any free port), state loaded from seed.json. */
    public static Portal start(int port) throws IOException {
        return new Portal(port);
    }

    private Portal(int port) throws IOException {
        InputStream in = Portal.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(System.getProperty("portal.seed", "stubs/portal/portal/seed.json"));
        try {
            load(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } finally {
            in.close();
        }
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(pool);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code /device/sendCode generated (null before any). */
    public String lastCode() {
        return lastCode;
    }

    /** The user's online flag (set by /device/add_user, cleared by /device/del_user). */
    public synchronized boolean isOnline(int userId) {
        return online.contains(userId);
    }

    /** Enables or disables an account (what /device/user_status and the logins check). */
    public synchronized void setActive(int userId, boolean active) {
        user(userId).addProperty("active", active);
    }

    /** Sets the stored release version (what /device/version_check compares with). */
    public synchronized void setVersion(String v) {
        version.addProperty("version", v);
    }

    /** Serves body at path from now on, in place of the generated file. */
    public void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** A user's stored avatar path. */
    public synchronized String avatar(String username) {
        return S(find(users, "username", username), "avatar");
    }

    /** Failure switch: the path answers this body (e.g. an error page) until it is set back with null. */
    public void fail(String path, String body) {
        if (body == null) failures.remove(path);
        else failures.put(path, body);
    }

    /** The crash reports /device/exception!push received. */
    public synchronized List<String> exceptions() {
        return new ArrayList<String>(exceptions);
    }

    public static void main(String[] args) throws Exception {
        Portal p = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal stand-in on 127.0.0.1:" + p.port()
                + " (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + p.port() + ")");
    }

    // ---------------------------------------------------------------- seed

    private void load(JsonObject s) {
        systemUuid = S(s, "system_uuid");
        version = s.getAsJsonObject("version");
        users = objs(s, "users");
        categories = objs(s, "categories");
        courses = objs(s, "courses");
        plans = objs(s, "plans");
        banners = objs(s, "banners");
        classes = objs(s, "classes");
        notices = objs(s, "notices");
        comments = objs(s, "comments");
        userCourses = objs(s, "user_course");
        records = objs(s, "records");
        photos = objs(s, "photos");
        chats = objs(s, "chats");
        for (JsonElement e : s.getAsJsonArray("best")) best.add(e.getAsInt());
        for (JsonObject c : courses) {
            c.addProperty("create_time", daysAgo(c.remove("days_ago").getAsInt()));
            PortalFiles.addCourse(files, S(c, "course_no"), S(c, "course_name"), I(c, "courseware_type"));
        }
        for (JsonObject cat : categories)
            for (JsonObject sub : objs(cat, "subjects")) sub.addProperty("create_time", daysAgo(sub.remove("days_ago").getAsInt()));
        for (JsonObject r : records) r.addProperty("last_learn_time", daysAgo(r.remove("days_ago").getAsInt()));
        for (JsonObject c : classes)
            for (JsonObject d : objs(c, "schedule"))
                if (d.has("days_ago")) d.addProperty("course_date", new SimpleDateFormat("yyyy年MM月dd日")
                        .format(new Date(System.currentTimeMillis() - d.remove("days_ago").getAsInt() * 86400000L)));
        for (JsonObject uc : userCourses) if (!uc.has("progress")) uc.addProperty("progress", progress(I(uc, "user_id"), I(uc, "course_id")));
        for (JsonObject p : photos) putPhotoFiles(S(p, "url"), PortalFiles.png(S(p, "url")));
        files.put("/sx/CloudClassRoom.apk", PortalFiles.apk());
    }

    private void routes() {
        routes.put("/device/login", this::login);
        routes.put("/device/quickLogin", this::quickLogin);
        routes.put("/device/sendCode", this::sendCode);
        routes.put("/device/user_status", r -> active(user(r.i("user_id"))) ? "1" : "0");
        routes.put("/device/upload_avatar", this::uploadAvatar);
        routes.put("/device/change_password", this::changePassword);
        routes.put("/device/version_check", this::versionCheck);
        routes.put("/device/add_user", this::addUser);
        routes.put("/device/del_user", r -> {
            online.remove(r.i("user_id"));
            return "1";
        });
        routes.put("/device/exception!push", r -> {
            exceptions.add(r.s("exception"));
            return "1";
        });
        routes.put("/device/recommendCourse", this::recommend);
        routes.put("/device/recommend", this::recommend);
        routes.put("/device/user_course", this::userCourse);
        routes.put("/device/channel!newCourse", this::newCourse);
        routes.put("/device/channel!hot", r -> courseList(hot()));
        routes.put("/device/channel!course", this::channelCourse);
        routes.put("/device/course!list", r -> courseList(bySort(courses, r.s("subject_id"))));
        routes.put("/device/teacher!course", r -> courseList(filter(courses, c -> I(c, "teacher_id") == r.i("teacher_id"))));
        routes.put("/device/courseSortChild", r -> subjects(r.i("category_id")));
        routes.put("/device/courseBySortId", r -> courseList(bySort(courses, r.s("sort_id"))));
        routes.put("/device/courseBySortIdPlanId", this::planCourses);
        routes.put("/device/search", this::search);
        routes.put("/device/category", this::category);
        routes.put("/device/subject", r -> subjects(r.i("category_id")));
        routes.put("/device/course", this::course);
        routes.put("/device/course!elective", this::elective);
        routes.put("/device/course!unelective", this::unelective);
        routes.put("/device/comment!list", this::commentList);
        routes.put("/device/comment!send", this::commentSend);
        routes.put("/device/course_note", r -> {
            String note = notes.get(r.i("user_id") + ":" + r.i("course_id"));
            return note == null ? "" : note;
        });
        routes.put("/device/course_note!save", this::noteSave);
        routes.put("/device/course_exam!start", this::courseExam);
        routes.put("/device/exam_user!classExam", this::classExam);
        routes.put("/loginByToken", this::books);
        routes.put("/device/datetime", r -> now());
        routes.put("/device/study_sync", this::studySync);
        routes.put("/device/user_record", this::userRecord);
        routes.put("/device/clazz!user", this::clazzUser);
        routes.put("/device/teacher_class", r -> classList(filter(classes, c -> has(c, "managers", r.i("user_id"))), r.i("user_id")));
        routes.put("/device/user_class", r -> classList(filter(classes, c -> has(c, "members", r.i("user_id"))), r.i("user_id")));
        routes.put("/device/clazz", r -> classList(classes, r.i("user_id")));
        routes.put("/device/clazz!sign", this::clazzSign);
        routes.put("/device/clazz!course", this::clazzCourse);
        routes.put("/device/clazz!schedule", this::clazzSchedule);
        routes.put("/device/group!list", this::groupList);
        routes.put("/device/group!user", this::groupUser);
        routes.put("/device/photo", this::photo);
        routes.put("/device/photo!upload", this::photoUpload);
        routes.put("/device/photo!zancount", this::zanCount);
        routes.put("/device/photo!zan", this::zan);
        routes.put("/device/photo!delete", this::photoDelete);
        routes.put("/device/chat", this::chat);
        routes.put("/device/chat!submit", this::chatSubmit);
        routes.put("/device/notice", this::notice);
        routes.put("/device/notice!register", this::noticeRegister);
        routes.put("/device/notice!send", this::noticeSend);
    }

    // ---------------------------------------------------------------- users and login

    private Object login(Req r) {
        JsonObject u = find(users, "username", r.s("username"));
        String pw;
        try {
            pw = DesUtil.decrypt(r.s("password"));
        } catch (Exception e) {
            pw = null;
        }
        if (u == null || !S(u, "password").equals(pw)) return st(0, "message", "用户名或密码错误");
        return loginReply(u);
    }

    private Object loginReply(JsonObject u) {
        if (!active(u)) return st(0, "message", "该账号已停用");
        boolean teacher = !filter(classes, c -> has(c, "managers", I(u, "id"))).isEmpty();
        return st(1, "message", "登录成功", "system_uuid", systemUuid, "is_class_teacher", teacher ? "1" : "0",
                "user", json("id", I(u, "id"), "uuid", S(u, "uuid"), "status", I(u, "status"), "realname", S(u, "realname"),
                        "avatar", S(u, "avatar"), "password", MD5.toMd5(S(u, "password")), "username", S(u, "username")));
    }

    private Object sendCode(Req r) {
        JsonObject u = find(users, "mobile", r.s("mobilePhone"));
        if (u == null) return st(0, "message", "该手机号未注册");
        // Nothing is sent to the phone here, though the server this imitates sends the code by
        // SMS. The code is only kept in codes, keyed by phone number, and in lastCode. A caller
        // reads it through lastCode() and passes it to /device/quickLogin.
        lastCode = String.format("%06d", random.nextInt(1000000));
        codes.put(r.s("mobilePhone"), lastCode);
        return st(1, "message", "发送成功");
    }

    private Object quickLogin(Req r) {
        String phone = r.s("mobilePhone"), code = codes.get(phone);
        JsonObject u = find(users, "mobile", phone);
        if (u == null || code == null || !code.equals(r.s("serverCode"))) return st(0, "message", "手机号或验证码错误");
        codes.remove(phone);
        return loginReply(u);
    }

    private Object uploadAvatar(Req r) {
        JsonObject u = user(r.i("user_id"));
        byte[] img = r.files.get("image");
        if (u == null || img == null || img.length == 0) return st(0);
        String path = "/images/upload/avatar_" + I(u, "id") + "_" + (nextId++) + ".jpg";
        files.put(path, img);
        u.addProperty("avatar", path);
        return st(1, "avatar", path);
    }

    private Object changePassword(Req r) {
        JsonObject u = user(r.i("user_id"));
        try {
            if (u == null || !S(u, "password").equals(DesUtil.decrypt(r.s("old_password")))) return "0";
            String pw = DesUtil.decrypt(r.s("new_password"));
            if (pw.isEmpty()) return "0";
            u.addProperty("password", pw);
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    private Object addUser(Req r) {
        if (user(r.i("user_id")) == null) return "0";
        online.add(r.i("user_id"));
        return "1";
    }

    /** 0 = up to date; 1:<message> = the sent version is older than the stored one (or unreadable). */
    private Object versionCheck(Req r) {
        String[] a = r.s("version").split("\\."), b = S(version, "version").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            double x = num(i < a.length ? a[i] : "0"), y = num(i < b.length ? b[i] : "0");
            if (x != y) return x < y ? "1:" + S(version, "message") : "0";
        }
        return "0";
    }

    // ---------------------------------------------------------------- home page and course lists

    private Object recommend(Req r) {
        int uid = r.i("user_id");
        JsonArray plan = new JsonArray(), cat = new JsonArray(), small = new JsonArray();
        for (JsonObject p : plans) if (has(p, "user_ids", uid)) plan.add(planJson(p, uid));
        for (JsonObject c : categories) cat.add(json("id", I(c, "id"), "name", S(c, "name"), "logo", S(c, "logo")));
        small.add(json("category_name", NEW_COURSE, "course", recommendCourses(newest(courses))));
        small.add(json("category_name", HOT_COURSE, "course", recommendCourses(hot())));
        small.add(json("category_name", BEST_COURSE, "course", recommendCourses(bestCourses())));
        return st(1, "recommend_plan", plan, "category", cat, "recommend_small", small, "recommend_big", GSON.toJsonTree(banners),
                "recommend_teacher", new JsonObject());
    }

    private JsonArray recommendCourses(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list.subList(0, Math.min(6, list.size())))
            a.add(json("course_id", I(c, "id"), "course_name", S(c, "course_name"), "lecturer", S(c, "lecturer"),
                    "logo1", S(c, "logo1"), "create_time", S(c, "create_time"), "elective_count", I(c, "elective_count")));
        return a;
    }

    /** A plan with its children; select_creditHour = hours of its courses the user has elected. */
    private JsonObject planJson(JsonObject p, int uid) {
        JsonArray children = new JsonArray();
        for (JsonObject ch : objs(p, "children")) children.add(planJson(ch, uid));
        double minutes = 0;
        for (JsonObject c : planCourseList(p)) if (enrolment(uid, I(c, "id")) != null) minutes += num(c.get("period"));
        return json("planID", I(p, "planID"), "insID", I(p, "insID"), "planName", S(p, "planName"), "logo", S(p, "logo"),
                "credithour", S(p, "credithour"), "select_creditHour", String.valueOf(round1(minutes / 60)), "tag", I(p, "tag"),
                "children", children);
    }

    private List<JsonObject> planCourseList(JsonObject p) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : p.getAsJsonArray("courses")) if (course(e.getAsInt()) != null) out.add(course(e.getAsInt()));
        for (JsonObject ch : objs(p, "children")) out.addAll(planCourseList(ch));
        return out;
    }

    private Object userCourse(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject uc : userCourses) {
            JsonObject c = course(I(uc, "course_id"));
            if (I(uc, "user_id") != r.i("user_id") || c == null) continue;
            if (!r.s("course_type").isEmpty() && I(c, "course_type") != r.i("course_type")) continue;
            JsonObject o = courseJson(c);
            for (String k : new String[]{"course_id", "status", "elective_time", "complete_year", "progress"}) o.add(k, uc.get(k));
            a.add(o);
        }
        return st(1, "user_course", a);
    }

    private Object newCourse(Req r) {
        String date = r.s("date");
        if (r.i("type") == 2) return courseList(newest(filter(courses, c -> S(c, "create_time").startsWith(date))));
        String from = daysAgo((int) num(date));
        return courseList(newest(filter(courses, c -> S(c, "create_time").compareTo(from) >= 0)));
    }

    private Object channelCourse(Req r) {
        int ch = r.i("channel_id");
        if (ch == 1) return courseList(newest(filter(courses, c -> S(c, "create_time").compareTo(daysAgo(30)) >= 0)));
        return courseList(ch == 2 ? hot() : bestCourses());
    }

    private Object planCourses(Req r) {
        List<JsonObject> list = courses;
        if (!r.s("plan_id").isEmpty()) {
            JsonObject p = plan(plans, r.i("plan_id"));
            list = p == null ? new ArrayList<JsonObject>() : planCourseList(p);
        }
        return courseList(r.s("sort_id").isEmpty() ? list : bySort(list, r.s("sort_id")));
    }

    private Object search(Req r) {
        String k = r.s("keyword"), field = r.i("type") == 2 ? "lecturer" : "course_name";
        return courseList(filter(courses, c -> S(c, field).contains(k)));
    }

    private Object category(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : categories) a.add(json("id", I(c, "id"), "name", S(c, "name"), "logo", S(c, "logo")));
        return st(1, "category", a);
    }

    /** Sub-categories of a category, with course_count and total_period (minutes) from the stored courses. */
    private Object subjects(int categoryId) {
        JsonArray a = new JsonArray();
        for (JsonObject cat : categories) {
            if (I(cat, "id") != categoryId) continue;
            for (JsonObject sub : objs(cat, "subjects")) {
                List<JsonObject> cs = bySort(courses, S(sub, "id"));
                double minutes = 0;
                for (JsonObject c : cs) minutes += num(c.get("period"));
                JsonObject o = sub.deepCopy();
                o.addProperty("course_count", cs.size());
                o.addProperty("total_period", (int) minutes);
                a.add(o);
            }
        }
        return st(1, "subject", a);
    }

    // ---------------------------------------------------------------- course detail

    private Object course(Req r) {
        JsonObject c = course(r.i("course_id"));
        JsonArray a = new JsonArray();
        if (c != null) a.add(courseJson(c));
        return st(c == null ? 0 : 1, "course", a);
    }

    private Object elective(Req r) {
        int uid = r.i("user_id"), cid = r.i("course_id");
        JsonObject c = course(cid);
        if (c == null || user(uid) == null) return st(0, "message", "课程不存在", "elective_count", 0);
        if (enrolment(uid, cid) != null) return st(0, "message", "您已参加该课程", "elective_count", I(c, "elective_count"));
        JsonObject uc = json("user_id", uid, "course_id", cid, "status", 0, "elective_time", now(), "complete_year", "");
        uc.addProperty("progress", progress(uid, cid));
        userCourses.add(uc);
        c.addProperty("elective_count", I(c, "elective_count") + 1);
        return st(1, "message", "参加课程成功", "elective_count", I(c, "elective_count"));
    }

    private Object unelective(Req r) {
        int uid = r.i("user_id"), cid = r.i("course_id");
        JsonObject c = course(cid), uc = enrolment(uid, cid);
        if (c == null || uc == null) return st(0, "message", "您未参加该课程", "elective_count", c == null ? 0 : I(c, "elective_count"));
        userCourses.remove(uc);
        c.addProperty("elective_count", Math.max(0, I(c, "elective_count") - 1));
        return st(1, "message", "退选课程成功", "elective_count", I(c, "elective_count"));
    }

    /** Newest first, 10 a page; comment_id = the last one shown: the page after it. */
    private Object commentList(Req r) {
        int cid = r.i("course_id"), after = r.s("comment_id").isEmpty() ? Integer.MAX_VALUE : r.i("comment_id");
        List<JsonObject> list = filter(comments, c -> I(c, "course_id") == cid);
        sortBy(list, "id", true);
        JsonArray a = new JsonArray();
        JsonObject mine = null;
        for (JsonObject c : list) {
            if (I(c, "id") < after && a.size() < 10) a.add(commentJson(c));
            if (I(c, "user_id") == r.i("user_id") && mine == null) mine = commentJson(c);
        }
        return st(1, "comment", a, "mycomment", mine);
    }

    private Object commentSend(Req r) {
        int uid = r.i("user_id"), cid = r.i("course_id"), score = r.i("score");
        if (user(uid) == null || course(cid) == null || score < 0 || score > 5) return "0";
        comments.removeAll(filter(comments, c -> I(c, "course_id") == cid && I(c, "user_id") == uid));
        comments.add(json("id", nextId++, "course_id", cid, "user_id", uid, "score", score, "comment", r.s("comment"),
                "create_time", now()));
        return "1";
    }

    private Object noteSave(Req r) {
        if (user(r.i("user_id")) == null || course(r.i("course_id")) == null) return "0";
        notes.put(r.i("user_id") + ":" + r.i("course_id"), r.s("note"));
        return "1";
    }

    /** The exam page a course's exam button opens (LocalWebActivity, in a WebView): HTML naming the course and the user. */
    private Object courseExam(Req r) {
        JsonObject c = course(r.i("course_id")), u = user(r.i("user_id"));
        String text = c == null || u == null ? "课程不存在" : I(c, "is_test") == 0 ? "该课程没有考试"
                : PortalFiles.esc(S(c, "course_name")) + " 课程考试 - " + PortalFiles.esc(S(u, "realname"));
        return page("课程考试", text);
    }

    /** The class exam page, naming the class and the user. */
    private Object classExam(Req r) {
        JsonObject c = clazz(r.s("class_id")), u = user(r.i("user_id"));
        String text = c == null || u == null ? "班级不存在"
                : PortalFiles.esc(S(c, "class_name")) + " 在线考试 - " + PortalFiles.esc(S(u, "realname"));
        return page("在线考试", text);
    }

    /** The book page (books.example/loginByToken) of the user whose uuid is the token. */
    private Object books(Req r) {
        JsonObject u = user(r.i("user_id"));
        String text = u == null || !S(u, "uuid").equals(r.s("token")) ? "用户验证失败" : "数字图书 - " + PortalFiles.esc(S(u, "realname"));
        return page("数字图书", text);
    }

    private static Page page(String title, String text) {
        return new Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + text + "</h1></body></html>");
    }

    /** An HTML reply of a /device/ path. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    // ---------------------------------------------------------------- study records

    /** Adds the sent study time to the user's records; answers (DES) each sent course's progress. */
    private Object studySync(Req r) throws Exception {
        JsonObject ss;
        try {
            ss = JsonParser.parseString(DesUtil.decrypt(r.s("data"))).getAsJsonObject().getAsJsonObject("study_sync");
        } catch (Exception e) {
            return DesUtil.encrypt(GSON.toJson(st(0, "course", new JsonArray())));
        }
        int uid = (int) num(S(ss, "user_id"));
        JsonObject u = user(uid);
        if (u == null || !MD5.toMd5(S(ss, "datetime") + S(u, "uuid") + "CloudStudy").equals(S(ss, "digest")))
            return DesUtil.encrypt(GSON.toJson(st(0, "course", new JsonArray())));
        JsonArray out = new JsonArray();
        for (JsonObject cs : objs(ss, "course")) {
            int cid = I(cs, "course_id");
            for (JsonObject d : objs(cs, "scorm_data")) {
                String sco = S(d, "sco_id");
                JsonObject rec = null;
                for (JsonObject x : records)
                    if (I(x, "user_id") == uid && I(x, "course_id") == cid && S(x, "sco_id").equals(sco)) rec = x;
                if (rec == null) {
                    rec = json("user_id", uid, "course_id", cid, "sco_id", sco, "session_time", 0, "learn_times", 0);
                    records.add(rec);
                }
                rec.addProperty("session_time", I(rec, "session_time") + I(d, "session_time"));
                rec.addProperty("learn_times", I(rec, "learn_times") + I(d, "learn_times"));
                rec.addProperty("lesson_location", I(d, "lesson_location"));
                rec.addProperty("last_learn_time", S(d, "last_learn_time").isEmpty() ? now() : S(d, "last_learn_time"));
            }
            JsonObject uc = enrolment(uid, cid);
            double p = progress(uid, cid);
            if (uc != null && I(uc, "status") == 0) {
                uc.addProperty("progress", p);
                if (p >= 1) {
                    uc.addProperty("status", 1);
                    uc.addProperty("complete_year", now().substring(0, 4));
                }
            }
            out.add(json("course_id", cid, "progress", p));
        }
        return DesUtil.encrypt(GSON.toJson(st(1, "course", out)));
    }

    /** Hours studied in the year (by last_learn_time), split by the course's course_type (0 required, 1 elective). */
    private Object userRecord(Req r) {
        double req = 0, ele = 0;
        for (JsonObject x : records) {
            JsonObject c = course(I(x, "course_id"));
            if (I(x, "user_id") != r.i("user_id") || c == null || !S(x, "last_learn_time").startsWith(r.s("year"))) continue;
            if (I(c, "course_type") == 0) req += I(x, "session_time");
            else ele += I(x, "session_time");
        }
        return st(1, "required_period", round1(req / 3600), "elective_period", round1(ele / 3600),
                "plan_period", String.valueOf(round1((req + ele) / 3600)));
    }

    // ---------------------------------------------------------------- classes

    private Object clazzUser(Req r) {
        int uid = r.i("user_id");
        JsonObject c = r.s("class_id").isEmpty()
                ? first(filter(classes, x -> has(x, "members", uid) || has(x, "managers", uid))) : clazz(r.s("class_id"));
        if (c == null) return st(0, "users", new JsonArray());
        return st(1, "year", S(c, "year"), "class_name", S(c, "class_name"), "introduction", S(c, "introduction"),
                "users", classUsers(c));
    }

    private JsonArray classUsers(JsonObject c) {
        JsonArray a = new JsonArray();
        for (String k : new String[]{"managers", "members"})
            for (JsonElement e : c.getAsJsonArray(k)) {
                JsonObject u = user(e.getAsInt());
                if (u != null) a.add(json("id", I(u, "id"), "user_type", I(u, "user_type"), "realname", S(u, "realname"),
                        "avatar", S(u, "avatar"), "email", S(u, "email"), "mobile", S(u, "mobile"),
                        "introduction", S(u, "introduction"), "sex", S(u, "sex"), "folk", S(u, "folk")));
            }
        return a;
    }

    /** singn_verify: 2 member or manager, 1 signed up (pending), 0 may sign up. */
    private Object classList(List<JsonObject> list, int uid) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) {
            Integer sign = signups.get(I(c, "id") + ":" + uid);
            int verify = has(c, "members", uid) || has(c, "managers", uid) ? 2 : sign == null ? 0 : sign;
            a.add(json("id", I(c, "id"), "uuid", S(c, "uuid"), "class_name", S(c, "class_name"),
                    "training_type", S(c, "training_type"), "start", S(c, "start"), "end", S(c, "end"),
                    "introduction", S(c, "introduction"), "year", S(c, "year"), "singn_verify", verify,
                    "class_exam", I(c, "class_exam")));
        }
        return st(1, "clazz", a);
    }

    private Object clazzSign(Req r) {
        int uid = r.i("user_id");
        JsonObject c = clazz(r.s("class_id"));
        if (c == null || user(uid) == null || has(c, "members", uid) || has(c, "managers", uid)) return "-1";
        signups.put(I(c, "id") + ":" + uid, 1);
        return "1";
    }

    private Object clazzCourse(Req r) {
        JsonObject c = clazz(r.s("class_id"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (c != null) for (JsonElement e : c.getAsJsonArray("courses")) if (course(e.getAsInt()) != null) list.add(course(e.getAsInt()));
        JsonObject o = courseList(list);
        o.addProperty("status", c == null ? 0 : 1);
        o.addProperty("class_id", c == null ? 0 : I(c, "id"));
        return o;
    }

    private Object clazzSchedule(Req r) {
        JsonObject c = clazz(r.s("class_id"));
        return st(c == null ? 0 : 1, "schedule", c == null ? new JsonArray() : c.getAsJsonArray("schedule"));
    }

    private Object groupList(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject c : filter(classes, x -> has(x, "members", r.i("user_id")) || has(x, "managers", r.i("user_id"))))
            a.add(json("id", I(c, "id"), "uuid", S(c, "uuid"), "name", S(c, "class_name")));
        return st(1, "group", a);
    }

    private Object groupUser(Req r) {
        JsonObject c = clazz(r.s("group_id"));
        return st(c == null ? 0 : 1, "users", c == null ? new JsonArray() : classUsers(c));
    }

    // ---------------------------------------------------------------- photos

    /** id = cursor (0: the newest count), type 1 older / 2 newer than id; newest first; del = ids deleted here. */
    private Object photo(Req r) {
        String rel = r.s("relation_id");
        int id = r.i("id"), count = r.i("count") > 0 ? r.i("count") : 20, uid = r.i("user_id");
        List<JsonObject> list = filter(photos, p -> S(p, "relation_id").equals(rel)
                && (id == 0 || (r.i("type") == 2 ? I(p, "id") > id : I(p, "id") < id)));
        sortBy(list, "id", true);
        JsonArray a = new JsonArray();
        for (JsonObject p : list.subList(0, Math.min(count, list.size()))) {
            JsonObject u = user(I(p, "user_id"));
            a.add(json("id", I(p, "id"), "url", S(p, "url"), "user_id", I(p, "user_id"), "realname", u == null ? "" : S(u, "realname"),
                    "zan", has(p, "zan_users", uid) ? 1 : 0, "zan_count", p.getAsJsonArray("zan_users").size(),
                    "relation_id", rel, "create_time", S(p, "create_time")));
        }
        return st(1, "photo", a, "del", deletedIds("photo:" + rel));
    }

    private Object photoUpload(Req r) {
        int uid = r.i("user_id");
        String rel = r.s("relation_id");
        if (user(uid) == null || clazz(rel) == null || r.files.isEmpty()) return "0";
        for (byte[] img : r.files.values()) {
            int id = nextId++;
            String url = "/photo/" + rel + "/" + id + ".jpg";
            putPhotoFiles(url, img);
            photos.add(json("id", id, "relation_id", rel, "url", url, "user_id", uid, "title", r.s("title"),
                    "create_time", now(), "zan_users", new JsonArray()));
        }
        return "1";
    }

    private void putPhotoFiles(String url, byte[] img) {
        files.put(url, img);
        int slash = url.lastIndexOf('/');
        files.put(url.substring(0, slash + 1) + "s_" + url.substring(slash + 1), img);
    }

    private Object zanCount(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : filter(photos, x -> S(x, "relation_id").equals(r.s("relation_id"))))
            a.add(json("id", I(p, "id"), "zan", has(p, "zan_users", r.i("user_id")) ? 1 : 0,
                    "zan_count", p.getAsJsonArray("zan_users").size()));
        return st(1, "photo", a);
    }

    /** Likes a photo once per user: answers the new count, 0 when refused. */
    private Object zan(Req r) {
        JsonObject p = photoOf(r);
        int uid = r.i("user_id");
        if (p == null || user(uid) == null || has(p, "zan_users", uid)) return "0";
        p.getAsJsonArray("zan_users").add(uid);
        return String.valueOf(p.getAsJsonArray("zan_users").size());
    }

    private Object photoDelete(Req r) {
        JsonObject p = photoOf(r);
        if (p == null || I(p, "user_id") != r.i("user_id")) return "0";
        photos.remove(p);
        deletedIds("photo:" + S(p, "relation_id")).add(I(p, "id"));
        String url = S(p, "url");
        files.remove(url);
        files.remove(url.substring(0, url.lastIndexOf('/') + 1) + "s_" + url.substring(url.lastIndexOf('/') + 1));
        return "1";
    }

    private JsonObject photoOf(Req r) {
        return first(filter(photos, p -> I(p, "id") == r.i("photo_id") && S(p, "relation_id").equals(r.s("relation_id"))));
    }

    // ---------------------------------------------------------------- chat

    /** type 2 (or id 0): up to count messages newer than id; type 1: up to count older; oldest first. */
    private Object chat(Req r) {
        return chatReply(r.s("relation_id"), r.i("id"), r.i("type") == 1 && r.i("id") > 0, r.i("count") > 0 ? r.i("count") : 20);
    }

    private Object chatSubmit(Req r) {
        String rel = r.s("relation_id");
        if (user(r.i("user_id")) == null || clazz(rel) == null || r.s("content").isEmpty())
            return st(0, "chat", new JsonArray(), "del", new JsonArray());
        chats.add(json("id", nextId++, "relation_id", rel, "user_id", r.i("user_id"), "content", r.s("content"), "create_time", now()));
        return chatReply(rel, r.i("id"), false, Integer.MAX_VALUE);
    }

    private JsonObject chatReply(String rel, int id, boolean older, int count) {
        List<JsonObject> list = filter(chats, c -> S(c, "relation_id").equals(rel) && (older ? I(c, "id") < id : I(c, "id") > id));
        sortBy(list, "id", false);
        list = older ? list.subList(Math.max(0, list.size() - count), list.size()) : list.subList(0, Math.min(count, list.size()));
        JsonArray a = new JsonArray();
        for (JsonObject c : list) {
            JsonObject u = user(I(c, "user_id"));
            a.add(json("id", I(c, "id"), "relation_id", rel, "user_id", I(c, "user_id"), "realname", u == null ? "" : S(u, "realname"),
                    "avatar", u == null ? "" : S(u, "avatar"), "content", S(c, "content"), "create_time", S(c, "create_time")));
        }
        return st(1, "chat", a, "del", deletedIds("chat:" + rel));
    }

    // ---------------------------------------------------------------- notices

    /** Notices for everyone (class_id 0) and for the classes of the user (user_id or class_id = the user's id). */
    private Object notice(Req r) {
        int uid = r.s("user_id").isEmpty() ? r.i("class_id") : r.i("user_id");
        List<JsonObject> list = filter(notices, n -> {
            JsonObject c = clazz(S(n, "class_id"));
            return I(n, "class_id") == 0 || c != null && (has(c, "members", uid) || has(c, "managers", uid));
        });
        sortBy(list, "id", true);
        JsonArray a = new JsonArray();
        for (JsonObject n : list)
            a.add(json("id", I(n, "id"), "content", S(n, "content"), "create_time", S(n, "create_time"), "creator", S(n, "creator")));
        return st(1, "notice", a);
    }

    private Object noticeRegister(Req r) {
        JsonArray tags = new JsonArray();
        tags.add(systemUuid);
        for (JsonObject c : filter(classes, x -> has(x, "members", r.i("user_id")) || has(x, "managers", r.i("user_id"))))
            tags.add(S(c, "uuid"));
        return st(1, "tag", tags);
    }

    private Object noticeSend(Req r) {
        JsonObject c = clazz(r.s("class_id")), u = user(r.i("user_id"));
        if (c == null || u == null || !has(c, "managers", I(u, "id")) || r.s("content").isEmpty()) return "0";
        notices.add(json("id", nextId++, "class_id", I(c, "id"), "content", r.s("content"), "create_time", now(),
                "creator", S(u, "realname")));
        return "1";
    }

    // ---------------------------------------------------------------- data helpers

    /** A course as the app reads it, with comment_count and comment_score from the stored comments. */
    private JsonObject courseJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        double sum = 0;
        int n = 0;
        for (JsonObject x : comments) if (I(x, "course_id") == I(c, "id")) {
            sum += num(x.get("score"));
            n++;
        }
        o.addProperty("comment_count", n);
        o.addProperty("comment_score", n == 0 ? 0 : round1(sum / n));
        return o;
    }

    private JsonObject courseList(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        int sn = 1;
        for (JsonObject c : list) {
            if (I(c, "deleted") != 0) continue;
            JsonObject o = courseJson(c);
            o.addProperty("sn", sn++);
            a.add(o);
        }
        return st(1, "course", a);
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject u = user(I(c, "user_id"));
        return json("id", I(c, "id"), "realname", u == null ? "" : S(u, "realname"), "score", num(c.get("score")),
                "comment", S(c, "comment"), "create_time", S(c, "create_time"), "avatar", u == null ? "" : S(u, "avatar"));
    }

    /** Σ⌊session_time/60⌋ / period over the user's chapters of the course, at most 1; 1 once finished. */
    private double progress(int uid, int cid) {
        JsonObject uc = enrolment(uid, cid), c = course(cid);
        if (uc != null && I(uc, "status") == 1) return 1;
        double period = c == null ? 0 : num(c.get("period")), minutes = 0;
        for (JsonObject x : records) if (I(x, "user_id") == uid && I(x, "course_id") == cid) minutes += I(x, "session_time") / 60;
        return period <= 0 ? 0 : Math.min(1, Math.round(minutes / period * 10000) / 10000.0);
    }

    private List<JsonObject> newest(List<JsonObject> list) {
        List<JsonObject> l = new ArrayList<JsonObject>(list);
        Collections.sort(l, (a, b) -> S(b, "create_time").compareTo(S(a, "create_time")));
        return l;
    }

    private List<JsonObject> hot() {
        List<JsonObject> l = new ArrayList<JsonObject>(courses);
        sortBy(l, "elective_count", true);
        return l;
    }

    private List<JsonObject> bestCourses() {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (int id : best) if (course(id) != null) l.add(course(id));
        return l;
    }

    /** Courses whose comma-separated category holds the sort/subject id. */
    private static List<JsonObject> bySort(List<JsonObject> list, String id) {
        return filter(list, c -> Arrays.asList(S(c, "category").split("\\s*,\\s*")).contains(id.trim()));
    }

    private JsonObject user(int id) {
        return find(users, "id", String.valueOf(id));
    }

    private static boolean active(JsonObject u) {
        return u != null && (!u.has("active") || u.get("active").getAsBoolean());
    }

    private JsonObject course(int id) {
        return find(courses, "id", String.valueOf(id));
    }

    /** A class by id or uuid. */
    private JsonObject clazz(String key) {
        JsonObject c = find(classes, "uuid", key);
        return c != null ? c : find(classes, "id", key);
    }

    private JsonObject enrolment(int uid, int cid) {
        return first(filter(userCourses, x -> I(x, "user_id") == uid && I(x, "course_id") == cid));
    }

    private static JsonObject plan(List<JsonObject> list, int id) {
        for (JsonObject p : list) {
            if (I(p, "planID") == id) return p;
            JsonObject ch = plan(objs(p, "children"), id);
            if (ch != null) return ch;
        }
        return null;
    }

    private List<Integer> deletedIds(String key) {
        if (!deleted.containsKey(key)) deleted.put(key, new ArrayList<Integer>());
        return deleted.get(key);
    }

    interface Pred {
        boolean ok(JsonObject o);
    }

    private static List<JsonObject> filter(List<JsonObject> list, Pred t) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) if (t.ok(o)) out.add(o);
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        return null;
    }

    private static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static void sortBy(List<JsonObject> list, String key, boolean desc) {
        Comparator<JsonObject> c = (a, b) -> Double.compare(num(a.get(key)), num(b.get(key)));
        Collections.sort(list, desc ? c.reversed() : c);
    }

    private static boolean has(JsonObject o, String key, int id) {
        if (o.get(key) == null) return false;
        for (JsonElement e : o.getAsJsonArray(key)) if (e.getAsInt() == id) return true;
        return false;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        if (o.get(key) != null && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static int I(JsonObject o, String k) {
        return (int) num(o.get(k));
    }

    private static String S(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : num(e.getAsString());
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject st(int status, Object... kv) {
        JsonObject o = json(kv);
        JsonObject s = json("status", status);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) s.add(e.getKey(), e.getValue());
        return s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = failures.containsKey(path) ? r -> failures.get(path) : routes.get(path);
            if (h != null) {
                Req r = params(ex);
                Object out;
                synchronized (this) {
                    out = h.handle(r);
                }
                if (out instanceof JsonElement) send(ex, 200, JSON, PortalFiles.utf8(GSON.toJson((JsonElement) out)));
                else if (out instanceof Page) send(ex, 200, "text/html; charset=UTF-8", PortalFiles.utf8(((Page) out).html));
                else send(ex, 200, TEXT, PortalFiles.utf8(String.valueOf(out)));
            } else {
                serveFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, TEXT, PortalFiles.utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** Static files with Range/206 support (video/audio seeking, resumed downloads). */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b = files.get(path);
        boolean generated = b == null && path.startsWith("/images/");
        if (generated) b = PortalFiles.png(path);
        if (b == null) {
            send(ex, 404, TEXT, PortalFiles.utf8("not found"));
            return;
        }
        String type = generated || path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg"
                : path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".zip") ? "application/zip"
                : path.endsWith(".xml") ? "text/xml; charset=UTF-8" : path.endsWith(".html") ? "text/html; charset=UTF-8"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] se = range.trim().substring(6).split(",")[0].trim().split("-", 2);
            long len = b.length, start, end;
            try {
                start = se[0].isEmpty() ? Math.max(0, len - Long.parseLong(se[1])) : Long.parseLong(se[0]);
                end = se[0].isEmpty() || se[1].isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(se[1]));
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
            }
            if (start >= len || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, TEXT, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            send(ex, 206, type, Arrays.copyOfRange(b, (int) start, (int) end + 1));
            return;
        }
        send(ex, 200, type, b);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, body.length == 0 || head ? -1 : body.length);
        if (body.length > 0 && !head) {
            OutputStream o = ex.getResponseBody();
            o.write(body);
        }
    }

    private static Req params(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
        if (ct != null && ct.toLowerCase().startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data: fields into r.p, file parts (with a filename) into r.files by field name. */
    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), hdrEnd = indexOf(b, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = attr(headers, "name"), filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"?([^\";\\r\\n]*)").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
