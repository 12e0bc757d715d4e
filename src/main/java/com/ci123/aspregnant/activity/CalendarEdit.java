/*
 * Edits one day's record: a basal temperature picked on three wheels, a note, two switches of
 * which only one can be on, and three linked checkboxes, saved to the "pregant" table keyed by a
 * yyyyMMdd recordTime. onCreate formats the "date" extra and asks GetDate.getBehavior whether the
 * day is "edit" or "insert". In edit mode initComponentsState fills the widgets, and the shown
 * temperature is parsed back into wheel indices. Wheel moves rewrite the text through
 * setTempure_tv. The done button calls SubmitEdit, which turns the switch and checkbox state into
 * integer codes, updates or inserts the row, and finishes with RESULT_OK.
 */
package com.ci123.aspregnant.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.adapter.DateArrayAdapter;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.database.DBHelper_basalTemperature;
import com.ci123.aspregnant.tool.GetDate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import me.imid.view.SwitchButton;

public class CalendarEdit extends BaseActivity{
	WheelView WheelView1;
	WheelView WheelView2;
	WheelView WheelView3;
	DateArrayAdapter WheelView1Adapter;
	DateArrayAdapter WheelView2Adapter;
	DateArrayAdapter WheelView3Adapter;
	TextView tempure_tv;
	LinearLayout datepicker,notehint;
	SwitchButton mSwitchButton1, mSwitchButton2;
	EditText note;
	TextView datetv;
	Date selectedDate;
	String initialTem = "";
	CheckBox checkbox_1,checkbox_2,checkbox_3;
	String time = null;
	boolean boolean_mSwitchButton1 = false;
	boolean boolean_mSwitchButton2 = false;
	RelativeLayout temputresetre;
	/**
	 * Whole degrees with the dot; index 0 is 35, so an index is the whole degrees minus 35.
	 */
	String[] WheelView1Array = { "35.", "36.", "37.", "38.", "39.", "40.", "41." };
	/**
	 * Shared by both decimal wheels; each index equals its digit.
	 */
	String[] WheelView2_3Array = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
	String behavior = "";
	/**
	 * Read by SubmitEdit to build the arrive code; have1 and have2 mirror these for
	 * GetDate.ManageBigAunt.
	 */
	boolean booleanofmSwitchButton1 = false;
	boolean booleanofmSwitchButton2 = false;
	/**
	 * Kept in step by the checkbox listeners and turned into the sex and contraception codes on
	 * save.
	 */
	boolean booleanofcheckbox_1 = false, booleanofcheckbox_2 = false, booleanofcheckbox_3 = false;
	protected boolean have2=false, have1=false;

