/*
 * Shows one article: reads the aid extra, builds its Article, marks it read when its read flag is
 * not 1, and shows its title in the toolbar and its HTML in a WebView.
 */
package com.ci123.aspregnant.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.Article;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

@SuppressLint("SetJavaScriptEnabled")
public class KnowLedgeContent extends BaseActivity {

	private TextView toolbar_text;
	private WebView webview;
	private Article article;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// getExtras is used directly, so the starting intent must carry an aid extra.
		int aid = this.getIntent().getExtras().getInt("aid");
		article = new Article(this, aid);

		if (article.getReaded() != 1)
			article.updateReaded(this);

		article.buildContent(this);
		toolbar_text = (TextView) findViewById(R.id.titletv);
		toolbar_text.setText(article.getTitle());

		webview = (WebView) findViewById(R.id.article_content);
		Tools.wipeListViewHighlights(webview);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setFocusable(false);
		settings.setDefaultTextEncodingName("UTF-8");
		webview.setHorizontalScrollBarEnabled(false);
		// Scripts in the page see an instance of the inner Object class as articlepic; its
		// custMethod takes a string and does nothing with it.
		webview.addJavascriptInterface(new Object(), "articlepic");
		// The asset base URL makes relative references in the article HTML load from the app's
		// assets folder.
		webview.loadDataWithBaseURL("file:///android_asset/", article.getHtmlContent(), "text/html",
				"UTF-8", null);// 这里的内容指上面要填充的内容

	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}

	final class Object {
		@SuppressWarnings("unused")
		public void custMethod(String s) {

		}

	}

}
