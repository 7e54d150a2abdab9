/*
 * Keeps one SQLite database per logged-in user for a learning app and wraps it in query and update
 * helpers built on xUtils DbUtils. getInstance reads user_id from the private "config" preferences
 * and opens "<user_id>_CloudClassRoom.db", creating thirteen entity tables if they are missing; it
 * returns null while no user_id is stored. The helpers cover notices, chats, photos, courses with
 * user and class enrolments, SCORM chapters with study time and play position, and download
 * records for resources and course chapters, each tracked by an integer status. Many read helpers
 * catch DbException, print it and return 0, false, null or an empty list, while the helpers that
 * call getDatabase().execSQL let errors propagate. After the user changes, releaseInstance must be
 * called so that the next getInstance opens that user's file.
 */
package com.callerix.cloudclassroom_sxgbjy.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.callerix.cloudclassroom_sxgbjy.DownloadStatus;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.bean.Channel;
import com.callerix.cloudclassroom_sxgbjy.bean.Chat;
import com.callerix.cloudclassroom_sxgbjy.bean.Class_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_resource;
import com.callerix.cloudclassroom_sxgbjy.bean.GroupList;
import com.callerix.cloudclassroom_sxgbjy.bean.MyMultimedia;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.bean.Resource;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Class;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The static instance holds one DbUtils, so callers share the database of whichever user was
 * stored when the instance was built, until releaseInstance clears it.
 */
public class MyDbHelper {
	
	/**
	 * Only the suffix of the file name; the constructor prefixes the user id, so user_id "42"
	 * opens "42_CloudClassRoom.db".
	 */
	private static final String DBNAME = "CloudClassRoom.db";
	/**
	 * volatile so the unlocked null check in getInstance sees a fully built object; it stays null
	 * until a user_id exists and is reset by releaseInstance.
	 */
	private static volatile MyDbHelper instance = null;
	private DbUtils dbUtils;
	/**
	 * Shared static handle to the "config" preferences; both getInstance and the constructor
	 * assign it before reading user_id.
	 */
	private static SharedPreferences sp;

	/**
	 * Only reached from getInstance after it has seen a user_id other than "no". The database is
	 * created on the application context, not on the context passed in, so an Activity passed here
	 * is not held by DbUtils.
	 */
	private MyDbHelper(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		String user_id = sp.getString("user_id", "no");
		dbUtils = DbUtils.create(MyApplication.getAppContext(), user_id
				+ "_" + DBNAME);
		// The tables share one try block, so a DbException on one table skips the tables after it;
		// the exception is only printed and the helper is still returned.
		try {
			dbUtils.createTableIfNotExist(Notice.class);
			dbUtils.createTableIfNotExist(User_Course.class);
			dbUtils.createTableIfNotExist(Course.class);
			dbUtils.createTableIfNotExist(Channel.class);
			dbUtils.createTableIfNotExist(Download_Course.class);
			dbUtils.createTableIfNotExist(Resource.class);
			dbUtils.createTableIfNotExist(Chat.class);
			dbUtils.createTableIfNotExist(Class_Course.class);
			dbUtils.createTableIfNotExist(MyMultimedia.class);
			dbUtils.createTableIfNotExist(Photo.class);
			dbUtils.createTableIfNotExist(Scorm.class);
			dbUtils.createTableIfNotExist(User_Class.class);
			dbUtils.createTableIfNotExist(Download_resource.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked locking: the second null check inside the lock stops two threads from both
	 * building an instance. When user_id is missing the method returns null and a later call tries
	 * again. Once an instance exists, the context and any later change of user_id are ignored
	 * until releaseInstance runs.
	 */
	public static MyDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (MyDbHelper.class) {
				if (instance == null) {
					sp = context.getSharedPreferences("config",
							Context.MODE_PRIVATE);
					String user_id = sp.getString("user_id", "no");
					if (!user_id.equals("no")) {
						instance = new MyDbHelper(context);
					}
				}
			}
		}
		return instance;
	}

	/**
	 * 释放实例，下次getInstance的时候用当前用户的数据重新实例
	 */
	public static void releaseInstance() {
		instance = null;
	}

	/**
	 * 获取dbUtils对象，用于访问数据库
	 */
	public DbUtils getDbUtils() {
		// Gives callers direct access to the same per-user database for queries that have no
		// helper here.
		return dbUtils;
	}

	/** 转义SQL字符串中的单引号 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil
		// becomes O''Neil. null is passed through unchanged, so concatenating the result writes
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 将值转为SQL字符串常量，已是单个带引号常量的保持不变 */
	private static String toSqlLiteral(String value) {
		if (value == null) {
			return "NULL";
		}
		// Strips the outer quotes, removes every doubled quote, and treats the value as one
		// finished literal only if no lone quote remains. "'2016%'" and "'a''b'" are kept as they
		// are. "'a'b'" still has a lone quote, so it is escaped and wrapped into "'''a''b'''". A
		// plain 2016% becomes '2016%'. The length check makes a lone "'" take the escaping path
		// and become "''''".
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")
				&& value.substring(1, value.length() - 1).replace("''", "").indexOf('\'') < 0) {
			return value;
		}
		return "'" + escapeSql(value) + "'";
	}
	
