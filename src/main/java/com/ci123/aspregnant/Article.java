/*
 * Reads and writes tip articles held in the "article" table and their "chapter" rows, all through
 * the DBHelper_tab4_tips singleton. setArticle loads one article by id. buildContent turns the
 * article's chapters into a full HTML page whose images call back into Android when tapped.
 * getNextArticle and getPreArticle step through a category by properorder. getArticles lists a
 * category with a short text outline per article, and updateReaded marks a row as read. Each
 * database method opens the helper or its database itself and closes it before returning, so no
 * connection is held between calls.
 */
package com.ci123.aspregnant;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ci123.aspregnant.database.DBHelper_tab4_tips;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Article {
	private int id;
	private int catid;
	/**
	 * Holds the properorder column, which orders articles inside a category and drives
	 * next/previous navigation.
	 */
	private int order;
	private String title;
	private String content;
	/**
	 * Stays null until buildContent has run on this instance.
	 */
	private String htmlContent;
	/**
	 * Set to 1 by updateReaded; otherwise whatever the row's readed column held.
	 */
	private int readed;
	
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
	
	public Article(){
		
	}
	
	/**
	 * Loads every field from the database at once, so this blocks on a query.
	 */
	public Article(Context context ,int id){
		setArticle(context ,id);
	}
	
	public void setArticle(Context context ,int id){
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		String[] columns = {
				"id", 
				"catid",
				"title",
				"content",
				"readed",
				"properorder"
			};
		// The cursor is read without moving it, so it must already be positioned on the row whose
		// id matches.
		Cursor cursor = citipdb.fetchOneData("article", "id", id + "", columns);
		this.setId(cursor.getInt(cursor.getColumnIndex("id")));
		this.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
		this.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		this.setContent(cursor.getString(cursor.getColumnIndex("content")));
		this.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
		this.setOrder(cursor.getInt(cursor.getColumnIndex("properorder")));
		if(citipdb != null){
			citipdb.close();
		}
		cursor.close();
	}
	
	public void buildContent(Activity context){
		int textsize;
		// Screens where getSreenDensity returns 2 get 20px chapter titles and 18px body text; all
		// others get 18px and 16px.
		if(Tools.getSreenDensity(context) == 2){
			textsize = 20;
		}else{
			textsize = 18;
		}
		final int textsize_smaller = textsize - 2;
		// send2Android forwards the tapped image id to window.articlepic.custMethod, so the page
		// expects an object named articlepic to be exposed to JavaScript by whatever displays it.
		String c_head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>知识介绍 - 孕期提醒 - 示例站点</title><style>.thumb { width:310px; text-align:center; padding:10px 0; }.mhead { line-height:1.2em; color:#6b002d; }.chapter_title { color:#6b002d; font-size:"+ textsize +"px; font-weight:bold;}.body_bg { background:#fffeea; }.mbody { line-height:1.5em; background:#fffeea; margin:0;padding:0 }</style><script language=\"javascript\" type=\"text/javascript\">function send2Android(id){" +
				"\tconsole.log(id);" +
					"\twindow.articlepic.custMethod(id);" +
		  		"}" +
				"</script>" +
				"</head><body class=\"body_bg\"><div class=\"mbody\">";
		final String c_foot = "</div></body></html>";
		String c_title = "<h1 class=\"mhead\">" + this.title + "</h1>";
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
		// Selects this article's chapters, and the id ascending order fixes the order they appear
		// on the page.
		String where = "aid = " + this.id;
		String[] columns = {
				"id",
				"title",
				"content",
				"aid"
			};
		String orderby = "id asc";
		Cursor cursor = citipdb.fetchAllData("chapter", columns, where, orderby, null);
		String c_chapter = "";
		if(cursor != null && cursor.getCount()>0){
			if(cursor.moveToFirst()){
				do{
					String chapter_title = cursor.getString(cursor.getColumnIndex("title"));
					String chapter_content = cursor.getString(cursor.getColumnIndex("content"));
					// The lazy group captures the image id from anchors such as <a
					// href='#image_7'>, case-insensitively.
					Pattern pattern=Pattern.compile("<a href='#image_(.*?)'>",Pattern.CASE_INSENSITIVE);//点击图片，加超链接;a href='#image_<IMG-ID>'图片路径</a>
			        // The matcher scans the original chapter text, so reassigning chapter_content
			        // below does not stop it from finding every anchor.
			        Matcher matcher=pattern.matcher(chapter_content);
			        while(matcher.find()){
			        	String imgid= matcher.group(1);
			        	chapter_content = chapter_content.replace("images/"+imgid+"_small.jpg'", "file:///android_asset/"+imgid+"_small.jpg' onClick='send2Android("+imgid+");'").replace("</a>", "");
						chapter_content = chapter_content.replace("<a href='#image_"+imgid + "'>", "");
					}
					
					// Each chapter adds a title paragraph with the asset icon, followed by its
					// body paragraph at the smaller size.
					c_chapter = c_chapter + "<p class=\"chapter_title\"><img src=\"file:///android_asset/article_title.png\" /> "+chapter_title+"</p>";
					c_chapter = c_chapter + "<p style='font-size:"+ textsize_smaller +"px;line-height:1.7em;'>"+chapter_content+"</p>";
	            }while(cursor.moveToNext());
			}
			
		}
		// With no chapters the page still holds the head, the h1 title and the closing tags.
		String c_html = c_head + c_title + c_chapter + c_foot;
		setHtmlContent(c_html);
		
		cursor.close();
		if(citipdb != null){
			citipdb.close();
		}		
	}
	
	/**
	 * Returns the article in the same category with the smallest greater properorder, or null when
	 * there is none.
	 */
	public Article getNextArticle(Context context){
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
        SQLiteDatabase db = citipdb.getLocalSQLiteDatabase();
		
		Cursor cursor = db.rawQuery("select * from article where catid='"+this.catid+"' and properorder >'"+this.order+"' order by properorder asc",null);
		// This placeholder is replaced by null when no article has a higher properorder.
		Article article = new Article();
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			article.setId(cursor.getInt(cursor.getColumnIndex("id")));
			article.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			article.setOrder(cursor.getInt(cursor.getColumnIndex("properorder")));
		}else{
			article = null;
		}
		cursor.close();
		if(db != null){
			db.close();
		}
		
		return article;
	}
	
	/**
	 * Mirrors getNextArticle but looks for the greatest smaller properorder, and returns null when
	 * there is none.
	 */
	public Article getPreArticle(Context context){
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
        SQLiteDatabase db = citipdb.getLocalSQLiteDatabase();
		
		// Descending order puts the nearest lower properorder in the first row.
		Cursor cursor = db.rawQuery("select * from article where catid='"+this.catid+"' and properorder <'"+this.order+"' order by properorder desc",null);
		Article article = new Article();
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			article.setId(cursor.getInt(cursor.getColumnIndex("id")));
			article.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
			article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			article.setContent(cursor.getString(cursor.getColumnIndex("content")));
			article.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
			article.setOrder(cursor.getInt(cursor.getColumnIndex("properorder")));
		}else{
			article = null;
		}
		cursor.close();
		if(db != null){
			db.close();
		}	
		
		return article;
	}
	
	/**
	 * Returns an empty list, never null, when the category has no articles.
	 */
	public static List<Article> getArticles(Context context, int catid){
		DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
        List<Article> articles = new ArrayList<Article>();
        SQLiteDatabase db = citipdb.getLocalSQLiteDatabase();
		
		Cursor cursor = db.rawQuery("select * from article where catid='"+catid+"' order by properorder asc",null);
		if(cursor != null && cursor.getCount()>0){
			if(cursor.moveToFirst()){
				do{
					Article article = new Article();
					article.setId(cursor.getInt(cursor.getColumnIndex("id")));
					article.setCatid(cursor.getInt(cursor.getColumnIndex("catid")));
					// Content here is the outline from the first chapter, not the article's own
					// content column, and it is read through db before db is closed below.
					article.setContent(article.buildOutline(article.getId(),db));
					article.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					article.setReaded(cursor.getInt(cursor.getColumnIndex("readed")));
					article.setOrder(cursor.getInt(cursor.getColumnIndex("properorder")));
					articles.add(article);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		if(db != null){
			db.close();
		}
		
		return articles;
	}
	
	/**
	 * Updates both the in-memory flag and the row keyed by this article's id.
	 */
	public void updateReaded(Context context){
		this.readed = 1;
    	ContentValues values = new ContentValues();
    	values.put("readed", this.readed);
    	DBHelper_tab4_tips citipdb = DBHelper_tab4_tips.getInstance(context);
    	citipdb.update("article", "id", this.getId() + "",values);
    	citipdb.close();
	}
	
	// Outline is the tag-free text of the article's first chapter
	public String buildOutline(int articleid, SQLiteDatabase db){
	    // Uses the caller's open database and leaves it open; the query has no ORDER BY.
	    Cursor cursor = db.rawQuery("select * from chapter where aid='"+articleid+"'",null);
		// Only the first returned chapter row is read; an article without chapters has no outline.
		String content = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("content")) : "";
		
		if(cursor != null) {
	        cursor.close();
	    }
		return Tools.removeTagFromText(content);
	}
}
