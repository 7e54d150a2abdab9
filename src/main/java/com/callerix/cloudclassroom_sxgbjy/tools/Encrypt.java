/*
 * Passes text through DesUtil and keeps encrypted user info in the default SharedPreferences under
 * the "info" key; the seed argument of encrypt and decrypt is not passed on, so DesUtil alone
 * decides the result.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Encrypt {

    public static String encrypt(String seed, String cleartext) throws Exception {
        return DesUtil.encrypt(cleartext);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        return DesUtil.decrypt(encrypted);
    }

    public static void saveUserInfo(Context context, String value) throws Exception {
        SharedPreferences sp = Encrypt.getPreferences(context);

        SharedPreferences.Editor edit = sp.edit();
        // If encryption throws, the exception leaves the method before anything is written.
        edit.putString("info", Encrypt.encrypt("CloudStudy", value));
        edit.commit();
    }


    public static String getUserInfo(Context context) {
        // Returns the stored ciphertext without decrypting it, or null when nothing was saved;
        // callers must pass it to decrypt themselves.
        String  strValue = Encrypt.getPreferences(context).getString("info", null);
    if(strValue == null)
        return null;
    else
        return strValue;
}

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
