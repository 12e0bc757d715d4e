/*
 * Feeds a fixed grid of 12 cells from two parallel arrays: titles and image resource ids.
 * Positions 0 to 9 show their own entries. Positions 10 and 11 are filler cells that load entry 0
 * and are then hidden, so they take up space but show nothing. Both arrays must hold at least 10
 * entries, whatever their real length. Cells are recycled through a holder kept in the view tag.
 */
package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.aspregnant.R;

public class KnowLedgeAdapter extends BaseAdapter {

	private Context context;
	private String[] knowledge_list_title;
	private int[] knowledge_list_pic;
	
	public KnowLedgeAdapter(String[] knowledge_list_title, int[] knowledge_list_pic,Context context) {
		this.knowledge_list_title = knowledge_list_title;
		this.knowledge_list_pic = knowledge_list_pic;
		this.context = context;
	}
	
	public class ViewHold{
		ImageView pic;
		TextView title;
	}

	@Override
	public int getCount() {
		// The count is fixed and does not follow the array lengths: 10 real cells plus 2
		// placeholders make 12.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold mViewHold = null;
		if(convertView==null){
			mViewHold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.knowledge_gridview_item, null);
			convertView.setTag(mViewHold);
			mViewHold.pic = (ImageView) convertView.findViewById(R.id.pic);
			mViewHold.title = (TextView) convertView.findViewById(R.id.title);
		}else{
			mViewHold = (ViewHold) convertView.getTag();
		}
		
		// For example, position 4 shows image and title index 4. Position 11 falls into the else
		// branch, loads index 0 and hides it.
		if(position<10){
			mViewHold.pic.setImageResource(knowledge_list_pic[position]);
			mViewHold.title.setText(knowledge_list_title[position]);
			// A recycled filler cell comes back invisible.
			mViewHold.pic.setVisibility(View.VISIBLE);
			mViewHold.title.setVisibility(View.VISIBLE);
		}else{
			//留两组占位
			mViewHold.pic.setImageResource(knowledge_list_pic[0]);
			mViewHold.title.setText(knowledge_list_title[0]);
			// INVISIBLE is used rather than GONE, so the filler still keeps its place in the grid.
			mViewHold.pic.setVisibility(View.INVISIBLE);
			mViewHold.title.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
