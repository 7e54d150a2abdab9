package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.ui.BaseActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.LocalWebActivity;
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
		BaseActivity host = (BaseActivity) getActivity();
		webView.loadUrl(LocalWebActivity.booksUrl(host.user_id, host.uuid));
		return webView;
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
