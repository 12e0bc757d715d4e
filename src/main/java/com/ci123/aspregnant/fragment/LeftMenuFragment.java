/*
 * Side menu with five rows. The first row opens the Set activity; each of the other four creates a
 * content fragment and hands it to a Home host. oldItem tracks the highlighted row, starting at
 * item2. A tap restores that row's normal look, highlights the tapped row and passes whether the
 * choice changed. On resume, the badge is hidden when the displayBadge preference is false.
 */
package com.ci123.aspregnant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.activity.Set;

public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	private View LeftMenuview;
	/**
	 * Id of the highlighted row. It changes only after Home receives the switch, so with any other
	 * host the highlight moves but this value stays.
	 */
	private int oldItem = R.id.item2;
	private RelativeLayout item1;
	private RelativeLayout item2;
	private RelativeLayout item3;
	private RelativeLayout item4;
	private RelativeLayout item5;
	private int currentItem;
	/**
	 * True when the tapped row differs from oldItem. Tapping the current row still creates a new
	 * fragment but passes false.
	 */
	private boolean ChangeContent;
	private ImageView badge;
	private SharedPreferences settings;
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

		LeftMenuview = inflater.inflate(R.layout.leftmenu_fragment,
				null);

		item1 = (RelativeLayout) LeftMenuview.findViewById(R.id.item1);
		item2 = (RelativeLayout) LeftMenuview.findViewById(R.id.item2);
		item3 = (RelativeLayout) LeftMenuview.findViewById(R.id.item3);
		item4 = (RelativeLayout) LeftMenuview.findViewById(R.id.item4);
		item5 = (RelativeLayout) LeftMenuview.findViewById(R.id.item5);

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		item5.setOnClickListener(this);

		badge = (ImageView) LeftMenuview.findViewById(R.id.badge);
		settings = Tools.getSharedPreferences(mActivity);

		return LeftMenuview;
	}

	@Override
	public void onResume() {
		super.onResume();

		// A missing preference counts as true, so the badge shows by default. Once hidden, nothing
		// here makes it visible again.
		if (!settings.getBoolean("displayBadge", true)) {
			badge.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Fragment newContent = null;
		if (v.getId() == R.id.item1) {
			if (mActivity != null) {
				startActivity(new Intent(mActivity,Set.class));
			}
		} else {
			// Assumes each row is a RelativeLayout whose first child is a LinearLayout with the
			// label TextView at index 1. Changing the row layout breaks these casts.
			RelativeLayout Re_item = (RelativeLayout) LeftMenuview
					.findViewById(oldItem);
			Re_item.setBackgroundResource(R.drawable.left_menu_background);
			LinearLayout Li_item = (LinearLayout) Re_item.getChildAt(0);
			((TextView) Li_item.getChildAt(1)).setTextColor(Color.rgb(0x74,
					0x68, 0x6e));

			v.setBackgroundResource(R.drawable.left_menu_item_selected_background);
			RelativeLayout clickRe = (RelativeLayout) v;
			LinearLayout click_line = (LinearLayout) clickRe.getChildAt(0);
			((TextView) click_line.getChildAt(1)).setTextColor(Color
					.parseColor("#ffffff"));
			currentItem = v.getId();
			if (currentItem == R.id.item2) {
				// Fragment.instantiate creates the class by name, so each string must match the
				// fragment's fully qualified class name.
				newContent = HomeFragment.instantiate(mActivity,
                        "com.ci123.aspregnant.fragment.HomeFragment");
			}
			if (currentItem == R.id.item3) {
				newContent = CalendarFragment.instantiate(mActivity,
                        "com.ci123.aspregnant.fragment.CalendarFragment");
			}
			if (currentItem == R.id.item4) {
				newContent = CurveFragment.instantiate(mActivity,
                        "com.ci123.aspregnant.fragment.CurveFragment");
			}
			if (currentItem == R.id.item5) {
				newContent = KnowledgeFragment.instantiate(mActivity,
                        "com.ci123.aspregnant.fragment.KnowledgeFragment");
			}
			ChangeContent = oldItem != currentItem;
			 if (newContent != null)
			 switchFragment(newContent, ChangeContent);
		}
	}

	// hands the chosen fragment to the Home activity
	private void switchFragment(Fragment fragment, boolean ChangeContent) {
		// With no host activity the selection is dropped and oldItem is kept.
		if (mActivity == null) {
			return;
		}
		if (mActivity instanceof Home) {
			Home home = (Home) mActivity;
			home.switchContent(fragment, ChangeContent);
			oldItem = currentItem;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a request to the runtime; a collection is not guaranteed.
		System.gc();
	}
}
