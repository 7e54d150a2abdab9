/*
 * Handles push-service callbacks for the app. When a notification is shown, it posts the user id
 * saved in the "config" preferences to the notice endpoint and saves the reply as notice.json in
 * the user JSON directory. Parse then loads that file into the database, and the UPDATE_LISTVIEW
 * action is broadcast so listeners can refresh. The register, unregister and tag callbacks return
 * early on a null context and otherwise only build local strings, and the text-message callback
 * only reads its custom JSON content.
 */
package com.callerix.cloudclassroom_sxgbjy.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Parse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    public static final String LogTag = "TPushReceiver";


    /**
     * Created once per receiver instance and sent after each successful notice download; a
     * listener must register for this action string to learn that notice data changed.
     */
    private Intent intent = new Intent("com.callerix.training.activity.UPDATE_LISTVIEW");
    /**
     * 通知的显示类UI
     */
    private NotificationManager mNotificationManager;
    /**
     * 定义通知栏展现的内容信息
     */
    private Notification mNotification;


    @Override
    public void onNotifactionShowedResult(final Context context, XGPushShowedResult notifiShowedRlt) {


        // Without this guard, getApplicationContext below would throw on a null context.
        if (context == null || notifiShowedRlt == null) {
            return;
        }

        // The cast throws ClassCastException unless the application class is MyApplication.
        MyApplication application = (MyApplication) context.getApplicationContext();

        NetWorkUtil netWorkUtil = NetWorkUtil.getInstance(context);
        RequestParams params = new RequestParams();
        // Reads user_id from the private "config" preferences; the value is null when none has
        // been saved.
        params.addBodyParameter("user_id", context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", null));
        // Held in a final local so the callback parses exactly the file the download writes.
        final String target = MyApplication.getUserJsonDir() + "/notice.json";
        // The true argument is the library's auto-resume flag for the download target; the outcome
        // arrives later through the callback, not as a return value.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.server.example/device/notice",
                target, params, true, new RequestCallBack<File>() {
					private MyDbHelper dbHelper;

					@Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        dbHelper = MyDbHelper.getInstance(context);
                        // Parsing must finish before the broadcast below, so listeners that reload
                        // on the intent find the new notices already stored.
                        new Parse(context).parseNotice(target, dbHelper);
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }


    /**
     * Asks ActivityManager for just the most recent task and returns true only when its top
     * activity belongs to another package; an empty task list or this app on top gives false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode != XGPushBaseReceiver.SUCCESS) {
            text = "反注册失败" + errorCode;
        }

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Builds a success or failure message quoting the tag name, with the error code appended
        // on failure.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String notifiStr = "收到消息:" + message.toString();

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Null or empty custom content is skipped so the JSONObject constructor only receives
        // text.
        if (customContent != null && customContent.length() != 0) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(customContent);
                // isNull is true both for a missing key and for a JSON null, so getString runs
                // only when a real value is present.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");

                }
            } catch (JSONException e) {
                // Malformed custom content is logged and otherwise ignored.
                e.printStackTrace();
            }

        }
    }

}
