/*
 * Binds a list of Article objects to the rows of knowledgelist_adapterview, each row showing the
 * article's id, title and outline. Inflated rows carry their ViewHold in the view tag, so a
 * recycled row skips the findViewById lookups. Every field is read from the list at the row's
 * position, so getCount and getView both depend on that list. The title turns grey when the
 * article's read flag is 1 and black otherwise. getItem returns null and getItemId returns 0, so
 * data can only be reached through the list the adapter was given.
 */
package com.ci123.aspregnant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ci123.aspregnant.Article;
import com.ci123.aspregnant.R;

import java.util.List;

public final class ArticleAdapter extends BaseAdapter {
	private List<Article> objects;
	private Context context;

    public ArticleAdapter(List<Article> objects, Context context) {
        this.objects = objects;
        this.context = context;
    }

    class ViewHold {
    	TextView title;
    	TextView outline;
    	TextView article_id;
    }
    
	@Override
	public int getCount() {
		return objects.size();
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
		// Only a freshly inflated row gets a new holder. A recycled row already carries one in its
		// tag, which is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledgelist_adapterview, null);
			mViewHold = new ViewHold();
			convertView.setTag(mViewHold);

			mViewHold.title = (TextView) convertView
					.findViewById(R.id.title);
			mViewHold.article_id = (TextView) convertView
					.findViewById(R.id.article_id);
			mViewHold.outline = (TextView) convertView
					.findViewById(R.id.outline);
		} else {
			mViewHold = (ViewHold) convertView.getTag();

		}
		
		// The numeric id is turned into text by appending an empty string, so setText receives a
		// String and not an int resource id.
		mViewHold.article_id.setText(objects.get(position).getId()+"");
		mViewHold.title.setText(objects.get(position).getTitle().toString());
		// The outline is prefixed with two full-width spaces, which act as a first-line indent.
		mViewHold.outline.setText("　　"+objects.get(position).getContent().toString());
		
		if(objects.get(position).getReaded()==1){
			//已阅读过这篇文章
			mViewHold.title.setTextColor(Color.parseColor("#8c9395"));
		}else{
			// The black colour has to be set again because a recycled row may still have the grey
			// colour from a read article.
			mViewHold.title.setTextColor(Color.parseColor("#000000"));
		}
		return convertView;
	}
}
