package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

/**
 * In-app page: extra "title" in the title bar, extra "url" in the WebView.
 */
public class Web extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Web.this.finish();
					}
				});
		((TextView) findViewById(R.id.titletv)).setText(getIntent().getStringExtra("title"));
		WebView webview = (WebView) findViewById(R.id.webview);
		// Links and redirects stay in this page instead of opening the browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}
}
