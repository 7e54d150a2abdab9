/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry serves: a notification that was clicked.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushShowedResult {

    XGPushClickedResult(long msgId, String title, String content, String customContent) {
        super(msgId, title, content, customContent);
    }
}
