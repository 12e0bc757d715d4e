/*
 * Shows and edits the cycle settings. onCreate sets the layout, then findviewbyid binds the two
 * UITableViews and the analysis button, and init fills them, so init depends on that order. The
 * editable rows show the stored menstrualPeriodCycle and menstrualPeriodDay preferences. The
 * read-only rows show averages computed from Tools.getCycleanalysisDate. Tapping an editable row
 * opens a WheelDialog over the matching value list and reruns the prediction when the dialog
 * closes.
 */
package com.ci123.aspregnant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.IListItem;
import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;
import com.ci123.aspregnant.dialog.WheelDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen with two editable rows (cycle length and period length) and two read-only rows
 * with the averages of the recorded cycles.
 */
public class MensesSet extends BaseActivity {
	private SharedPreferences mSharedPreferences;
	private DecimalFormat mDecimalFormat;
	private View view;
	private int current;
	private UITableView tableViewset, tableViewshow;
	private ImageView examineresult;
	private WheelDialog mWheelDialog;
	/**
	 * Choices for the cycle wheel, 21 to 45 days in 25 entries. The days list below runs from 02
	 * to 15, padded to two digits like mDecimalFormat output.
	 */
	private String[] Menses_CycleArray  = new String[] { "21", "22", "23", "24",
			"25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35",
			"36", "37", "38", "39", "40", "41", "42", "43", "44", "45" };
	private String[] Menses_DaysArray = new String[] { "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12", "13", "14", "15" };
	private CustomClickListener listener;

	/**
	 * Finishes the screen once the base class has handled the gesture, the same as the back button
	 * does.
	 */
	@Override
	public void doGesture() {
		super.doGesture();
		this.finish();
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Pads to at least two digits, so 5 becomes 05 and 28 stays 28.
		mDecimalFormat = new DecimalFormat("00");
		mSharedPreferences = Tools.getSharedPreferences(this);
		listener = new CustomClickListener();

		setContentView(R.layout.mensesset);
		// back
		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MensesSet.this.finish();
					}
				});

		findviewbyid();
		init();

	}

	void findviewbyid() {
		tableViewset = (UITableView) findViewById(R.id.tableViewset);
		tableViewshow = (UITableView) findViewById(R.id.tableViewshow);
		examineresult = (ImageView) findViewById(R.id.examineresult);
		examineresult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MensesSet.this, Analysis.class));
			}
		});
	}

	void init() {

		tableViewset.setClickListener(listener);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.mensesset_cutomerview, null);
		// The cycle is shown as stored, with 28 when unset. The period length below is parsed and
		// padded, so a stored 5 shows as 05.
		msetText(view, "月经周期", mSharedPreferences.getString("menstrualPeriodCycle", "28"), "#efa671");
		ViewItem viewItem = new ViewItem(view);
		tableViewset.addViewItem(viewItem);

		view = mInflater.inflate(R.layout.mensesset_cutomerview, null);
		msetText(view, "月经持续时间", mDecimalFormat.format(Integer.parseInt(mSharedPreferences.getString("menstrualPeriodDay", "5"))), "#efa671");
		ViewItem viewItem1 = new ViewItem(view);
		tableViewset.addViewItem(viewItem1);
		tableViewset.commit();

		// Averages of the recorded cycles, measured as Analysis measures them (cycle: one start to
		// the next; period: start to end, both days). 28 and 06 until two starts are recorded.
		String averageCycle = "28", averageDay = "06";
		List<HashMap<String, String>> list = Tools.getCycleanalysisDate(this);
		// With one record or none there is no cycle to measure, so the defaults stay.
		if (list.size() > 1) {
			int cycles = 0, days = 0;
			for (int i = 0; i < list.size(); i++) {
				// Every record adds its period length. Cycles are summed only between consecutive
				// records in list order, so n records give n - 1 cycles.
				days += Tools.calculationLastDay(list.get(i).get("arriveTime"), list.get(i).get("goTime")) + 1;
				if (i > 0) {
					cycles += Tools.calculationLastDay(list.get(i - 1).get("arriveTime"), list.get(i).get("arriveTime"));
				}
			}
			// Example: three records whose starts are 28 and 30 days apart give 58 / 2 = 29.
			// Periods of 5, 6 and 7 days give 18 / 3 = 6, shown as 06. Math.round rounds halves
			// up, so 28.5 becomes 29.
			averageCycle = mDecimalFormat.format(Math.round((double) cycles / (list.size() - 1)));
			averageDay = mDecimalFormat.format(Math.round((double) days / list.size()));
		}
		view = mInflater.inflate(R.layout.mensesset_cutomerview, null);
		// The rows are made non-clickable so tapping them does nothing.
		msetText(view, "平均月经周期", averageCycle, "#7d878b");
		ViewItem viewItem2 = new ViewItem(view);
		viewItem2.setClickable(false);
		tableViewshow.addViewItem(viewItem2);

		view = mInflater.inflate(R.layout.mensesset_cutomerview, null);
		msetText(view, "平均月经持续时间", averageDay, "#7d878b");
		ViewItem viewItem3 = new ViewItem(view);
		viewItem3.setClickable(false);
		tableViewshow.addViewItem(viewItem3);
		tableViewshow.commit();
	}

	/**
	 * 设置文字的内容.
	 */
	void msetText(View view, CharSequence text, CharSequence text2,
			String colorString) {
		// text1 takes the label and text2 the value in the given color. text3 keeps its layout
		// text and only takes the color.
		TextView mTextView = (TextView) view.findViewById(R.id.text1);
		mTextView.setText(text);
		TextView mTextView1 = (TextView) view.findViewById(R.id.text2);
		mTextView1.setText(text2);
		mTextView1.setTextColor(Color.parseColor(colorString));
		TextView mTextView2 = (TextView) view.findViewById(R.id.text3);
		mTextView2.setTextColor(Color.parseColor(colorString));
	}

	/**
	 * Opens the wheel for the tapped row: index 0 is the cycle row and any other index is the
	 * period row. The dialog gets the value list, the position of the stored value, the row's
	 * text2 view, the preference key and the title.
	 */
	private class CustomClickListener implements UITableView.ClickListener {

		public void onClick(int index, IListItem item) {
			ViewItem mViewItem = (ViewItem) item;
			View view = mViewItem.getView();
			if (index == 0) {
				// Integer.parseInt throws on a stored value that is not a whole number.
				current = Integer.parseInt(mSharedPreferences.getString("menstrualPeriodCycle", "28"));
				mWheelDialog = new WheelDialog(MensesSet.this,
						R.style.wheeldialog, Menses_CycleArray,
						Tools.getIndex(Menses_CycleArray, current),
						(TextView) view.findViewById(R.id.text2), "menstrualPeriodCycle", "月经周期");
			} else {
				current = Integer.parseInt(mSharedPreferences.getString("menstrualPeriodDay", "5"));
				mWheelDialog = new WheelDialog(MensesSet.this,
						R.style.wheeldialog, Menses_DaysArray,
						Tools.getIndex(Menses_DaysArray, current),
						(TextView) view.findViewById(R.id.text2), "menstrualPeriodDay", "月经持续时间");
			}
			// A saved cycle or period length changes the predictions.
			mWheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Tools.UpdatePrediction(MensesSet.this, null);
				}
			});
			mWheelDialog.show();
		}
	}
}
