package com.callerix.cloudclassroom_sxgbjy.tools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * xUtils3 下载. No proxy is set on the RequestParams, so xUtils opens the connection with
 * URL.openConnection(), which honours the JVM proxy settings (http.proxyHost/http.proxyPort).
 */
public class XUtil {

	public static Callback.Cancelable DownLoadFile(String url, String savePath, MyCallBack<File> callBack) {
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(savePath);
		return x.http().get(params, callBack);
	}

	public static Callback.Cancelable DownLoadFile(String url, Map<String, String> map, String savePath, MyProgressCallBack<File> callBack) {
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(savePath);
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		return x.http().get(params, callBack);
	}
}
