/*
 * Holds, as compile-time string constants, every server address the app calls. Nearly all of them
 * join the HTTP base to a /device/ path, many in the form resource!action; UPDATE_URL and
 * DIGITAL_BOOKS_URL are full addresses on other hosts. Each value is a constant expression, so
 * javac copies it into every class that reads it. After changing HTTP, every caller must be
 * recompiled, not only this class.
 */
package com.callerix.cloudclassroom_sxgbjy;

/**
 * 数据接口
 * 
 */
public class HttpUrls {
	/**
	 * Base for the derived addresses below. It has no trailing slash, so each appended path must
	 * start with a slash: HTTP + "/device/login" gives the login address.
	 */
	public final static String HTTP = "http://portal.example";
	/**
	 * Unlike HTTP, this ends in a slash and builds no other constant in this class. It repeats the
	 * base host as its own literal, so changing HTTP leaves it unchanged.
	 */
	public final static String HTTPCOURSE = "http://portal.example/course/";

	// 对接url
	public static final String TEST_URL = HTTP + "/device/exam_user!getExamList";
	public static final String VERSION_CHECK_URL = HTTP + "/device/version_check";
	public static final String LOGIN_URL = HTTP + "/device/login";
	public static final String COURSE_LIST_URL = HTTP + "/device/course!list";
	public static final String COURSE_URL = HTTP + "/device/course";
	public static final String COURSE_CHANNEL_URL = HTTP + "/device/channel!course";
	/**
	 * Full address on a separate host that names the APK file itself. It does not go through the
	 * HTTP base, so editing HTTP never moves it.
	 */
	public static final String UPDATE_URL = "http://update.example/sx/CloudClassRoom.apk";
	public static final String CATEGORY_URL = HTTP + "/device/category";
	public static final String CHANNEL_URL = HTTP + "/device/channel";
	public static final String COMMENT_LIST_URL = HTTP + "/device/comment!list";
	public static final String UPLOAD_AVATAR_URL = HTTP + "/device/upload_avatar";
	public static final String STUDY_SYNC_URL = HTTP + "/device/study_sync";
	public static final String GROUP_URL = HTTP + "/device/group!list";
	public static final String JOIN_URL = HTTP + "/device/group!join";
	public static final String QUIT_URL = HTTP + "/device/group!quit";
	public static final String GROUP_USER_URL = HTTP + "/device/group!user";
	public static final String COMMENT_SEND_URL = HTTP + "/device/comment!send";
	/**
	 * Also a full address outside the HTTP base, written as one literal with no concatenation.
	 */
	public static final String DIGITAL_BOOKS_URL = "http://books.example/loginByToken";// 好书链接
	public static final String CHANGE_PASSWORD_URL = HTTP + "/device/change_password";// 修改密码
	public static final String COURSE_TYPE_URL = HTTP + "/device/course!type";// 课程分类
	public static final String RESOURCE_URL = HTTP + "/device/resource";// 资源文件
	public static final String PHOTO_UPLOAD_URL = HTTP + "/device/photo!upload";// 上传照片
	public static final String PHOTO_URL = HTTP + "/device/photo";// 照片展示
	public static final String ZAN_URL = HTTP + "/device/photo!zan";// 照片赞
	public static final String PHOTO_ZANCOUNT_URL = HTTP + "/device/photo!zancount";// 获取照片的赞
	public static final String PHOTO_DELETE_URL = HTTP + "/device/photo!delete";// 删除照片
	public static final String CHAT_URL = HTTP + "/device/chat";// 聊天
	public static final String CHAT_SUBMIT_URL = HTTP + "/device/chat!submit";// 聊天
	public static final String CLASS_USER_URL = HTTP + "/device/clazz!user";// 班级列表
	public static final String CLAZZ_COURSE_URL = HTTP + "/device/clazz!course";// 班级课程
	public static final String TEACHING_COURSE_URL = HTTP + "/device/clazz!schedule";// 班级课表
	public static final String COURSE_NOTE_SAVE_URL = HTTP + "/device/course_note!save";// 提交笔记
	public static final String COURSE_NOTE_URL = HTTP + "/device/course_note";// 图文笔记
	/**
	 * Resolves to the same /device/subject address as MICRO_URL below, so both names reach one
	 * endpoint.
	 */
	public static final String SUBJECT_URL = HTTP + "/device/subject";// 获取推送
	public static final String USER_RECORD_URL = HTTP + "/device/user_record";// 学习记录
	public static final String CATCH_EXCEPTION_URL = HTTP + "/device/exception!push";// 上传错误日志
	public static final String GET_EXCEPTION_URL = HTTP + "/device/exception!list";// 获取错误日志
	// nemo微课
	public static final String MICRO_URL = HTTP + "/device/subject";
	// 通知
	public static final String NOTICE_URL = HTTP + "/device/notice";
	// 角色
	public static final String USER_STATUS_URL = HTTP + "/device/user_status";
	// 在线考试
	public static final String EXAM_URL = HTTP + "/device/exam_user!classExam";
	// 评价
	public static final String EVALUATION_URL = HTTP + "/device/evaluation";

