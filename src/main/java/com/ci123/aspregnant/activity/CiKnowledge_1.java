/*
 * Article list for one category: it reads the index cid from the launching intent, shows the
 * matching category name in the title bar, and lists the articles Article.getArticles returns for
 * that index. Each resume reloads the list from Article.getArticles, so the rows reflect the
 * stored data whenever the screen comes back to the front.
 */
package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.aspregnant.adapter.CiArticleAdapter;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.Article;

import java.util.List;

public class CiKnowledge_1 extends BaseActivity {

	List<Article> articles;
	CiArticleAdapter articleAdapter;
	int cid;
	final String[] supcates = {
			"经期注意事项",  
			"孕前检查",  
			"饮食营养",  
			"验孕方法",  
			"怀孕时间",
			"男性注意",
			"疾病",
			"爱爱方式",
			"怀孕征兆",
			"基础体温"
	};
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_1);
		
		Bundle extras = getIntent().getExtras();  
        // cid indexes supcates below, so it must lie between 0 and 9.
        cid = extras.getInt("cid");  
        String cname = supcates[cid];

		//标题栏显示分类名
		TextView toolbar_text = (TextView) findViewById(R.id.titletv);
		toolbar_text.setText(cname);
		
		//页面的返回按钮返回上一级
		ImageView backbtn = (ImageView)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});


		articles = Article.getArticles(this,cid);
		articleAdapter = new CiArticleAdapter(this, R.layout.list3, articles);
		ListView subcatelist = (ListView) findViewById(R.id.subcatelist);
        subcatelist.setAdapter(articleAdapter);    
	}

	public void onResume(){
		super.onResume();
		// The list is refilled in place rather than reassigned, so the object given to the adapter
		// in onCreate is the one updated before notifyDataSetChanged; on first start this repeats
		// the load already done in onCreate.
		articles.clear();
		List<Article> articlescopy = Article.getArticles(this,cid);
		articles.addAll(articlescopy);
		articleAdapter.notifyDataSetChanged();
	}
}
