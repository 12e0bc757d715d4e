package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ci123.aspregnant.activity.CiKnowledge_2;
import com.ci123.aspregnant.tool.Article;

import java.util.List;

/**
 * The article rows of CiKnowledge_1 (a TextView layout such as list3): the title, grey once the
 * article is read. A tap opens CiKnowledge_2 with the article's id as "aid".
 */
public class CiArticleAdapter extends ArrayAdapter<Article> {

	public CiArticleAdapter(Context context, int resource, List<Article> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Article article = getItem(position);
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(article.getTitle());
		view.setTextColor(article.getReaded() == 1 ? Color.parseColor("#8c9395") : Color.BLACK);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CiKnowledge_2.class);
				intent.putExtra("aid", article.getId());
				getContext().startActivity(intent);
			}
		});
		return view;
	}
}
