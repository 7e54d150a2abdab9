/*
 * Stores one Login object in the private SharedPreferences file "login". It Java-serializes the
 * object and keeps the bytes as a Base64 string under the key "login". getLogin reverses those
 * steps, and clearSP empties the file. All three methods open the same file through the Activity
 * held in ctx, so the save format and the read path must change together.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.callerix.cloudclassroom_sxgbjy.bean.Login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Android保存对象到SharedPreferences的工具类
 */
public class SPUtil {
	private Activity ctx;
	public SPUtil(Activity context) {
		this.ctx = context;
	}
	
	/**
	 * 把对象进行保存
	 * @param mLogin 登录信息对象
	 */
	//保存登录信息
	public void saveLogin(Login mLogin) {
		ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
		try {
			// Login must be serializable; otherwise writeObject throws an IOException, which is
			// only printed, and nothing reaches the preferences.
			ObjectOutputStream objectOutputStream=new ObjectOutputStream(arrayOutputStream);
			objectOutputStream.writeObject(mLogin);
			final SharedPreferences sp = ctx.getSharedPreferences("login",Context.MODE_PRIVATE);	
			Editor editor = sp.edit();
			// SharedPreferences stores strings, so Base64 turns the binary stream into text;
			// getLogin decodes it with the same DEFAULT flag.
			String value=new String(Base64.encode(arrayOutputStream.toByteArray(), Base64.DEFAULT));
			editor.putString("login", value);
			// 提交修改
			editor.commit();
			objectOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取对象
	 */
	public Login getLogin() {
		final SharedPreferences sp = ctx.getSharedPreferences("login",Context.MODE_PRIVATE);
		// The empty default makes a missing entry skip decoding, so the method returns null.
		String value =sp.getString("login", "");
		
		Login simpleObject = null;
		if(!TextUtils.isEmpty(value)){
			try {
				byte[] buffer=Base64.decode(value.getBytes(),Base64.DEFAULT);
				ByteArrayInputStream bais=new ByteArrayInputStream(buffer);
				ObjectInputStream input=new ObjectInputStream(bais);
				simpleObject=(Login) input.readObject();
				input.close();
			} catch (IOException e) {
				// 读取失败时返回null
			} catch (ClassNotFoundException e) {
				// 读取失败时返回null
			}
		}
		
		return simpleObject;
	}

	/**
	 * 清除登录信息
	 */
	public void clearSP() {
		final SharedPreferences splogin = ctx.getSharedPreferences("login",Context.MODE_PRIVATE);
		// clear() removes every key in the "login" file, not only the "login" entry, and commit
		// writes it synchronously.
		splogin.edit().clear().commit(); // 清除内容
	}
	
	
}
