/*
 * Reports a user's online and offline state to a server through xUtils HTTP POSTs, using one
 * shared instance. instance(userid, realname) creates it once; later calls return the existing
 * object whatever arguments they pass. releaseInstance drops it so the next call can build a new
 * one. The active flag marks a confirmed online report: login sets it from the server's reply and
 * out clears it.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UserStatistics {

    /** 单例实例 */
    private static UserStatistics instance;
    /** httpUitls */
    private HttpUtils httpUtils;
    private String userid;
    private String realname;
    private boolean active;

    private UserStatistics(String userid,String realname) {
        this.userid = userid;
        this.realname=realname;
        // Requests time out after 30 seconds.
        httpUtils =new HttpUtils().configTimeout(30*1000);

    }

   
    public synchronized static UserStatistics instance(String userid,String realname) {
        if (instance == null) {
            // An empty userid creates nothing, so both instance methods may return null until a
            // user id is supplied.
            if(!TextUtils.isEmpty(userid))
                instance = new UserStatistics(userid,realname);
        }
        return instance;
    }

    public synchronized static UserStatistics instance() {
        return instance;
    }

    public synchronized static void releaseInstance() {
        instance=null;
    }

    /**
     * 上报用户上线
     * */
    public synchronized void  login() {
       Log.e("print", "add");
       // Skips the report when there is no user id or the server has already confirmed this user.
       // active only turns true in the asynchronous callback, so calls made before the reply
       // arrives send the request again.
       if(!TextUtils.isEmpty(userid)&&!active) {
           RequestParams parem = new RequestParams();
           parem.addBodyParameter("user_id", userid);
           parem.addBodyParameter("user_name",realname);
           httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.training.example/device/add_user", parem, new RequestCallBack<String>() {
               @Override
               public void onFailure(HttpException error, String msg) {

               }
               @Override
               public void onSuccess(ResponseInfo<String> responseInfo) {
               // Only a response body of exactly "1" counts as confirmation; failures and other
               // bodies leave active false, so a later login retries.
               if(!TextUtils.isEmpty(responseInfo.result)&&responseInfo.result.equals("1"))
                   active=true;
               }

        });
       }
    }
     /**
     * 上报用户下线
     * */
    public void out() {
        Log.e("print", "del");
        RequestParams  parem = new RequestParams();
        parem.addBodyParameter("user_id",userid);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.training.example/device/del_user", parem, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               // Any successful response clears active, whatever its body, so the next login
               // reports again.
               active=false;
            }
        });


    }
}
