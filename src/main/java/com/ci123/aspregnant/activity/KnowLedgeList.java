/*
 * Lists the articles of one knowledge category: the cid extra picks the toolbar title from a
 * string array and selects which articles Article.getArticles returns. A background task loads the
 * articles and wraps ArticleAdapter in a swing-in animation adapter; onPostExecute then hides the
 * progress bar and attaches it on the UI thread. onRestart refills the same list in place so the
 * rows match the stored data after returning from an article. Tapping a row opens KnowLedgeContent
 * with that row's article id.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.Article;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.adapter.ArticleAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.List;

public class KnowLedgeList extends BaseActivity implements OnItemClickListener {

	private List<Article> articles;
	private ArticleAdapter articleAdapter;
	private ListView listview;
	private String[] knowledge_list_title;
	private int cid;
	private SwingBottomInAnimationAdapter mAnimationAdapter;
	private ProgressBar progressBar;
	private PullToRefreshListView subcatelist;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledgelist);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		knowledge_list_title = getResources().getStringArray(
				R.array.knowledge_list_title);

		// cid must be a valid index into knowledge_list_title, or the title lookup below throws.
		cid = this.getIntent().getExtras().getInt("cid");

		String cname = knowledge_list_title[cid];

		TextView toolbar_text = (TextView) findViewById(R.id.titletv);
		toolbar_text.setText(cname);

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		subcatelist = (PullToRefreshListView) findViewById(R.id.subcatelist);

		listview = subcatelist.getRefreshableView();

		listview.setOnItemClickListener(this);
		Tools.wipeListViewHighlights(listview);

		// The task makes the first writes to articles and articleAdapter; they stay null until it
		// has run, which onRestart checks.
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				articles = Article.getArticles(KnowLedgeList.this, cid);

				articleAdapter = new ArticleAdapter(articles,
						KnowLedgeList.this);

				mAnimationAdapter = new SwingBottomInAnimationAdapter(
						articleAdapter);

				mAnimationAdapter.setListView(listview);

				return null;
			}

			// Runs on the UI thread, so the list only gets its adapter after loading ends.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				progressBar.setVisibility(View.GONE);
				listview.setAdapter(mAnimationAdapter);
			}

		}.execute("");

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The same list object that was passed to ArticleAdapter is refilled in place before
		// notifying, so the adapter keeps its reference. Until the first load has built the
		// adapter there is nothing to refill: that load reads the current rows itself.
		if (articleAdapter == null)
			return;
		articles.clear();
		List<Article> articlescopy = Article.getArticles(KnowLedgeList.this, cid);
		articles.addAll(articlescopy);
		
		articleAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(KnowLedgeList.this, KnowLedgeContent.class);
		Bundle bundle = new Bundle();

		TextView article_id = (TextView) view.findViewById(R.id.article_id);
		// The id is read from the row's article_id text rather than from position, so that view
		// must hold a plain integer; it is passed as aid, which KnowLedgeContent reads.
		bundle.putInt("aid", Integer.parseInt(article_id.getText().toString()));

		intent.putExtras(bundle);
		startActivity(intent);

	}

}