	/**
	 * The path is the courseBySortId path of COURSEBYSORTID_URL with PlanId appended, so it is a
	 * separate endpoint and not a parameter of that one.
	 */
	public static final String URL_COURSE_PLAN = HTTP + "/device/courseBySortIdPlanId";
	// 发送验证码
	public static final String URL_SEND_CODE = HTTP + "/device/sendCode";
	// 快速登录
	public static final String URL_QUICK_LOGIN = HTTP + "/device/quickLogin";
	/**
	 * Same /device/search address as SEARCH_URL further down; either name gives an identical
	 * string.
	 */
	public static final String URL_SEARCH = HTTP + "/device/search";

	// 添加班级人数
	public static final String URL_ADD_COUNT = HTTP + "/device/add_user";
	// 删除班级人数
	public static final String URL_DELE_COUNT = HTTP + "/device/del_user";
	// 班级类
	public static final String CLASS = HTTP + "/device/clazz";
	// 用户班级
	public static final String USER_CLASS = HTTP + "/device/user_class";
	// 获取课程根据分类id
	public static final String COURSEBYSORTID_URL = HTTP + "/device/courseBySortId";
	// 从本地拿到子类（也就是课程类型接口）
	public static final String SORTCHILD_URL = HTTP + "/device/courseSortChild";
	// 学习通知接口
	public static final String NOTICE_REGISTER_URL = HTTP + "/device/notice!register";
	// 管理班级接口
	public static final String MANAGER_CLASS = HTTP + "/device/teacher_class";
	// 搜索
	public static final String SEARCH_URL = HTTP + "/device/search";
	// 学员随机访问修改、查询学员的课程表
	public static final String USER_COURSE_URL = HTTP + "/device/user_course";
	// 申请加入学习班级
	public static final String STUDY_CLASS_APPLY = HTTP + "/device/clazz!sign";
	// 推送通知接口
	public static final String SEND_NOTICE_URL = HTTP + "/device/notice!send";
	/**
	 * Despite the lower-case names, these two are still static final constants. Their paths are
	 * the newCourse and hot actions on the same channel resource as CHANNEL_URL and
	 * COURSE_CHANNEL_URL.
	 */
	public static final String channel_newCourse_url = HTTP + "/device/channel!newCourse";// 最新课程接口
	public static final String channel_hot_url = HTTP + "/device/channel!hot";// 最热课程接口

	/**
	 * Writing final static here is equivalent to the static final order used elsewhere; both make
	 * compile-time constants.
	 */
	public final static String COURSE_YEAR_URL = HTTP + "/device/course!year"; // 年份课程
	public final static String RECOMMEND_URL = HTTP + "/device/recommend"; // 专题推荐列表
	public final static String COURSE_ELECTIVE_URL = HTTP + "/device/course!elective"; // 课程关注
	public final static String COURSE_UNELECTIVE_URL = HTTP + "/device/course!unelective"; // 取消课程关注
	public final static String COURSE_EXAM_URL = HTTP + "/device/course_exam!start"; // 考试启动
	public final static String TEACHER_URL = HTTP + "/device/teacher!course"; // 老师
	public static final String DATETIME_URL = HTTP + "/device/datetime"; // 获取播放上传时间
	public static final String TEACHER_MORE_URL = HTTP + "/device/teacher"; // 获取老师详细信息
	// 获取推荐课程接口
	public final static String RECOMMENDCOURSE_URL = HTTP + "/device/recommendCourse";

}
