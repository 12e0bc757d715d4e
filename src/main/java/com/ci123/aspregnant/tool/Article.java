/*
 * Holds one row of the "article" table in the tips database and builds the HTML shown for it.
 * setArticle loads a single row by id. buildContent then reads the chapter rows whose aid equals
 * that id and joins the title, chapter headings and chapter text into htmlContent. getNextArticle
 * and getArticles query rows by catid in properorder, and updateReaded writes readed = 1. Each
 * database method ends by closing the database returned by getLocalSQLiteDatabase.
 */
package com.ci123.aspregnant.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.database.DBHelper_tab4_tips;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Article {

	private int id;
	private int catid;
	private String title;
	private String content;
	/**
	 * Stays null until buildContent has run; loading a row never fills it.
	 */
	private String htmlContent;
	private int readed;
	/**
	 * Holds the properorder column, which getNextArticle compares against to find the following
	 * article in the same category.
	 */
	private int order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}

	public Article() {

	}

	public Article(Context context, int id) {
		setArticle(context, id);
	}

	/**
	 * Reads the columns without moving the cursor first, so it expects fetchOneData to return a
	 * cursor already positioned on the matching row.
	 */
	public void setArticle(Context context, int id) {
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		String[] columns = new String[] { "id", "catid", "title", "content",
				"readed", "properorder" };

		// The numeric id is passed as text through concatenation; for example, id 42 becomes "42".
		Cursor cursor = citipdb.fetchOneData("article", "id", "" + id, columns);

		this.setId(cursor.getInt(cursor.getColumnIndex("id")));
		this.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
		this.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		this.setContent(cursor.getString(cursor.getColumnIndex("content")));
		this.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
		this.setOrder(cursor.getInt(cursor.getColumnIndex("properorder")));

		if (citipdb.getLocalSQLiteDatabase() != null) {
			citipdb.getLocalSQLiteDatabase().close();
		}
		cursor.close();
	}

	public void buildContent(Context context) {
		String c_title = "<h1 style='line-height:1.2em;color:#6b002d;'>"
				+ title + "</h1>";
		String chapter = "";
		int textsize, textsizeSmaller;
		// Only a density of exactly 2 gets the larger size: headings are 20 px and body text is 18
		// px, while any other density gives 18 px and 16 px.
		if (BaseApplication.density == 2) {
			textsize = 20;
		} else {
			textsize = 18;
		}

		textsizeSmaller = textsize - 2;
		int i = 0;

		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		// Chapters belong to an article through their aid column and are read in ascending id
		// order.
		String where = "aid = " + id;
		String[] columns = new String[] { "id", "title", "content", "aid" };
		String orderby = "id asc";
		Cursor cursor = citipdb.fetchAllData("chapter", columns, where, orderby,
				null);

		// With no chapter rows, chapter stays empty, so htmlContent holds only the script, the
		// style and the h1 title.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String chapter_title = cursor.getString(cursor
						.getColumnIndex("title"));
				String chapter_content = cursor.getString(cursor
						.getColumnIndex("content"));
				// Turn image links into local asset images that open the big picture on click
				Pattern pattern = Pattern.compile(
						"<a href='#image_(.*?)'>", Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(chapter_content);

				// The matcher walks the original chapter text while the replacements build a new
				// string. For image id 12, the src "images/12_small.jpg'" becomes the asset file
				// 12_small.jpg with an onClick that calls window.article.showBigPic(12). Every
				// closing anchor tag in the chapter is removed on the first match.
				while (matcher.find()) {
					String imgid = matcher.group(1);

					chapter_content = chapter_content.replace(
							"images/" + imgid + "_small.jpg'",
							"file:///android_asset/" + imgid
									+ "_small.jpg' onClick='window.article.showBigPic("
									+ imgid + ");'")
							.replace("</a>", "");

					// Removes the opening anchor for this image, so the img is no longer wrapped
					// in a link.
					chapter_content = chapter_content.replace("<a href='#image_"
							+ imgid + "'>", "");

				}
				// The first chapter gets no heading paragraph, so its text follows the article
				// title directly; each later chapter gets the title icon and its own title.
				if (i != 0) {
					chapter += "<p style='color:#6b002d;font-size:"
							+ textsize
							+ "px;'><img src=\"file:///android_asset/article_title.png\" />"
							+ chapter_title + "</p>";
				}
				chapter += "<p style='font-size:" + textsizeSmaller
						+ "px;line-height:1.7em;'>" + chapter_content + "</p>";
				i++;
			} while (cursor.moveToNext());
		}
		// go_top scrolls back to the top and calls hiddenBottom. scroll calls showBottom once the
		// element with id 'article' is scrolled to its end, that is, when scrollTop plus
		// clientHeight equals scrollHeight.
		String c_script = "<style>.thumb{width:100%;text-align:center;padding:0;margin auto;}</style><script type='text/javascript'>function go_top(){window.scrollTo(0,0);window.article.hiddenBottom();}function scroll(){var scroller = document.getElementById('article');var height = scroller.clientHeight; if(scroller.scrollTop+height == scroller.scrollHeight){window.article.showBottom();}}</script>";
		// The wrapping div carries id 'article' because the scroll function looks it up by that
		// id.
		this.setHtmlContent("<div id='article' style='line-height:1.5em;background:#ffffff;width:100%;padding:0;margin:auto;'>"
				+ c_script + c_title + chapter + "</div>");
		cursor.close();

		if (citipdb.getLocalSQLiteDatabase() != null) {
			citipdb.getLocalSQLiteDatabase().close();
		}

	}

	/**
	 * Returns the row that has the same catid and the smallest larger properorder, or null when
	 * there is none. Only the fields, not htmlContent, are filled.
	 */
	public Article getNextArticle(Context context) {
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		SQLiteDatabase db = citipdb.getReadableDatabase();
		// Only the first row of this ascending result is read, which gives the nearest following
		// article in the category.
		Cursor cursor = db.rawQuery("select * from article where catid='"
				+ this.catid + "' and properorder >'" + this.order
				+ "' order by properorder asc", null);
		Article article = new Article();

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			article.setId(cursor.getInt(cursor.getColumnIndex("id")));
			article.setCatid(cursor.getInt((cursor.getColumnIndex("catid"))));
			article.setTitle(cursor.getString((cursor.getColumnIndex("title"))));
			article.setContent(cursor.getString((cursor
					.getColumnIndex("content"))));
			article.setReaded(cursor.getInt((cursor.getColumnIndex("readed"))));
			article.setOrder(cursor
					.getInt((cursor.getColumnIndex("properorder"))));
		} else {
			article = null;
		}
		cursor.close();
		if (citipdb.getLocalSQLiteDatabase() != null) {
			citipdb.getLocalSQLiteDatabase().close();
		}
		return article;

	}

	/**
	 * Returns the category's articles in properorder, without their content, which stays null. If
	 * no rows match, it returns an empty list, not null.
	 */
	public static List<Article> getArticles(Context context, int catid) {
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		List<Article> articles = new ArrayList<Article>();
		SQLiteDatabase db = citipdb.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from article where catid='"
				+ catid + "' order by properorder asc", null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					Article article = new Article();
					article.setId(cursor.getInt(cursor.getColumnIndex("id")));
					article.setCatid(cursor
							.getInt((cursor.getColumnIndex("catid"))));
					article.setTitle(cursor.getString((cursor
							.getColumnIndex("title"))));
					article.setReaded(cursor.getInt((cursor
							.getColumnIndex("readed"))));
					article.setOrder(cursor.getInt((cursor
							.getColumnIndex("properorder"))));
					articles.add(article);
				} while (cursor.moveToNext());

			}
		}
		cursor.close();

		if (citipdb.getLocalSQLiteDatabase() != null) {
			citipdb.getLocalSQLiteDatabase().close();
		}

		return articles;

	}

	/**
	 * Marks the article as read both in this object and in the database row with the same id; the
	 * flag is only ever set to 1 here.
	 */
	public void updateReaded(Context context) {
		this.readed = 1;
		ContentValues values = new ContentValues();
		values.put("readed", this.readed);
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		citipdb.update("article", "id", getId() + "", values);
		citipdb.getLocalSQLiteDatabase().close();
	}
}
