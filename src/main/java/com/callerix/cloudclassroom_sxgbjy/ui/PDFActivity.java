/*
 * Displays a PDF as a vertical list of rendered pages with a "current/total" page counter.
 * onCreate takes the file from the launching intent: type 0 means a file name under the app's
 * resource directory with a fixed title, and any other type supplies both the title and a full
 * path. openOtherPdf opens the document into a MuPDFCore, treats a zero-page document as a
 * failure, and hands the core to RePdfAdapter along with the rlOtherPdf layout. The core stays in
 * a field so onDestroy can release it.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.RePdfAdapter;
import com.callerix.pdf.MuPDFCore;

import java.io.File;

public class PDFActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private LayoutInflater mInflater;
	private RePdfAdapter listViewAdapter;
	private TextView tvTitle, tvOtherPdfPage;
	private int type;
	private String pathString;
	private RelativeLayout rlOtherPdf;
	/**
	 * Set by openOtherPdf and left null when opening throws or the document has no pages, which is
	 * why onDestroy checks it before releasing.
	 */
	private MuPDFCore muPdfFulCore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf);
		mInflater = getLayoutInflater();
		findView();
		// A missing extra reads as 0, so a plain launch takes the resource-directory branch.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			String name = getIntent().getStringExtra("name");
			// For example, a name of "a.pdf" resolves to the resource directory followed by
			// "/a.pdf".
			pathString = MyApplication.getResourceDir() + "/" + name;
			tvTitle.setText("资料");
		} else {
			String title = getIntent().getStringExtra("scoName");
			tvTitle.setText(title);
			pathString = getIntent().getStringExtra("PDFStr");
		}

		openOtherPdf(pathString);

	}

	private void findView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		mListView = (ListView) findViewById(R.id.lv_pdf);
		rlOtherPdf = (RelativeLayout) findViewById(R.id.rl_other_pdf);
		tvOtherPdfPage = (TextView) findViewById(R.id.tv_pdf_page);

		iv_back.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The renderer's native document and its file handle are released with the screen.
		if (muPdfFulCore != null) {
			muPdfFulCore.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Returns null for a document that opens but has zero pages, so the caller treats it like a
	 * failed parse; exceptions from the constructor propagate to openOtherPdf's catch block, which
	 * shows the second error message.
	 */
	private MuPDFCore getPdfCore(String fileName) throws Exception {
		MuPDFCore muPdfCore = new MuPDFCore(this, fileName);
		if (muPdfCore != null && muPdfCore.countPages() == 0)
			muPdfCore = null;
		return muPdfCore;
	}

	/**
	 * 展示pdf
	 */
	private void openOtherPdf(String path) {

		File file = new File(path);

		try {
			muPdfFulCore = getPdfCore(file.getAbsolutePath());

			// The trailing "1" and "2" in the two messages tell apart a zero-page document and a
			// thrown exception.
			if (muPdfFulCore == null) {
				new AlertDialog.Builder(this).setMessage("解析文件错误1!")
						.setPositiveButton("确定", null).show();
			} else {

				listViewAdapter = new RePdfAdapter(mInflater, muPdfFulCore,
						rlOtherPdf);
				mListView.setAdapter(listViewAdapter);
				// The counter starts on page 1 of the adapter's count; a 12-page document shows
				// "1/12".
				tvOtherPdfPage.setText("1" + "/" + listViewAdapter.getCount());
			}

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// firstVisibleItem is zero-based, so page 5 at the top of a 12-item list shows
					// "5/12".
					tvOtherPdfPage.setText((firstVisibleItem + 1) + "/"
							+ totalItemCount);
				}
			});

		} catch (Exception e) {
			new AlertDialog.Builder(this).setMessage("解析文件错误2!")
					.setPositiveButton("确定", null).show();
		}

	}

}
