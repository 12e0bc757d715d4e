/*
 * Shows a grid of knowledge topics. onCreateView starts an AsyncTask that reads the title array
 * and builds the adapter off the main thread, then hides the progress bar and attaches the adapter
 * when it finishes. Tapping positions 0 to 9 opens KnowLedgeList with that position as "cid".
 * Titles and icons are paired by index, so the string array and knowledge_list_pic must stay in
 * the same order.
 */
package com.ci123.aspregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.KnowLedgeList;
import com.ci123.aspregnant.adapter.KnowLedgeAdapter;

public class KnowledgeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private KnowLedgeAdapter mKnowLedgeAdapter;
	private String knowledge_list_title[];
	/**
	 * One icon per topic, in the same order as R.array.knowledge_list_title. There are ten
	 * entries, matching the position limit in onItemClick.
	 */
	private int knowledge_list_pic[] = {R.drawable.announcements_selector,
			R.drawable.pregnancycheck_selector,
			R.drawable.dietnutrition_selector,
			R.drawable.pregnancytestmethod_selector,
			R.drawable.pregnanttime_selector, R.drawable.menattention_selector,
			R.drawable.diseaseprevention_selector,
			R.drawable.loveway_selector, R.drawable.signsofpregnancy_selector,
			R.drawable.basalbodytemperature_selector};
	private Activity mActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mActivity == null) {
			mActivity = getActivity();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.knowledgefragment, null);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar);
		final GridView gridview = (GridView) view.findViewById(R.id.gridview);
		Tools.wipeListViewHighlights(gridview);
		gridview.setOnItemClickListener(this);
		// doInBackground only fills the fields, and onPostExecute uses them on the main thread.
		// The progress bar stays visible until then.
		new AsyncTask<String, Void, Void>() {

			@Override
			protected Void doInBackground(String... params) {
				knowledge_list_title = getResources().getStringArray(
						R.array.knowledge_list_title);
				mKnowLedgeAdapter = new KnowLedgeAdapter(knowledge_list_title, knowledge_list_pic, mActivity);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				progressBar.setVisibility(View.GONE);
				gridview.setAdapter(mKnowLedgeAdapter);
			}

		}.execute("");

		// Only a Home host receives this screen's navigation bar.
		if (mActivity instanceof Home) {
			Home home = (Home) mActivity;
			home.setNavigation((RelativeLayout) view
					.findViewById(R.id.navigation));
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions above 9 have no topic, and a null mActivity skips the launch. The grid
		// position is passed unchanged as cid, e.g. the third tile sends 2.
		if (mActivity != null && arg2 <= 9) {
			Bundle bundle = new Bundle();
			bundle.putInt("cid", arg2);
			Intent intent = new Intent(mActivity, KnowLedgeList.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
