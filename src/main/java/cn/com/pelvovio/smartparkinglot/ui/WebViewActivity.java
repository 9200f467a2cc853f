/*
 * Shows one web page inside the app: the "url" extra is loaded into a WebView, and the optional
 * "title" extra becomes the screen title.
 */
package cn.com.pelvovio.smartparkinglot.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.pelvovio.smartparkinglot.R;

/**
 * 网页：显示extra "url"的页面，extra "title"为标题
 */
public class WebViewActivity extends BaseActivity {

	private WebView web;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_webview;
	}

	@Override
	public void init() {
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			setTitleString(title);
		}
		setTitleColor(getResources().getColor(R.color._fafafa));
		web = (WebView) findViewById(R.id.webview_web);
		// Loading each clicked URL in the same view and returning true keeps link navigation
		// inside this WebView instead of handing it to another app.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;// WebView本身处理
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
}
