/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: there is no push
 * service; each tag call succeeds at once and reports it to the app's receiver as an ACTION_FEEDBACK broadcast.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    private XGPushManager() {
    }

    public static void setTag(Context context, String tagName) {
        feedback(context, XGPushBaseReceiver.TYPE_SET_TAG, tagName);
    }

    public static void deleteTag(Context context, String tagName) {
        feedback(context, XGPushBaseReceiver.TYPE_DELETE_TAG, tagName);
    }

    private static void feedback(Context context, String type, String tagName) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS)
                .putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
        context.sendBroadcast(intent);
    }
}