	/**
	 * Matches on the notice id only; false covers both a missing row and a failed query.
	 */
	public boolean isNoticeWith(int id) {
		boolean isHave = false;
		try {
			Notice mNotice = dbUtils.findFirst(Selector.from(
					Notice.class).where("id", "=", id));
			if (mNotice != null) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * Uses bound arguments, so quotes in the content need no escaping. is_read is left as it is,
	 * so re-saving a notice's text keeps its read state. An SQLException from execSQL is not
	 * caught here.
	 */
	public void updateIsContent(Notice mNotice) {
		String sql = "update notice set content=?,create_time=? where id=?";

		Object[] bindArgs = { mNotice.getContent(),mNotice.getCreate_time(),mNotice.getId()};

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * Lists every notice, highest id first, because the true flag of orderBy asks for descending
	 * order. On a DbException the empty list created first is returned.
	 */
	public List<Notice> getNoticeList(String uuid) {
		List<Notice> mList = new ArrayList<Notice>();
		try {
			mList = dbUtils.findAll(Selector.from(Notice
					.class).orderBy("id", true));
			} catch (DbException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	public String getAvatar(int user_id){
		// The inner query keeps one row per user_id and avatar pair. The first row for this user
		// is returned; no row or a DbException gives an empty string.
		String sqlString = "select * from (select * from chat group by user_id,avatar order by create_time desc) where user_id="+user_id;
		String avatar = "";
		try {
			List<Chat> list = dbUtils.findAll(Chat.class, sqlString);
			if (list != null && list.size() > 0)
				avatar = list.get(0).getAvatar();
		} catch (DbException e) {
			avatar = "";
		}
		return avatar;
	}
	
	/**
	 * Loads every notice whose is_read is 0 and returns the list size; no rows and a failed query
	 * both give 0.
	 */
	public int getIntNewNotice(String uuid) {
		int count = 0;
		List<Notice> mList = null;
		try {
			mList = dbUtils.findAll(Selector.from(Notice
					.class).where("is_read", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mList != null && mList.size() > 0) {
			count = mList.size();
		}
		return count;
	}
	

	// 获取公告中的通知是否已读
	public int getIsRead(int id) {
		// Stays 0 when the notice row is missing or the query fails, so an absent notice looks the
		// same as an unread one to callers.
		int Is_Read = 0;
		try {
			Notice mNotice = dbUtils.findFirst(Selector.from(
					Notice.class).where("id", "=", id));
			if(mNotice != null){
				Is_Read = mNotice.getIs_read();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return Is_Read;
	}
	
	// 更新公告中的通知是否已读
	public void updateIsRead(int id) {
		String sql = "update notice set is_read = 1 where id = '" + id + "'";
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**判断该课程有没有被缓存过*/
	public boolean isCourseHave(int id){
		boolean isHave = false;
		try {
			Course mCourse = dbUtils.findFirst(Selector.from(
					Course.class).where("id", "=", id));
			if (mCourse != null) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	public boolean deleteCourseById(int id) {
		try {
			// Turns on transaction wrapping in the shared DbUtils object, so the setting also
			// applies to later writes made through this helper.
			dbUtils.configAllowTransaction(true);
			dbUtils.delete(Course.class, WhereBuilder.b("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Counts by loading every photo row for the relation; 0 on failure.
	 */
	public int getPhotoSize(String relation_id) {
		int count = 0;
		try {
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("relation_id", "=", relation_id));
			if (list != null) {
				count = list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Only courses whose deleted column is 0 are returned; a deleted or missing course gives null.
	 */
	public Course findCourseById(int id) {

		try {
			List<Course> list = dbUtils
					.findAll(Selector.from(Course.class)
							.where("id", "=", id).and(WhereBuilder.b(
									"deleted", "=", 0)));
			if(list!= null && list.size()>0){
				return list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The list is sorted by id descending, so its first row holds the largest photo id; 0 when the
	 * relation has no photos or the query fails.
	 */
	public int getMaxPhotoId(String relation_id) {
		int id = 0;
		try {
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class).where("relation_id", "=", relation_id).orderBy("id", true));
			if(list!= null && list.size()>0){
				id =list.get(0).getId();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Returns a new ArrayList that the caller may change; it stays empty when the query throws a
	 * DbException.
	 */
	public ArrayList<GroupList> getGroupList(){
		ArrayList<GroupList> list = new ArrayList<GroupList>();
		try {
			list.addAll(dbUtils.<GroupList>findAll(Selector
					.from(GroupList.class)));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Online mode returns every resource of the relation. Offline mode keeps only resources joined
	 * to a download_resource row with status 3, newest create_time first.
	 */
	public List<Resource> getResource(String relation_id,boolean isonLine){
		List<Resource> list = new ArrayList<Resource>();
		try {
			if (isonLine) {
				list = dbUtils.findAll(Selector
						.from(Resource.class)
						.where("relation_id", "=", relation_id));
			} else {
				// relation_id is escaped before it is placed in the quoted literal; a null value
				// is written as the text null inside the quotes.
				String sql = "select resource.* from resource inner join download_resource on download_resource.resource_id=resource.id where download_resource.status = 3 and resource.relation_id = '"
						+ escapeSql(relation_id) + "' order by resource.create_time desc";
				list = dbUtils.findAll(Resource.class,
						sql);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns every cached course, including those whose deleted column is set.
	 */
	public List<Course> getCourseList() {
		List<Course> list = new ArrayList<Course>();
		try {
			list = dbUtils.findAll(Selector.from(Course.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**按分类获取资源列表*/
	public List<Resource> getResources(String uu_id) {
		List<Resource> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Resource.class).where("category", "=", uu_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * The "==" operator is passed through to SQLite, which treats it as equality, the same as "=".
	 */
	public Photo getPhoto(int id, String relation_id) {
		Photo obj = null;
		try {
			List<Photo> list = dbUtils.findAll(Selector
					.from(Photo.class)
					.where("relation_id", "=", relation_id)
					.and("id","==",id));
			if (list != null && list.size() > 0) {
				obj = list.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return obj;
	}

    /**
     * begin is used as the row limit, not as an offset: with begin 20 this returns the 20 photos
     * with the highest ids, newest first. It returns null on failure.
     */
    public List<Photo> getPhotos(int begin,String relation_id) {
        try {
            List<Photo> list = dbUtils.findAll(Selector
                    .from(Photo.class)
                    .where("relation_id", "=", relation_id)
                    .orderBy("id",true)
                    .limit(begin));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Looks up the enrolment by course_id, not by the enrolment row's own id.
	 */
	public boolean isUserCourseHave(int id){
		boolean isHave = false;
		try {
			User_Course mUser_Course = dbUtils.findFirst(Selector.from(
					User_Course.class).where("course_id", "=", id));
			if (mUser_Course != null) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * 判断该 relation_id 下是否有聊天信息
	 */
	public boolean hasChats(String relation_id) {
		boolean flag = false;
		try {
			List<Chat> list = dbUtils.findAll(Selector.from(Chat.class)
					.where("relation_id", "=", relation_id));
			if (list != null && list.size()>0) {
				flag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**获取该 relation_id 下的聊天信息*/
	public List<Chat> getChats(int count,String relation_id) {
		try {
			List<Chat> list = dbUtils.findAll(Selector
					.from(Chat.class)
					.where("relation_id","=", relation_id)
					.orderBy("id",true)
					.limit(count));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 删除聊天信息
	 * @param id - 要删除的聊天记录id
	 */
	public void deleteChat(int id){
		try {
			dbUtils.delete(Chat.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取最新聊天记录id
	 */
	public int getMaxChatId(String relation_id){
		int id = 0;
		try {
			List<Chat> list = dbUtils.findAll(Selector.from(Chat.class)
					.where("relation_id", "=", relation_id)
					.orderBy("id", true));
			if(list.size()>0&& list!=null){
				id = list.get(0).getId();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * 查询该 relation_id 下是否有指定id的聊天记录
	 * @param id - 查询当前id
	 * @return true - 本地库中有该条记录    false - 没有该条记录
	 */
	public boolean hasChat(int id, String relation_id){
		boolean flag = false;
		try {
			List<Chat> list = dbUtils.findAll(Selector.from(Chat.class)
					.where("id","==",id).and("relation_id", "=", relation_id));

			if(list != null && list.size() > 0)
				flag = true;
			else
				flag = false;
		} catch (DbException e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**根据课程id获取用户课程*/
	public User_Course findUserCourseById(int id) {
		User_Course mUser_Course = null;
		try {
			// Takes the first user course row for the course id. Returns null if there is none or the query fails.
			List<User_Course> list = dbUtils
					.findAll(Selector.from(User_Course.class)
							.where("course_id", "=", id));
			if(list != null && list.size() > 0)
				mUser_Course = list.get(0);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mUser_Course;
	}	
	
	/**
	 * Reads zan_count from the photo row; a missing photo or a failed query gives 0.
	 */
	public int getZanCount(int id) {
		int count = 0;
		try {
			List<Photo> list = dbUtils.findAll(Selector
					.from(Photo.class)
					.where("id", "==",id));
			if (list != null && list.size()>0) {
				count = list.get(0).getZan_count();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Both columns are overwritten with the values given and nothing is incremented here, so a
	 * count read through getZanCount has to be adjusted before it is passed in. An SQLException is
	 * not caught.
	 */
	public void setzan(int id, int zan,int zanCount) {
		String sql = "update photo set zan=?,zan_count=? where id=?";
		Object[] bindArgs = { zan,zanCount,id};
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * Ordered by enrolment id, highest first.
	 */
	public List<User_Course> getUserCourseList() {
		List<User_Course> list = new ArrayList<User_Course>();
		try {
			list = dbUtils.findAll(Selector.from(User_Course
					.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除指定课程id的用户课程
	 * @param id 课程id
	 * @return 返回执行结果
	 */
	public boolean deleteUserCourseById(int id) {
		boolean flag = true;
		try {
			String sql = "delete from user_course where course_id="+id;
			dbUtils.getDatabase().execSQL(sql);
			flag = true ;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false ;
		}
		return flag;
	}
	
	/**
	 * Checks class enrolments by course_id; false on a missing row or a failed query.
	 */
	public boolean isClassCourseHave(int id) {
		boolean isHave = false;
		try {
			Class_Course mClass_Course = dbUtils.findFirst(Selector.from(
					Class_Course.class).where("course_id", "=", id));
			if (mClass_Course != null) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**根据课程id获取班级课程*/
	public Class_Course findClassCourseById(int id) {
		Class_Course mClass_Course = null;
		try {
			List<Class_Course> list = dbUtils
					.findAll(Selector.from(Class_Course.class)
							.where("course_id", "=", id));
			if(list != null && list.size() > 0)
				mClass_Course = list.get(0);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mClass_Course;
	}	
	
	/**
	 * Ordered by class enrolment id, highest first; empty when the query throws.
	 */
	public List<Class_Course> getClassCourse() {
		List<Class_Course> list = new ArrayList<Class_Course>();
		try {
			list = dbUtils.findAll(Selector.from(Class_Course
					.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 删除指定课程id的班级课程
	 * @param id 课程id
	 * @return 返回执行结果
	 */
	public boolean deleteClassCourseById(int id) {
		boolean flag = true;
		try {
			String sql = "delete from class_course where course_id="+id;
			dbUtils.getDatabase().execSQL(sql);
			flag = true ;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false ;
		}
		return flag;
	}
	
	/**
	 * 加载课件列表
	 * @param courseType 查询类型(1-11)
	 * @param flag 完成年份、分类id或班级id，视查询类型而定
	 * @param defaultTitle 讲师名称(类型11)
	 */
	public List<DownCourse> getCourseList(int courseType, int flag, String defaultTitle) {
		String sqlStr = null;
		switch (courseType) {
		case 1:
			sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id "
					+ "where course.course_type = 0 and user_course.status = 0 order by user_course.elective_time desc";
			break;
		case 2:
			sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id "
					+ "where course.course_type = 1 and user_course.status = 0 order by user_course.elective_time desc";
			break;
		case 3:
			sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id "
					+ "where user_course.status = 1 and user_course.complete_year like '"+flag+"%' order by course.course_no";
			break;
		case 4:
			sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id "
					+ "inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id order by download_course.[create_time] desc";
			break;
		case 5:
			sqlStr = "select distinct course.* from course inner join channel on channel.course_id= course.id "
					+ "where channel.channel_id = 1 and datetime(create_time) > '"+DateUtil.getBetweenTime(-30)+"'ORDER BY channel.sn";
			break;
		case 6:
			sqlStr = "select distinct course.* from course inner join channel on channel.course_id= course.id "
					+ "where channel.channel_id = 2 ORDER BY channel.sn";
			break;
		case 7:
			sqlStr = "select distinct course.* from course inner join channel on channel.course_id= course.id "
					+ "where channel.channel_id = 3 ORDER BY channel.sn";
			break;
		case 8:
			// The four patterns find flag as one item of a comma-separated category list: in the
			// middle, at the start, at the end, or as the whole value. With category "3,12,7",
			// flag 12 matches '%,12,%', 3 matches '3,%' and 7 matches '%,7'. A category of "112,5"
			// does not match 12, because each pattern is anchored by a comma or by the end of the
			// text.
			sqlStr = "select distinct course.* from course where category like '%,"+flag+",%' or category like '"+flag+",%' or category like '%,"+flag+"' or category like "+flag+" order by course.course_no";
			break;
		case 9:
			sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join class_course on class_course.course_id = course.id where class_course.class_id = "+flag+" order by course.course_no";
			break;
		case 10:
			sqlStr = "select distinct course.* from course where category like '%,"+flag+",%' or category like '"+flag+",%' or category like '%,"+flag+"' or category like "+flag+" order by course.course_no";
			break;
		case 11:
			// The lecturer name is escaped, so a name that contains a quote stays inside the
			// literal.
			sqlStr = "select distinct course.* from course where lecturer = '"+escapeSql(defaultTitle)+"' order by course.course_no";
		    break;
		}
		return getList_CourseList(sqlStr);
	}
	
	// 获取已下载课程列表的信息
	public List<DownCourse> getDownCourseList() {
		List<DownCourse> list = new ArrayList<DownCourse>();
		List<Course> list1 = new ArrayList<Course>();
		String sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id "
				+ "inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id order by download_course.[create_time] desc";
		DownCourse mCourse;
		try {
			list1 = dbUtils.findAll(Course.class, sqlStr);
			for (int i = 0; i < list1.size(); i++) {
				mCourse = new DownCourse();
				mCourse.setId(list1.get(i).getId());
				mCourse.setCategory(list1.get(i).getCategory());
				mCourse.setComment_count(list1.get(i).getComment_count());
				mCourse.setComment_score(list1.get(i).getComment_score());
				mCourse.setCourse_introduction(list1.get(i).getCourse_introduction());
				mCourse.setCourse_name(list1.get(i).getCourse_name());
				mCourse.setCourse_no(list1.get(i).getCourse_no());
				mCourse.setCourse_type(list1.get(i).getCourse_type());
				mCourse.setCourseware_type(list1.get(i).getCourseware_type());
				mCourse.setCreate_time(list1.get(i).getCreate_time());
				mCourse.setCredit(list1.get(i).getCredit());
				mCourse.setDeleted(list1.get(i).getDeleted());
				mCourse.setElective_count(list1.get(i).getElective_count());
				mCourse.setFlag(false);
				mCourse.setIs_test(list1.get(i).getIs_test());
				mCourse.setLecturer(list1.get(i).getLecturer());
				mCourse.setLecturer_avatar(list1.get(i).getLecturer_avatar());
				mCourse.setLecturer_introduction(list1.get(i).getLecturer_introduction());
				mCourse.setLogo1(list1.get(i).getLogo1());
				mCourse.setLogo2(list1.get(i).getLogo2());
				mCourse.setPeriod(list1.get(i).getPeriod());
				mCourse.setSn(list1.get(i).getSn());
				list.add(mCourse);
			}
		} catch (DbException e) {

		}
		return list;
	}

	/**
	 * Runs any SQL whose columns map onto Course, then copies 21 Course fields into new DownCourse
	 * objects with flag set to false. A field not copied here stays at its default in the result,
	 * so a new Course field needs a line here and in getDownCourseList. A DbException from findAll
	 * happens before the loop, which leaves the list empty.
	 */
	public List<DownCourse> getList_CourseList(String sqlStr) {
		List<DownCourse> list = new ArrayList<DownCourse>();
		List<Course> list1 = new ArrayList<Course>();

		DownCourse mCourse;
		try {
			list1 = dbUtils.findAll(Course.class, sqlStr);
			for (int i = 0; i < list1.size(); i++) {
				mCourse = new DownCourse();
				mCourse.setId(list1.get(i).getId());
				mCourse.setCategory(list1.get(i).getCategory());
				mCourse.setComment_count(list1.get(i).getComment_count());
				mCourse.setComment_score(list1.get(i).getComment_score());
				mCourse.setCourse_introduction(list1.get(i).getCourse_introduction());
				mCourse.setCourse_name(list1.get(i).getCourse_name());
				mCourse.setCourse_no(list1.get(i).getCourse_no());
				mCourse.setCourse_type(list1.get(i).getCourse_type());
				mCourse.setCourseware_type(list1.get(i).getCourseware_type());
				mCourse.setCreate_time(list1.get(i).getCreate_time());
				mCourse.setCredit(list1.get(i).getCredit());
				mCourse.setDeleted(list1.get(i).getDeleted());
				mCourse.setElective_count(list1.get(i).getElective_count());
				mCourse.setFlag(false);
				mCourse.setIs_test(list1.get(i).getIs_test());
				mCourse.setLecturer(list1.get(i).getLecturer());
				mCourse.setLecturer_avatar(list1.get(i).getLecturer_avatar());
				mCourse.setLecturer_introduction(list1.get(i).getLecturer_introduction());
				mCourse.setLogo1(list1.get(i).getLogo1());
				mCourse.setLogo2(list1.get(i).getLogo2());
				mCourse.setPeriod(list1.get(i).getPeriod());
				mCourse.setSn(list1.get(i).getSn());
				list.add(mCourse);
			}
		} catch (DbException e) {
			
		}
		return list;
	}
	
	/**
	 * 
	 * @param year -已完成的时间
	 */
	public List<DownCourse> getCourseListYWC(String year) {
		String sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id "
				+ "where user_course.complete_year like '" + escapeSql(year)
				+ "%' and user_course.status = 1 order by course.course_no";
		return getList_CourseList(sqlStr);
	}

	/**
	 * 
	 * @param year -课程创建时间
	 */
	public List<DownCourse> getCourseListGCJT(String year) {
		String sqlStr = "select distinct course.* from course where course.create_time like '"+ escapeSql(year)+ "%' order by course.course_no";
		return getList_CourseList(sqlStr);
	}

	/**
	 * 删除此用户在本地私有库中的所有课程
	 */
	public void deleteUserCourse() {

		dbUtils.configAllowTransaction(true);
		try {
			dbUtils.execNonQuery("DELETE FROM user_course");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches the photo by id alone, for any relation.
	 */
	public boolean hasPhoto(int id){
		boolean flag = false;
		try {
			List<Photo> list = dbUtils.findAll(Selector.from(Photo.class)
					.where("id","==",id));
			if(list != null && list.size() > 0) //本地库中有该照片记录
				flag = true;
			else //本地库中没有该照片记录
				flag = false;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public void deletePhoto(int id){
		try {
			dbUtils.delete(Photo.class, WhereBuilder.b("id", "==", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 删除该分类下的本地课程，并保存新的课程列表
	 * @param subject_id 分类id
	 * @param course 课程列表
	 */
	public void deleteSubjectCourse(int subject_id, List<Course> course) {
		// The delete uses the same four category patterns as getCourseList, so only courses that
		// list subject_id as a whole item are removed before the new list is saved.
		String sqlStr = "delete from course where category like '%,"+subject_id+",%' or category like '"+subject_id+",%' or category like '%,"+subject_id+"' or category like "+subject_id;
		dbUtils.configAllowTransaction(true);
		try {
			// The delete and the save are separate calls; if saveAll throws, the exception is only
			// printed and the old rows of the category are already gone.
			dbUtils.execNonQuery(sqlStr);//删除本地库中该分类下的课程信息
			dbUtils.saveAll(course);//保存新的课程信息
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the cached row whatever its deleted value, or null when it is missing or the query
	 * fails.
	 */
	public Course getCourseHave(int id) {
		Course course = null;
		try {
			course = dbUtils.findFirst(Selector.from(
					Course.class).where("id", "=", id));
			if (course != null) {
				return course;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the course's chapter rows; a DbException is swallowed and leaves an empty list.
	 */
	public List<Scorm> getScrom (int id) {
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			list = dbUtils.findAll(Scorm.class, WhereBuilder.b("course_id", "=", id));
		} catch (DbException e) {
			
		}
		return list;
	}
	
	//删除课件
	public void deleteCourse(int course_id,String courseNo) {
		// Chapter download ids are matched by the prefix course_id followed by "_". The underscore
		// is escaped because in LIKE it would match any single character: for course 12 the
		// pattern '12\_%' matches "12_3" but not "123_4" or "12x3".
		String sql = "delete from download_course where download_course.[course_sco_id] like '"+course_id+"\\_%' escape '\\'";
		dbUtils.getDatabase().execSQL(sql);
		// After the rows are gone, the course's folder from MyApplication.getCourseDir(courseNo)
		// is deleted through FileUtil. An SQLException from the delete above stops the method
		// before the files are removed.
		FileUtil.delete(new File(MyApplication.getCourseDir(courseNo)));
	}
	
	/**
	 * 取消选课，删除用户课程记录及已下载的课件
	 * @param course_id  课程id
	 * @param course_no  课程编号
	 */
	public void unelectiveCourse(int course_id,String course_no){
		
		try {
			// The enrolment is deleted first; a DbException here skips deleteCourse, so download
			// rows and files are kept. An SQLException thrown inside deleteCourse is not caught
			// here.
			dbUtils.delete(User_Course.class, WhereBuilder.b("course_id", "=", course_id));
			deleteCourse(course_id,course_no);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//频道1中指定时间之后创建的课程
	public List<DownCourse> loadCourseList(String CreatTime) {
		String sqlStr = "select distinct course.* from course inner join channel on channel.course_id= course.id "
				+ "where channel.channel_id = 1 and datetime(create_time) > '"+escapeSql(CreatTime)+"'ORDER BY channel.sn";
		return getList_CourseList(sqlStr);
	}

	public List<DownCourse> loadNYCourseList(String CreatTime) {
		String sqlStr = "select distinct course.* from course inner join channel on channel.course_id= course.id "
				+ "where channel.channel_id = 1 and course.create_time like "+toSqlLiteral(CreatTime)+" ORDER BY channel.sn";
		return getList_CourseList(sqlStr);
	}

	/**
	 * Sets learn_times to the given value; it does not add to the stored count.
	 */
	public void updateScorm(String course_sco_id, int current_Study_Times) {
		String sql = "update scorm set learn_times= ? where course_sco_id = ?";

		Object[] bindArgs = { current_Study_Times, course_sco_id };

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * Writes the same column as updateScoSessionTime, with the arguments in the other order; the
	 * value replaces the old session_time.
	 */
	public void updateCurrentStudyDuration(String course_sco_id, int study_duration) {
		String sql = "update scorm set session_time= ? where course_sco_id = ?";
		Object[] bindArgs = { study_duration, course_sco_id };
		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	//子节点
	public List<Scorm> getChildScrom (String sco_id) {
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			list = dbUtils.findAll(Scorm.class, WhereBuilder.b("group_id", "=", sco_id));
		} catch (DbException e) {

		}
		return list;
	}

	// 根据资源id来获取当前状态
	public int getDownloadStatus(String id) {
		int status = 0;
		Download_resource mDownload;
		try {
			mDownload = dbUtils.findFirst(Selector.from(Download_resource.class)
					.where("resource_id", "==", id));
			if (mDownload != null) {
				status = mDownload.getStatus();
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * 删除资源id对应的下载记录
	 * @param id 资源id
	 */
	public void deleteResource(String id){
		try {
			dbUtils.delete(Download_resource.class, WhereBuilder.b("resource_id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does the same delete on download_course as deleteCourseItem.
	 */
	public void deleteCourseSco(String id) {
		try {
			dbUtils.delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses save, which inserts, whereas saveDownloadCourse uses saveOrUpdate.
	 */
	public void saveDownloadResource(Download_resource download){
		try {
			dbUtils.save(download);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**获取状态为2的资源下载列表，按创建时间排序*/
	public List<Download_resource> getWaitDownload(){
		List<Download_resource> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_resource.class)
					.where("status","=","2").orderBy("create_time"));
			if(list != null){
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取等待下载的课件
	 */
	public List<Download_Course> getWaitDownloadCourse(){
		List<Download_Course> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status","=","1").or("status", "=", "7").orderBy("create_time"));
			if(list != null){
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取正在下载的课件列表
	 */
	public List<Download_Course> getINTODownloadCourse(){
		List<Download_Course> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status","=","2").or("status", "=", "3").orderBy("create_time"));
			if(list != null){
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**获得状态为1的资源下载数量*/
	public int getDownloadingCount(){
		List<Download_resource> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_resource.class)
					.where("status", "=", "1"));
			if(list != null){
				return list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 0 when there are no matching rows or the query fails.
	 */
	public int getDownloadingCourseCount(){
		List<Download_Course> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_Course.class)
					.where("status", "=", "2").or("status","=","3"));
			if(list != null){
				return list.size();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 通过id查一个Resource
	 */
	public Resource getmResource(String id){
		Resource mResource = null;
		try {
			mResource = dbUtils.findFirst(Selector.from(Resource.class).where("id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mResource;
	}
	
	/**更新Resource的下载状态*/
	public void updateDownloadStatus(String id, int status) {
		// status is an int and needs no quotes; the resource id is escaped inside its literal.
		// Updating an unknown id changes no rows.
		String sql = "update download_resource set status = "+status+" where resource_id = '" + escapeSql(id) + "'";
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bound arguments; an SQLException is not caught.
	 */
	public void updateDownloadProgress(String downloadId, int progress){
		String sql = "update download_resource set progress=? where resource_id=?";
		Object[] objs = { progress, downloadId };
		dbUtils.getDatabase().execSQL(sql, objs);
	}
	
	/**
	 * Returns -1 when there is no download record, which lets callers tell "never queued" apart
	 * from every stored status, unlike DownloadStatus, which returns 0.
	 */
	public int check_Download_Status(String id){
		int status = -1;
		try {
			Download_Course c = dbUtils.findFirst(Selector
					.from(Download_Course.class)
					.where("course_sco_id", "=", id));
			if (c != null) {
				status = c.getStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	// 根据course_sco_id获取课件下载信息
	public Download_Course get_Download_Course(String id){
		Download_Course c = null; 
		try {
			c = dbUtils.findFirst(Selector
					.from(Download_Course.class)
					.where("course_sco_id", "=", id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * saveOrUpdate updates the row that has the same id and inserts one otherwise, so saving a
	 * record again does not add a duplicate row.
	 */
	public void saveDownloadCourse(Download_Course download_Course) {
		try {
			dbUtils.saveOrUpdate(download_Course);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过SCO_ID，来获取已经下载的课程对象
	 */
	public Course getCourseD(String scoID) {
		List<Course> list = new ArrayList<Course>();
		// The inner joins require an enrolment, a chapter row and a download row, so a downloaded
		// chapter of a course the user is no longer enrolled in gives null. A DbException is
		// swallowed and also gives null.
		String sql = "select course.* from course inner join user_course on user_course.course_id= course.id inner join scorm on scorm.[course_id] = course.id "
				+ "inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[course_sco_id] ='"
				+ escapeSql(scoID) + "' order by course.course_no";
		Course c = null;
		try {
			list = dbUtils.findAll(Course.class, sql);
			c = list.size() > 0 ? list.get(0) : null;
		} catch (DbException e) {

		}
		return c;
	}
	
	/**
	 * 通过SCO_ID，来获取已经下载的课件对象
	 */
	public Scorm getScormD(String scoID){
		List<Scorm> list = new ArrayList<Scorm>();
		// Returns the chapter only if a download_course row exists for it; the download status is
		// not checked.
		String sql = "select scorm.* from scorm inner join download_course on download_course.[course_sco_id] = scorm.course_sco_id where download_course.[course_sco_id] ='"+ escapeSql(scoID) + "'";
		Scorm scorm = null;
		try {
			list = dbUtils.findAll(Scorm.class, sql);
			scorm = list.size() > 0 ? list.get(0) : null;
		} catch (DbException e) {

		}
		return scorm;
	}
	
	/**
	 * 更新报名人数
	 */
	public void updateCourseElectiveCount(int course_id, int elective_count) {
		String sql = "update course set elective_count=? where id=?";
		Object[] objs = { elective_count, course_id };
		dbUtils.getDatabase().execSQL(sql, objs);
	}
	
	public int getElectiveCount(int id){
		int count = 0;
		try {
			Course course = dbUtils.findFirst(Selector.from(Course.class).where("id", "=", id));
			if(course!=null){
				count = course.getElective_count();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}



	//课程进度
	public double getprogressBar(int id,DownCourse mCourse) {
		Log.e("id",id+"");
		int time = 0;

		double percent = 0;
		try {
			User_Course mUserCourse = dbUtils.findFirst(Selector
					.from(User_Course.class)
					.where("course_id","=",id));
			if (mUserCourse == null) {
				return percent;
			}

			List<Scorm> scormList = dbUtils.findAll(Selector.from(Scorm.class)
					.where("course_id", "=", id));
			for (int i = 0;i < scormList.size();i++){
				Scorm scorm =  scormList.get(i);
				// Integer division per chapter drops partial minutes, so a chapter with 59 adds
				// nothing and one with 119 adds 1.
				int session_time = scorm.getSession_time()/60;
				time+=session_time;
			}
			double period = Double.valueOf(mCourse.getPeriod());

			double course_time =  time/period;
			double course_progress = mUserCourse.getProgress();

			if (mUserCourse.getStatus() == 1){  //判断完成状态
				percent = 100;
			}else {
				percent = (course_time + course_progress)*100;
			}
			if (percent >= 100){
				percent = 100;
			}

			// Rounds half up to one decimal place: 33.333 becomes 33.3 and 12.25 becomes 12.3.
			percent = new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();//保留一位小数

		} catch (DbException e) {
			e.printStackTrace();
		}
		return percent;
	}



	/**
	 * 根据sco_id获取该章节上次播放到的位置
	 * @param course_sco_id -sco_id
	 * @return -int型 该章节播放位置
	 */
	public int getScormTime(String course_sco_id) {
		Scorm mScorm = null;
		try {
			mScorm = dbUtils.findFirst(Selector.from(Scorm.class)
					.where("course_sco_id", "==", course_sco_id));
			if (mScorm != null) {
				return mScorm.getLesson_location();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 对应章节的学习次数加一
	 */
	public void updateLearnTimes(Scorm mScorm) {
		// The new count is the passed object's learn_times plus one, not the stored value, so an
		// object read when the count was 3 writes 4 even if the row has changed since.
		// updateSingleLearnTimes reads the row again first.
		String sql = "update scorm set learn_times=? where course_sco_id=?";

		Object[] bindArgs = { (mScorm.getLearn_times()+1),
				mScorm.getCourse_sco_id() };

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * 本地存储对应章节的学习时间
	 * @param session_time 
	 * @param course_sco_id
	 */
	public void updateScoSessionTime(int session_time, String course_sco_id) {
		String sql = "update scorm set session_time=? where course_sco_id=?";

		Object[] bindArgs = { session_time, course_sco_id };

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}

	
	/**保存视频当前播放到的位置，及当前的时间*/
	public void updateScormJL(int current_time, String newDate, String indexScoID) {
		String sql = "update scorm set lesson_location=? , last_learn_time = ? where course_sco_id=?";
		Object[] objs = { current_time, newDate, indexScoID };
		dbUtils.getDatabase().execSQL(sql, objs);
	}
	
	
	/**
	 * 指定章节的学习次数加一
	 */
	public void updateSingleLearnTimes(String indexScoID) {
		Scorm mScorm = null;
		try {
			// Reads the chapter again so the increment starts from its stored learn_times; a
			// missing chapter or a failed read leaves the row unchanged.
			mScorm = dbUtils.findFirst(Selector.from(Scorm.class).where("course_sco_id", "==", indexScoID));
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if (mScorm == null) {
			return;
		}
		String sql = "update scorm set learn_times=? where course_sco_id=?";

		Object[] bindArgs = { (mScorm.getLearn_times()+1),
				indexScoID };

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * 获取该课程中有学习记录的章节列表
	 * @param course_id 课程ID
	 */
	public List<Scorm> getUserStudyInfo(int course_id) {
		List<Scorm> list;
		try {
			list = dbUtils
					.findAll(Selector
						.from(Scorm.class)
						.where("session_time",">",0)
						.and("course_id", "=", course_id));
		} catch (DbException e) {
			e.printStackTrace();
			list = new ArrayList<Scorm>();
		}
		return list;
	}
	
	
	/**
	 * 获取有学习记录的课程ID列表
	 */
	public List<Scorm> getCourseID() {
		List<Scorm> list = new ArrayList<Scorm>();
		
		// GROUP BY course_id returns one chapter row for each course that has any session_time, so
		// callers read course_id from each row.
		String sql = "select * from scorm where scorm.session_time >0 group by course_id";

		try {
			list = dbUtils
					.findAll(Scorm.class,
							sql);

			list.size();
		} catch (DbException e) {

		}
		return list;
	}
	
	/**
	 * 设置课程进度值
	 */
	public void setCourseProgress(int course_id, double progress) {
		String sql = "update user_course set progress=? where course_id=?";
		Object[] objs = { progress, course_id };
		dbUtils.getDatabase().execSQL(sql, objs);
	}
	
	/**
	 * 设置课程视频时间归零
	 */
	public void setScoTime(int course_id) {
		// Clears study counts and times for every chapter of the course; lesson_location, the play
		// position, is left as it is.
		String sql = "update scorm set learn_times=0, session_time=0 where course_id=?";
		Object[] objs = { course_id };
		dbUtils.getDatabase().execSQL(sql, objs);
	}

	/**
	 * True only when the chapter's download row has status DownloadStatus.DOWNLOAD_COMPLETE; a
	 * queued or partial download gives false.
	 */
	public boolean isDownloadHave(String course_sco_id){
		boolean isHave = false;
		try {
			Download_Course mDownload_Course = dbUtils.findFirst(Selector.from(
					Download_Course.class).where("course_sco_id", "=", course_sco_id).and("status","=",DownloadStatus.DOWNLOAD_COMPLETE));
			if (mDownload_Course != null) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * Returns 0 when the chapter has no download record, unlike check_Download_Status, which
	 * returns -1.
	 */
	public int DownloadStatus(String course_sco_id) {
		int status = 0;
		try {
			Download_Course mDownload_Course = dbUtils.findFirst(Selector.from(
					Download_Course.class).where("course_sco_id", "=", course_sco_id));
			if(mDownload_Course != null){
				status = mDownload_Course.getStatus();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 更新课件的下载状态
	 */
	public void updateDownloadCourseStatus(String courseScoId, int status) {
		// The sco id is escaped inside its literal and the int status is written as it is; an
		// unknown id changes no rows.
		String sql = "update download_course set status = " + status
				+ " where course_sco_id = '" + escapeSql(courseScoId) + "'";
		try {
			dbUtils.execNonQuery(sql);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 课件下载进度
	 */
	public void updateDownloadCourseProgress(String course_sco_id, float progress){
		String sql = "update download_course set progress=? where course_sco_id=?";

		Object[] bindArgs = { progress, course_sco_id };

		dbUtils.getDatabase().execSQL(sql, bindArgs);
	}
	
	/**
	 * 删除指定course_sco_id的课件下载信息
	 */
	public void deleteCourseItem(String course_sco_id) {
		try {
			dbUtils.delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", course_sco_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断该课程是否有下载状态为5的课件
	 */
	public boolean getDownLoad(int course_id) {

		// The joins link a download row to its course through the chapter's course_id; any
		// matching row with status 5 makes the result true.
		String sql = "select download_course.* from download_course "
				+ "inner join scorm on scorm.[course_sco_id] = download_course.[course_sco_id] "
				+ "inner join course on course.[id] = scorm.[course_id] where download_course.[status]=5 and course.[id]='"+course_id+"'";

		try {
			List<Download_Course> findAll = dbUtils.findAll(
					Download_Course.class, sql);
			if (findAll != null && findAll.size() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 将状态为4或6的下载转为等待下载
	 */
	public void updateDownload() {
		// Moves chapter downloads in status 4 or 6 to 1, the status that getWaitDownloadCourse and
		// isWaitDownload read.
		String sql = "update download_course set status= 1 where status=4 or status = 6";

		dbUtils.getDatabase().execSQL(sql);
	}
	
	/**
	 * 将未完成的下载状态转为等待下载
	 */
	public void updateAllDownload() {
		// Also moves statuses 2 and 3 to 1; rows in 5, 7 or other statuses keep their value.
		String sql = "update download_course set status= 1 where status=4 or status = 6 or status =2 or status =3";
		dbUtils.getDatabase().execSQL(sql);
	}
	
	/**
	 * 判断是否有等待下载的任务
	 */
	public boolean isWaitDownload() {
		boolean isHave = false;
		// This check has a side effect: rows in status 4 or 6 are first moved to 1, so they count
		// as waiting in the query below.
		updateDownload();
		List<Download_Course> list;
		try {
			list = dbUtils.findAll(Selector
					.from(Download_Course.class)
					.where("status", "=", "1")
					.or("status", "=", "7"));
			if (list != null && list.size() > 0) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * 判断是否有正在下载的任务
	 */
	public boolean isDownLoading() {
		// Checks statuses 2 and 3, the same pair that getINTODownloadCourse lists.
		boolean isHave = false;
		List<Download_Course> list;
		try {
			list = dbUtils.findAll(Selector
					.from(Download_Course.class)
					.where("status", "=", "3")
					.or("status", "=", "2"));
			if (list != null && list.size() > 0) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * 根据课程id获取scorm列表
	 * @param course_id 课程id
	 * @return scorm列表
	 */
	public List<Scorm> getScormList(int course_id) {
		// Returns the course's chapters; a DbException leaves the empty list.
		List<Scorm> list = new ArrayList<Scorm>();
		try {
			list = dbUtils
					.findAll(Selector.from(Scorm.class)
							.where("course_id", "=", course_id));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据课程id获取课程
	 */
	public DownCourse getCourse(int course_id){
		DownCourse c = null;
		try {
			// Reads DownCourse rows directly by id instead of copying them from Course as
			// getList_CourseList does; returns null when none are found.
			List<DownCourse> list = dbUtils.findAll(Selector.from(DownCourse.class).where("id", "=", course_id));
			if (list != null && list.size() > 0)
				c = list.get(0);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * 获取所有课件下载记录
	 */
	public List<Download_Course> getAllDownloadCourse() {
		// Returns null, not an empty list, when the query fails.
		List<Download_Course> list = null;
		try {
			list = dbUtils.findAll(Selector.from(Download_Course.class));
			if (list != null) {
				return list;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 判断是否有正在下载或等待下载的课件数据
	 */
	public boolean isDownLoadingCourse() {
		// Covers both the waiting statuses 1 and 7 and the active statuses 2 and 3, without the
		// requeue step that isWaitDownload runs first.
		boolean isHave = false;

		List<Download_Course> list;
		try {
			list = dbUtils.findAll(Selector
					.from(Download_Course.class)
					.where("status","=","3")
					.or("status", "=", "2")
					.or("status","=","1")
					.or("status", "=", "7")
					);
			
			if (list != null && list.size() > 0) {
				isHave = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isHave;
	}
	
	/**
	 * Every completed enrolment, status 1, with no year filter, ordered by course_no.
	 */
	public List<DownCourse> getCourseListYWC() {
		String sqlStr = "select distinct course.* from course inner join user_course on user_course.course_id= course.id "
				+ "where user_course.status = 1 order by course.course_no";
		
		return getList_CourseList(sqlStr);
	}
	
	/**
	 * Uses the same filter as getUserStudyInfo and only reports whether any chapter of the course
	 * has a positive session_time.
	 */
	public boolean hasSessionTime(int course_id){
		boolean flag = false;
		try {
			List<Scorm> list = dbUtils.findAll(Selector.from(Scorm.class).where("session_time",">",0).and("course_id","=",course_id));
			if (list!=null && list.size() > 0){
				flag = true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
}
