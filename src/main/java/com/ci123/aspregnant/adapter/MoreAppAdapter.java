/*
 * Lists eight recommended apps. Each row has an icon, a fixed rating image, a title and a
 * description from string-array resources, and a link button. The icon, link and package arrays
 * are parallel and indexed by row position, so the title and description arrays must have at least
 * as many entries as appicons. The constructor takes the installed package list once, so an app
 * installed while the list is shown still shows its download button until a new adapter is built.
 * The link button's tag holds either a download URL or an empty string. Its click handler reads
 * that tag, opens the URL through ACTION_VIEW when the network is connected, and otherwise shows a
 * toast.
 */
package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter {

	/**
	 * The length of this array sets the row count. appicons, applinks and apppackages must keep
	 * the same order, one entry per app.
	 */
	private final int[] appicons = {  
			R.drawable.ci_askandanswer_icon,
			R.drawable.ci_pregnancy_icon,
			R.drawable.ci_mother_icon,
			R.drawable.ci_baby_icon,
			R.drawable.ci_weight_icon,
			R.drawable.ci_move_icon,
			R.drawable.ci_born_icon,
			R.drawable.ci_reader_icon
	};
	
	private final String[] applinks = {  
			"http://downloads.example/android/apk/apk.php?name=cidroid",
			"http://downloads.example/android/apk/apk.php?name=pregnancy",
			"http://downloads.example/android/apk/apk.php?name=motherbuy",
			"http://downloads.example/android/apk/apk.php?name=baby",
			"http://downloads.example/android/apk/apk.php?name=fetalweight",
			"http://downloads.example/android/apk/apk.php?name=fetalmoves",
			"http://downloads.example/android/apk/apk.php?name=ciborn",
			"http://downloads.example/android/apk/apk.php?name=reader"
	};
	private final String[] apppackages = {  
			"com.ci123.cidroid",
			"com.ci123.pregnancy",
			"com.ci123.motherbuy",
			"com.ci123.baby",
			"com.ci123.babytools.fetalweight",
			"com.ci123.babytools.fetalmoves",
			"com.ci123.ciborn",
			"com.ci123.reader"
	};
	
	/**
	 * Package names taken from Tools.getInstalledPackageNames when the adapter is built. They are
	 * compared against apppackages to choose the row's button.
	 */
	private List<String> pName;
	private String[] title;
	private String[] desc;
	private Context context;
	
	public MoreAppAdapter(Context context) {
		this.context = context;
		pName = Tools.getInstalledPackageNames(context, null);
		title = context.getResources().getStringArray(R.array.app_list_title);
		desc = context.getResources().getStringArray(R.array.app_list_desc);
	}
	@Override
	public int getCount() {
		// The count comes from appicons alone, so getView indexes title, desc, applinks and
		// apppackages with positions 0 to 7.
		return appicons.length;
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
		ViewHold mViewHold;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.moreapplist_item, null);
			mViewHold = new ViewHold();
			mViewHold.app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
			mViewHold.app_imglevel = (ImageView) convertView.findViewById(R.id.app_imglevel);
			mViewHold.app_link = (ImageView) convertView.findViewById(R.id.app_link);
			mViewHold.app_title = (TextView)convertView.findViewById(R.id.app_title);
			mViewHold.app_desc = (TextView)convertView.findViewById(R.id.app_desc);
			convertView.setTag(mViewHold);
		}else{
			mViewHold = (ViewHold)convertView.getTag();
		}
		
		mViewHold.app_icon.setImageResource(appicons[position]);
		mViewHold.app_imglevel.setImageResource(R.drawable.recommend_level5);
		mViewHold.app_title.setText(title[position]);
		mViewHold.app_desc.setText(desc[position]);
		
		// For example, position 1 checks the second package name. If it is installed, the button
		// shows the installed image and gets an empty tag. Otherwise it shows the download
		// selector and gets the second link.
		if(pName.contains(apppackages[position])){
			mViewHold.app_link.setImageResource(R.drawable.haveinstalled);
			mViewHold.app_link.setTag("");
		}else{
			mViewHold.app_link.setImageResource(R.drawable.download_selector);
			mViewHold.app_link.setTag(applinks[position]);
		}
		// A new listener is set on every bind and replaces the one from the recycled row. It reads
		// the tag from the clicked view at click time, so it uses the link of the row now shown.
		mViewHold.app_link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty tag marks an installed app, so the click does nothing. Any other tag is
				// treated as a URL.
				if(!"".equals(v.getTag())){
					if(Tools.isNetworkConnected(context)){
						Intent intent = new Intent(Intent.ACTION_VIEW);  
					    intent.setData(Uri.parse(v.getTag().toString()));
					    context.startActivity(intent);
					}else{
						// When there is no connection, only a short toast is shown and no activity
						// is started.
						Toast.makeText(context, "请连接网络后下载", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds the five child views of a row so that rebinding a recycled row avoids findViewById.
	 */
	class ViewHold{
		ImageView app_icon;
		ImageView app_imglevel;
		ImageView app_link;
		TextView app_title;
		TextView app_desc;
	}
}
