/*
 * Category list screen that pairs ten fixed category titles with ten icons, shows them through
 * CateAdapter, and opens CiKnowledge_1 for the tapped row. The row position is passed on as the
 * category id, so the order of supcates here must match the title array that CiKnowledge_1 indexes
 * with that id.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ci123.aspregnant.adapter.CateAdapter;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CiKnowledge extends BaseActivity {
	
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
	/**
	 * Must stay the same length and order as supcates, since getData reads both arrays at the same
	 * index.
	 */
	final int[] supcateicons = {
			R.drawable.supcate1,
			R.drawable.supcate2,
			R.drawable.supcate3,
			R.drawable.supcate4,
			R.drawable.supcate5,
			R.drawable.supcate6,
			R.drawable.supcate7,
			R.drawable.supcate8,
			R.drawable.supcate9,
			R.drawable.supcate10
	};
	private List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Fixed bound of 0 to 9 inclusive, so adding or removing a category means changing this
		// bound along with both arrays.
		for(int i=0;i<=9;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", supcates[i]);
			map.put("icon", supcateicons[i]);
			list.add(map);
		}

		return list;
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_1);
		
		//页面的返回按钮返回上一级
		ImageView backbtn = (ImageView)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();  
			}
		});
		
		ListView supcatelist = (ListView) findViewById(R.id.subcatelist);
		// The "title" and "icon" keys map, in order, onto the title text view and the icon image
		// view of each list2 row.
		SimpleAdapter adapter = new CateAdapter(this,    
				getData(), R.layout.list2,    
				new String[] {"title","icon"},    
				new int[] {R.id.supcatetitle,R.id.supcateicon});    
		supcatelist.setAdapter(adapter);    
        //添加点击   
        supcatelist.setOnItemClickListener(supcatelistListener);   
	}
	
  //点击对应的listitem事件
    AdapterView.OnItemClickListener supcatelistListener
    = new AdapterView.OnItemClickListener() {  
  
        @Override  
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
  
        	//以点击的位置作为分类cid
            Bundle bundle=new Bundle();
            // arg2 is the zero-based row position; for example, tapping the fourth row sends cid
            // 3.
            bundle.putInt("cid", arg2);
            Intent intent=new Intent(CiKnowledge.this, CiKnowledge_1.class);  
            intent.putExtras(bundle);  
            startActivity(intent); 
        }  
    };
}
