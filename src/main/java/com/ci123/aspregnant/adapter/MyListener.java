package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.activity.Home;

/**
 * Moves the page-indicator dot and, when the context is Home, decides whether the sliding menu may
 * take swipes.
 */
public class MyListener implements ViewPager.OnPageChangeListener{
	
	private  ImageView[] imageViews;
	private Context context;
	private View container;
	
	public MyListener(ImageView[] imageViews,Context context,View container){
		this.imageViews=imageViews;
		this.context = context;
		this.container = container;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		 if (imageViews != null) {
	            // imageViews needs one entry per page, because position indexes it directly.
	            for (int i = 0; i < imageViews.length; i++) {
	            	imageViews[position].setImageDrawable(context.getResources().getDrawable(R.drawable.dotselected));
	                if (position != i) {
	                	imageViews[i].setImageDrawable(context.getResources().getDrawable(R.drawable.dotnormal));
	                }
	            }
	        }
		 
		// The older CiHome has no sliding menu: only the dots change there.
		if (!(context instanceof Home)) {
			return;
		}
		Home home = (Home)context;
		 // On the first page all ignored views are cleared, so a swipe can open the menu. On other
		 // pages container is ignored, so horizontal swipes go to the pager.
		 if(position==0){
			 home.getSlidingMenu().clearIgnoredViews();
		 }else{
			 home.getSlidingMenu().addIgnoredView(container);
		 }
	}
}
