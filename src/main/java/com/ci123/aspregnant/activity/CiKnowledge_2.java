/*
 * Article reader that loads the article whose id arrives as the aid extra, marks it read, renders
 * its HTML in a WebView, and offers a link to the next article. buildContent must run before
 * getHtmlContent is read, and the next article is looked up after each article is shown. Tapping
 * the link replaces the current article with the next one in the same activity, repeating these
 * steps until getNextArticle returns null and the link is disabled.
 */
package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.Article;

public class CiKnowledge_2 extends BaseActivity {
	
	WebView webview;
	Article article;
	Article next_article;
	TextView toolbar_text;
	TextView next_article_view;
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);
		
		next_article_view = (TextView) findViewById(R.id.next_article);
		//页面的返回按钮返回上一级
		ImageView backbtn = (ImageView)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		
		Bundle extras = getIntent().getExtras();  
        int aid = extras.getInt("aid");  
		
        
        
        article = new Article(this,aid);
		
        //将此文章是否已读改为“已读”
        if (article.getReaded() != 1){
        	article.updateReaded(this);
        }

        article.buildContent(this);
        System.out.println(article.getHtmlContent());
        
        next_article = article.getNextArticle(this);
        
		//标题栏显示文章标题
		toolbar_text = (TextView) findViewById(R.id.titletv);
		toolbar_text.setText(article.getTitle());
        
		webview = (WebView)findViewById(R.id.article_content);
		//JavaScript是否启用
		webview.getSettings().setJavaScriptEnabled(true);
		//Weview是否取焦点
		webview.setFocusable(false);
		//Weview读取文件的编码格式
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		//Weview水平滚动条不启用
		webview.setHorizontalScrollBarEnabled(false); 
		//将自身对象与Javascript交互
		webview.addJavascriptInterface(this, "article"); 
		// The HTML comes from the article itself, loaded with a null base URL and UTF-8 encoding.
		webview.loadDataWithBaseURL(null,article.getHtmlContent(), "text/html",  "UTF-8",null);
		
		
		
		if (next_article != null){
		
			next_article_view.setText("继续阅读下一节: " + next_article.getTitle());
			// The same listener stays attached for each following article and is removed only at
			// the last one.
			next_article_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The fields are reassigned in place, so the back button still finishes the
					// activity rather than returning to the previous article.
					article = next_article;
					article.buildContent(CiKnowledge_2.this);
					
			        //将此文章是否已读改为“已读”
		        	if (article.getReaded() != 1){
		        		article.updateReaded(CiKnowledge_2.this);
		        	}
					next_article = article.getNextArticle(CiKnowledge_2.this);
					
					toolbar_text.setText(article.getTitle());
					
					webview.loadDataWithBaseURL(null,article.getHtmlContent(), "text/html",  "UTF-8",null);
					// Calls the page's go_top function after the new content loads, which relies
					// on JavaScript being enabled above.
					webview.loadUrl("javascript:go_top()");
					if (next_article != null){
						next_article_view.setText("继续阅读下一节: " + next_article.getTitle());
					}else{
						next_article_view.setText("继续阅读下一节:这是最后一节了");
						next_article_view.setOnClickListener(null);
					}
				}
			});  
		
		}else{
			next_article_view.setText("继续阅读下一节: 没有了");
			next_article_view.setOnClickListener(null);
		}
	}

}
