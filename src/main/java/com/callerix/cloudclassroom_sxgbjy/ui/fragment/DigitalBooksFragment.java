package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callerix.cloudclassroom_sxgbjy.HttpUrls;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.ui.abstractUtil.BackHandledFragment;

/**
 * 数字图书(主界面第4个标签): 以当前用户登录的好书网页, 返回键先在网页中后退
 */
public class DigitalBooksFragment extends BackHandledFragment {

	private WebView webView;

	public DigitalBooksFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = (WebView) inflater.inflate(R.layout.fragment_digital_books, container, false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl(getActivity()));
		return webView;
	}

	/** 用户信息 system_uuid:user_id:uuid:... (与 BaseActivity 相同的解析) */
	private static String getPageUrl(Context ctx) {
		String user_id = ctx.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", "no");
		String uuid = "";
		String info = Encrypt.getUserInfo(ctx);
		if (!TextUtils.isEmpty(info)) {
			try {
				String[] arr = Encrypt.decrypt("YOUR_ENCRYPTION_KEY", info).split(":");
				user_id = arr[1];
				uuid = arr[2];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Uri.parse(HttpUrls.DIGITAL_BOOKS_URL).buildUpon().appendQueryParameter("user_id", user_id)
				.appendQueryParameter("token", uuid).build().toString();
	}

	@Override
	public boolean onBackPressed() {
		if (webView != null && isVisible() && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroyView() {
		webView.destroy();
		webView = null;
		super.onDestroyView();
	}
}
