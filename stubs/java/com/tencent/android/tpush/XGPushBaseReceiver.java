/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: a plain push service
 * stand-in. The receiver turns two broadcasts into its callbacks:
 *   ACTION_PUSH_MESSAGE, EXTRA_TYPE = TYPE_TEXT_MESSAGE or TYPE_NOTIFICATION_SHOWED, with EXTRA_TITLE / EXTRA_CONTENT /
 *     EXTRA_CUSTOM_CONTENT / EXTRA_MSG_ID;
 *   ACTION_FEEDBACK, EXTRA_TYPE = TYPE_REGISTER, TYPE_UNREGISTER, TYPE_SET_TAG, TYPE_DELETE_TAG or
 *     TYPE_NOTIFICATION_CLICKED, with EXTRA_ERROR_CODE, EXTRA_TAG_NAME, EXTRA_TOKEN (and the message extras).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_MSG_ID = "msg_id";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_TAG_NAME = "tag_name";
    public static final String EXTRA_TOKEN = "token";

    public static final String TYPE_TEXT_MESSAGE = "text_message";
    public static final String TYPE_NOTIFICATION_SHOWED = "notification_showed";
    public static final String TYPE_NOTIFICATION_CLICKED = "notification_clicked";
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_UNREGISTER = "unregister";
    public static final String TYPE_SET_TAG = "set_tag";
    public static final String TYPE_DELETE_TAG = "delete_tag";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
        String tag = intent.getStringExtra(EXTRA_TAG_NAME);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if (TYPE_NOTIFICATION_SHOWED.equals(type)) {
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
            } else {
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            if (TYPE_REGISTER.equals(type)) {
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
            } else if (TYPE_UNREGISTER.equals(type)) {
                onUnregisterResult(context, code);
            } else if (TYPE_SET_TAG.equals(type)) {
                onSetTagResult(context, code, tag);
            } else if (TYPE_DELETE_TAG.equals(type)) {
                onDeleteTagResult(context, code, tag);
            } else if (TYPE_NOTIFICATION_CLICKED.equals(type)) {
                // Only a click reaches onNotifactionClickedResult in this stub. The XG SDK also
                // calls it when a notification is cleared, and marks the two cases by an action
                // type on the result, which this stub's result lacks.
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom));
            }
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
