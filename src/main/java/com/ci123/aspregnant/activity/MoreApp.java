/*
 * Shows the list of other apps, filled by MoreAppAdapter inside a SwingBottomInAnimationAdapter on
 * the ListView held by a PullToRefreshListView. The back button and doGesture both close the
 * screen.
 */
package com.ci123.aspregnant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.adapter.MoreAppAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.stay.pull.lib.PullToRefreshListView;

public class MoreApp extends BaseActivity {

	private PullToRefreshListView subcatelist;
	private ListView listview;

	private MoreAppAdapter mMoreAppAdapter;
	private SwingBottomInAnimationAdapter mAnimationAdapter;

	@Override
	public void doGesture() {
		super.doGesture();
		this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapp);
		// back
		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MoreApp.this.finish();
					}
				});

		subcatelist = (PullToRefreshListView) findViewById(R.id.subcatelist);
		listview = subcatelist.getRefreshableView();

		 Tools.wipeListViewHighlights(listview);

		mMoreAppAdapter = new MoreAppAdapter(this);

		// The animation adapter wraps MoreAppAdapter and is given the list view through
		// setListView. The list is then given the wrapper, so rows reach it through the animation.
		mAnimationAdapter = new SwingBottomInAnimationAdapter(mMoreAppAdapter);
		mAnimationAdapter.setListView(listview);
		listview.setAdapter(mAnimationAdapter);

	}

}