	/**
	 * Defaults point at "36." + "5" + "0", which is 36.50. Submit stores the confirmed wheels here.
	 * The reset handler treats this exact triple as "nothing confirmed yet".
	 */
	int selected1 = 1;
	int selected2 = 5;
	int selected3 = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendaredit);
		// Keeps the keyboard hidden when the screen opens, even though a note field is present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		note = (EditText) findViewById(R.id.note);
		notehint = (LinearLayout)findViewById(R.id.notehint);
		note.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// notehint is shown only while the note is empty, so it acts as a placeholder.
				String ss = s.toString();
				if(ss.length()==0)
				{
					notehint.setVisibility(View.VISIBLE);
				}else
				{
					notehint.setVisibility(View.GONE);

				}
			}

		});
		datetv = (TextView) findViewById(R.id.datetv);
		
		// The "date" extra must be a Date; it is shown as yyyy-MM-dd, and the copy with dashes
		// removed (yyyyMMdd) is the record key.
		selectedDate = (Date) getIntent().getSerializableExtra("date");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		time = sdf.format(selectedDate);

		datetv.setText(time);
		time = time.replace("-", "");
		tempure_tv = (TextView) findViewById(R.id.tempure_tv);
		WheelView1 = (WheelView) findViewById(R.id.WheelView1);
		WheelView2 = (WheelView) findViewById(R.id.WheelView2);
		WheelView3 = (WheelView) findViewById(R.id.WheelView3);
		temputresetre = (RelativeLayout) findViewById(R.id.temputresetre);
		temputresetre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// datepicker is assigned further down, which works because this listener reads the
				// field only when clicked.
				datepicker.setVisibility(View.VISIBLE);
				
				// Only while nothing has been confirmed or loaded does the row reset to 36.50 and
				// rebuild the wheels; otherwise they stay where they were.
				if (selected1 == 1 && selected2 == 5&&selected3 ==0) {					
					tempure_tv.setText("36.50");	
					WheelView1Adapter = new DateArrayAdapter(CalendarEdit.this,
							WheelView1Array, selected1);
					WheelView1.setViewAdapter(WheelView1Adapter);
					WheelView1.setCurrentItem(selected1);
					WheelView2Adapter = new DateArrayAdapter(CalendarEdit.this,
							WheelView2_3Array, selected2);
					WheelView2.setViewAdapter(WheelView2Adapter);
					WheelView2.setCurrentItem(selected2);
					WheelView3Adapter = new DateArrayAdapter(CalendarEdit.this,
							WheelView2_3Array, selected3);
					WheelView3.setViewAdapter(WheelView3Adapter);
					WheelView3.setCurrentItem(selected3);
				}
			}
		});
	
		datepicker = (LinearLayout) findViewById(R.id.datepicker);
		checkbox_1 = (CheckBox) findViewById(R.id.checkbox_1);
		checkbox_2 = (CheckBox) findViewById(R.id.checkbox_2);
		checkbox_3 = (CheckBox) findViewById(R.id.checkbox_3);
		// checkbox_1 is the master: unchecking it clears 2 and 3, and checking 2 or 3 checks it,
		// so 2 or 3 always imply 1.
		checkbox_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				booleanofcheckbox_1 = ischecked;
				if(!ischecked){
					checkbox_2.setChecked(false);
					checkbox_3.setChecked(false);
				}
			}
		});
		checkbox_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				booleanofcheckbox_2 = ischecked;
				if (ischecked) {
					checkbox_1.setChecked(true);
				}
			}
		});
		checkbox_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischecked) {
				booleanofcheckbox_3 = ischecked;
				if (ischecked) {
					checkbox_1.setChecked(true);
				}
			}
		});
		mSwitchButton1 = (SwitchButton) findViewById(R.id.switchBtn1);
		mSwitchButton2 = (SwitchButton) findViewById(R.id.switchBtn2);
		//把mSwitchButton的状态记录下来 
		mSwitchButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Turning switch 1 on disables switch 2, and the reverse happens at switch 2, so
				// at most one can be switched on at a time.
				SwitchButtonState(isChecked,boolean_mSwitchButton2);
				booleanofmSwitchButton1=isChecked;
				have1 = isChecked;
			}

		});
		mSwitchButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SwitchButtonState(boolean_mSwitchButton1,isChecked);
						booleanofmSwitchButton2=isChecked;
						have2 = isChecked;
					}
				});

		// 读取数据库，得到记录的数据则进入编辑模式，（进入编辑模式前）通过getBehavior函数设置behavior的状态
		behavior = GetDate.getBehavior(time, CalendarEdit.this);
		// 进入编辑模式
		if (behavior.equals("edit")) {
			// Runs after the switch and checkbox listeners are attached, so its setChecked calls
			// also set the boolean fields that SubmitEdit reads.
			initComponentsState();
		}
		String temp = tempure_tv.getText().toString();
		// Parses the loaded text into wheel indices. For example, "37.25" splits into "37" and
		// "25", giving 2, 2 and 5. On insert the text is empty and the 36.50 defaults remain.
		if(temp!=null&&!temp.equals("")&&temp.length()!=0){
			String[] str = temp.split("[.]");
			selected1 = Integer.parseInt(str[0]) - 35;
			selected2 = Integer.parseInt(str[1].substring(0, 1));
			selected3 = Integer.parseInt(str[1].substring(1, 2));
		}
		
		
			// Positions the wheels on the parsed or default indices before any change listener
			// exists.
			WheelView1Adapter = new DateArrayAdapter(CalendarEdit.this,
					WheelView1Array, selected1);
			WheelView1.setViewAdapter(WheelView1Adapter);
			WheelView1.setCurrentItem(selected1);
			WheelView2Adapter = new DateArrayAdapter(CalendarEdit.this,
					WheelView2_3Array, selected2);
			WheelView2.setViewAdapter(WheelView2Adapter);
			WheelView2.setCurrentItem(selected2);
			WheelView3Adapter = new DateArrayAdapter(CalendarEdit.this,
					WheelView2_3Array, selected3);
			WheelView3.setViewAdapter(WheelView3Adapter);
			WheelView3.setCurrentItem(selected3);
		
			
		

		// Added only after the initial setCurrentItem calls, so positioning the wheels cannot
		// overwrite the loaded text.
		WheelView1.addChangingListener(listener);
		WheelView2.addChangingListener(listener);
		WheelView3.addChangingListener(listener);
		((ImageView) findViewById(R.id.backbtn))
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((Button) findViewById(R.id.cancle)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datepicker.setVisibility(View.GONE);
				// Restores the text loaded at start (empty on insert) but leaves the wheels and
				// the selected indices unchanged.
				tempure_tv.setText(initialTem);
			}
		});

		((Button) findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				datepicker.setVisibility(View.GONE);
				// The confirmed wheels are kept, so the picker reopens on them.
				selected1 = WheelView1.getCurrentItem();
				selected2 = WheelView2.getCurrentItem();
				selected3 = WheelView3.getCurrentItem();
			}
		});
		
		((TextView) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SubmitEdit();
			}
		});
		
	}
	
	/**
	 * Fills the widgets from the GetDate.getInfo map. A missing or null temperature or note
	 * becomes empty text through the catch blocks.
	 */
	public void initComponentsState() {
		HashMap<String, Object> hashmap = GetDate.getInfo(time, CalendarEdit.this);
		try {
			tempure_tv.setText(hashmap.get("temperature").toString());
		} catch (Exception e) {
			tempure_tv.setText("");
		}
		// Captured so the cancel button can restore it.
		initialTem = tempure_tv.getText().toString();
		try {
			note.setText(hashmap.get("extString1").toString());
		} catch (Exception e) {
			note.setText("");
		}
		// Expects Integer values. Code 1 turns on switch 1 and code 2 turns on switch 2, which
		// also sets the matching boolean fields through their listeners.
		int arrive = (Integer) hashmap.get("arrive");
        if (arrive == 0) {
            // 未初始化
        } else if (arrive == 1) {
        	mSwitchButton1.setChecked(true);
        } else if (arrive == 2) {
        	mSwitchButton2.setChecked(true);
        }
		// Code 1 checks box 2, code 2 checks box 3 and code 3 checks both. Each one also checks
		// box 1 through its listener.
		int contraception = (Integer) hashmap.get("contraception");
        if (contraception == 0) {
        } else if (contraception == 1) {
            checkbox_2.setChecked(true);
        } else if (contraception == 2) {
        	checkbox_3.setChecked(true);
        } else if (contraception == 3) {
            checkbox_2.setChecked(true);
            checkbox_3.setChecked(true);
        }
		int sex = (Integer) hashmap.get("sex");
		if (sex == 1) {
			
			checkbox_1.setChecked(true);
		}
	}
	
	
	/**
	 * ManageBigAunt runs only when the save goes ahead.
	 */
	public void SubmitEdit() {
		
		DBHelper_basalTemperature basalTemperature = DBHelper_basalTemperature.getInstance(this);
		String temperature = tempure_tv.getText().toString();
		String extString1 = note.getText().toString();
		// With no temperature the toast is shown, nothing is saved and the screen stays open.
		if (temperature.length() == 0) {
			Toast.makeText(this, "您还没有记录体温", Toast.LENGTH_SHORT).show();
		} else {
			GetDate.ManageBigAunt(selectedDate, CalendarEdit.this, have1, have2);
			int arrive = 0;
            // Mirrors the codes read in initComponentsState. If both switches are on, none of the
            // branches match and the code stays 0.
            if (booleanofmSwitchButton1 == false && booleanofmSwitchButton2 == false) {
                arrive = 0;
            } else if (booleanofmSwitchButton1 == true && booleanofmSwitchButton2 == false) {
                arrive = 1;
            } else if (booleanofmSwitchButton1 == false && booleanofmSwitchButton2 == true) {
                arrive = 2;
            }
			int sex = 0;
			if(booleanofcheckbox_1){
				sex = 1;
			}
            int contraception = 0;
            // Box 2 alone gives 1, box 3 alone gives 2 and both give 3, matching
            // initComponentsState.
            if (booleanofcheckbox_2 == false && booleanofcheckbox_3 == false) {
                contraception = 0;
            } else if (booleanofcheckbox_2 == true && booleanofcheckbox_3 == false) {
                contraception = 1;
            }  else if (booleanofcheckbox_2 == false && booleanofcheckbox_3 == true) {
                contraception = 2;
            }  else if (booleanofcheckbox_2 == true && booleanofcheckbox_3 == true) {
                contraception = 3;
            }
			
			ContentValues cv = new ContentValues();
			// Stored as the displayed text, for example "36.50".
			cv.put("temperature", temperature);
			cv.put("arrive", arrive);
			cv.put("extString1", extString1);
			cv.put("sex", sex);
			cv.put("contraception", contraception);
			
			// Behavior is queried again at save time. "edit" updates the row whose recordTime
			// matches, and "insert" adds recordTime to the values. Any other value saves nothing
			// but still finishes with RESULT_OK.
			if(GetDate.getBehavior(time, this).equals("edit")){
                basalTemperature.update("pregant", "recordTime", time, cv);

			}else if(GetDate.getBehavior(time, this).equals("insert")){
				// 设置测量数据的日期
				cv.put("recordTime", time);
				basalTemperature.insert("pregant", cv);

			}
			setResult(RESULT_OK);
			finish();
		}
	}

	
	/**
	 * Each switch that is on disables the other, and an off switch re-enables it.
	 */
	public void SwitchButtonState(boolean switch1Checked, boolean switch2Checked) {
		if (switch1Checked == true) {
			mSwitchButton2.setEnabled(false);
		} else {
			mSwitchButton2.setEnabled(true);
		}
		if (switch2Checked == true) {
			mSwitchButton1.setEnabled(false);
		} else {
			mSwitchButton1.setEnabled(true);
		}
	}

	/**
	 * Shared by all three wheels, so any scroll rebuilds the temperature text.
	 */
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			setTempure_tv();
		}
	};

	/**
	 * Joins the three wheel texts. For example, indices 2, 2 and 5 give "37." + "2" + "5" =
	 * "37.25". The adapters must already exist, which onCreate ensures before adding the listener.
	 */
	public void setTempure_tv() {
		tempure_tv.setText(WheelView1Adapter
				.getItemText(WheelView1.getCurrentItem()).toString()
				+ WheelView2Adapter.getItemText(WheelView2.getCurrentItem())
						.toString()
				+ WheelView3Adapter.getItemText(WheelView3.getCurrentItem())
						.toString());
	}

}
