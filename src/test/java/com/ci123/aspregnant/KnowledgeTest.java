/*
 * Robolectric tests for the knowledge section: the category grid in Home, the article list with
 * its AsyncTask load, the article page in a WebView and the read flag kept in the article table.
 * The Article model is also tested directly for its outline, read state and previous article.
 * Expected values are read from the shipped tab4 database, and inserted rows test the ordering by
 * properorder. settle() waits for the background load and lets layout finish before any child
 * views are read or clicked.
 */
package com.ci123.aspregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.aspregnant.activity.KnowLedgeContent;
import com.ci123.aspregnant.activity.KnowLedgeList;
import com.ci123.aspregnant.activity.Home;
import com.ci123.aspregnant.adapter.KnowLedgeAdapter;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.database.DBHelper_tab1_tips;
import com.ci123.aspregnant.database.DBHelper_tab4_tips;
import com.stay.pull.lib.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void prepareDatabase() throws Exception {
		// The tab4 database holds the article and chapter tables used by every test here.
		new DBHelper_tab4_tips(context).createDataBase();
	}

	/** Lets the screen's AsyncTask finish and lays the views out. */
	private static void settle(AdapterView<?> view) throws InterruptedException {
		// The adapter is set when the AsyncTask finishes on a real background thread, so this
		// polls with real sleeps: up to 200 × 20 ms = 4 s. Afterwards, 100 ms of looper time lets
		// layout and posted work run.
		for (int i = 0; i < 200 && view.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void click(AdapterView<?> view, int position) {
		// The child at position must already be laid out, so settle() has to come first; the id
		// passed is always 0.
		view.performItemClick(view.getChildAt(position), position, 0);
	}

	private SQLiteDatabase db() {
		return new DBHelper_tab4_tips(context).getLocalSQLiteDatabase();
	}

	@Test
	public void categoryListsItsArticlesAndAnOpenedArticleIsGreyed() throws Exception {
		// As FirstLogin leaves things, then Home, and Knowledge through the side menu.
		new DBHelper_basalTemperature(context).createDataBase();
		new DBHelper_tab1_tips(context).createDataBase();
		Tools.getSharedPreferences(context).edit().putString("menstrualPeriodCycle", "28").putString("menstrualPeriodDay", "5").commit();
		// Setup is seeded with today as the period start, as first run would leave it.
		Tools.ModificationSQLFirst("28", "5", new SimpleDateFormat("yyyyMMdd").format(new Date()), context);
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// item5 is clicked without opening the menu; idle and executePendingTransactions put the
		// knowledge fragment and its grid in place.
		home.findViewById(R.id.item5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.getSupportFragmentManager().executePendingTransactions();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		settle(grid);
		// Grid cell 2 leads to catid 2, which the query below uses for its expected rows.
		assertEquals("饮食营养", ((TextView) grid.getChildAt(2).findViewById(R.id.title)).getText());
		click(grid, 2);

		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(KnowLedgeList.class.getName(), intent.getComponent().getClassName());
		ActivityController<KnowLedgeList> controller = Robolectric.buildActivity(KnowLedgeList.class, intent).setup();
		KnowLedgeList list = controller.get();
		assertEquals("饮食营养", ((TextView) list.findViewById(R.id.titletv)).getText());
		ListView listview = ((PullToRefreshListView) list.findViewById(R.id.subcatelist)).getRefreshableView();
		settle(listview);
		// Rows in properorder give both the expected count and the first title.
		Cursor rows = db().rawQuery("select id, title from article where catid=? order by properorder", new String[] {"2"});
		assertEquals(rows.getCount(), listview.getCount());
		rows.moveToFirst();
		int aid = rows.getInt(0);
		TextView title = (TextView) listview.getChildAt(0).findViewById(R.id.title);
		assertEquals(rows.getString(1), title.getText());
		// An unread article's title is black.
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		click(listview, 0);

		intent = shadowOf(list).getNextStartedActivity();
		assertEquals(aid, intent.getIntExtra("aid", -1));
		KnowLedgeContent content = Robolectric.buildActivity(KnowLedgeContent.class, intent).setup().get();
		assertEquals(rows.getString(1), ((TextView) content.findViewById(R.id.titletv)).getText());
		WebView web = (WebView) content.findViewById(R.id.article_content);
		// The page is HTML passed to loadDataWithBaseURL; it must contain every chapter title of
		// the article.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		Cursor chapters = db().rawQuery("select title from chapter where aid=?", new String[] {aid + ""});
		while (chapters.moveToNext()) {
			assertTrue(page.contains(chapters.getString(0)));
		}
		// The asset folder as base URL lets relative references in the HTML load from assets.
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		Cursor read = db().rawQuery("select readed from article where id=?", new String[] {aid + ""});
		read.moveToFirst();
		// Just opening the content screen sets readed to 1.
		assertEquals(1, read.getInt(0));

		// Cycling the list through pause and resume makes it show the new read state: the first
		// row turns grey #8c9395 and the second stays black.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Color.parseColor("#8c9395"), ((TextView) listview.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) listview.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void outlineIsTheFirstChapterWithoutTagsOrSpacesAndReadStaysSet() {
		SQLiteDatabase db = db();
		ContentValues article = new ContentValues();
		article.put("id", 900);
		article.put("catid", 4);
		article.put("title", "测试");
		article.put("properorder", 0);
		// properorder 0 puts article 900 first in category 4, ahead of the shipped articles.
		db.insert("article", null, article);
		db.execSQL("insert into chapter (id, aid, title, content) values (900, 900, 'a', ?), (901, 900, 'b', '<p>第二章</p>')",
				new Object[] {"<p>第一 段</p>\n<br/>甲\t乙"});

		Article first = Article.getArticles(context, 4).get(0);
		assertEquals(900, first.getId());
		// The outline is the first chapter's content with tags, spaces, newlines and tabs removed:
		// "<p>第一 段</p>\n<br/>甲\t乙" becomes "第一段甲乙".
		assertEquals("第一段甲乙", first.getContent());
		assertEquals(0, first.getReaded());

		// The read flag is saved to the database: fresh objects and a fresh list read it back, and
		// the next article is left unread.
		new Article(context, 900).updateReaded(context);
		assertEquals(1, new Article(context, 900).getReaded());
		assertEquals(1, Article.getArticles(context, 4).get(0).getReaded());
		assertEquals(0, Article.getArticles(context, 4).get(1).getReaded());
	}

	@Test
	public void articleWithoutChaptersIsListedWithAnEmptyOutline() {
		// properorder 4 places the article after the three shipped ones at index 3; with no
		// chapters the outline is an empty string, not null.
		db().execSQL("insert into article (id, catid, title, properorder) values (900, 4, '测试', 4)");
		Article last = Article.getArticles(context, 4).get(3);
		assertEquals(900, last.getId());
		assertEquals("", last.getContent());
	}

	@Test
	public void previousArticleIsTheOneJustBefore() {
		// In the shipped data, article 14 comes just before article 15.
		assertEquals(14, new Article(context, 15).getPreArticle(context).getId());
	}

	@Test
	public void tipsHelperStillReadsAfterAnUpdate() {
		DBHelper_tab4_tips helper = DBHelper_tab4_tips.getInstance(context);
		ContentValues read = new ContentValues();
		read.put("readed", 1);
		// The helper is a shared instance; reading through it again after update must still work.
		assertTrue(helper.update("article", "id", "13", read));
		assertEquals(1, helper.fetchOneData("article", "id", "13", new String[] {"readed"}).getInt(0));
	}

	@Test
	public void listLeftBeforeItsArticlesLoadedShowsThemOnReturn() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTask background work waits in this executor until runAll, so the list load is still
		// pending while the activity is paused and resumed.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Intent intent = new Intent(context, KnowLedgeList.class).putExtra("cid", 4);
		ActivityController<KnowLedgeList> controller = Robolectric.buildActivity(KnowLedgeList.class, intent).setup();
		controller.pause().stop().restart().start().resume();
		background.runAll();
		ListView listview = ((PullToRefreshListView) controller.get().findViewById(R.id.subcatelist)).getRefreshableView();
		settle(listview);
		// Category 4 has three shipped articles, all shown after returning.
		assertEquals(3, listview.getCount());
	}

	@Test
	public void recycledFillerCellShowsTheCategoryItIsReusedFor() {
		String[] titles = context.getResources().getStringArray(R.array.knowledge_list_title);
		// Ten icons; position 10 asks the adapter for a filler cell.
		int[] pics = new int[10];
		Arrays.fill(pics, R.drawable.icon);
		KnowLedgeAdapter adapter = new KnowLedgeAdapter(titles, pics, context);
		GridView grid = new GridView(context);
		View filler = adapter.getView(10, null, grid);
		// The filler is passed back as convertView for position 0 and must show that category's
		// title, visibly.
		TextView title = (TextView) adapter.getView(0, filler, grid).findViewById(R.id.title);
		assertEquals(titles[0], title.getText());
		assertEquals(View.VISIBLE, title.getVisibility());
	}
}
