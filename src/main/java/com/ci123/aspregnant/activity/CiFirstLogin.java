/*
 * Runs the first-launch setup screen: three rows pick the cycle length, the number of period days
 * and the last period date, through a shared picker panel of wheels. Opening a row records its
 * index in curentIndex and saves the stored value in a start_ field. Wheel changes update the
 * row's text, cancel restores the saved value, and confirm writes that one value to
 * SharedPreferences. The start button checks the date, stores all three values, writes them
 * through GetDate.ModificationSQLFirst, starts CiAsPregnantService, opens Home and marks first
 * login done.
 */
package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.adapter.DateArrayAdapter;
import com.ci123.aspregnant.adapter.DateNumericAdapter;
import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.tool.GetDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import me.imid.view.SwitchButton;

public class CiFirstLogin extends BaseActivity
{
    /**
     * Preferences shared by every listener; the editor is committed after each group of writes.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    SwitchButton switchBtn1;
    SwitchButton switchBtn2;

    TextView current;
    LinearLayout datepicker;
    RelativeLayout re2_1;
    RelativeLayout re2_2;
    RelativeLayout re2_3;
    TextView cycle;
    TextView duration;
    LinearLayout linela1;
    LinearLayout linela2;

    WheelView menstrual;
    WheelView year;
    WheelView month;
    WheelView day;
    SimpleDateFormat sdf;
    DateArrayAdapter menstrualWheelViewAdapter;
    /**
     * Wheel index is the cycle length minus 21, so a stored "28" opens at index 7, "28天".
     */
    String[] menstrualcycleArray = new String[] //经期：月经周期  size=25
    { "21天", "22天", "23天", "24天", "25天", "26天", "27天", "28天", "29天", "30天", "31天",
            "32天", "33天", "34天", "35天", "36天", "37天", "38天", "39天", "40天", "41天", "42天",
            "43天", "44天", "45天" };
    /**
     * Wheel index is the day count minus 2, so a stored "05" opens at index 3, "05天".
     */
    String[] menstrualdaysArray = new String[] //经期：经期天数  size=14
    { "02天", "03天", "04天", "05天", "06天", "07天", "08天", "09天", "10天", "11天", "12天",
            "13天", "14天", "15天" };
    /**
     * Stays 0 until a row is opened; while it is 0 the wheel listener and the cancel and confirm
     * buttons do nothing per row.
     */
    int curentIndex = 0; // 用于区分 周期 ：天数 ：最后一次月经时间 的标识

    /**
     * Last period date checked by the start button; until a date is picked or restored it is the
     * moment the screen was created.
     */
    Date date = new Date();
    /** The year the date wheels open on; year wheel item 1 is this year. */
    int curYear;

    /**
     * Values read from preferences when a row opens; cancel puts them back into the row text.
     */
    String start_1 = "";
    String start_2 = "";
    String start_3 = "";
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cifirstlogin);
        
        settings = GetDate.getSharedPreferences(this);
		editor = settings.edit();
		
		switchBtn1=(SwitchButton) findViewById(R.id.switchBtn1);
		switchBtn2=(SwitchButton) findViewById(R.id.switchBtn2);

		// Both reminders start on, and the matching preference defaults below are written on every
		// onCreate, overwriting earlier choices.
		switchBtn1.setChecked(true);
		switchBtn2.setChecked(true);
		switchBtn1.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {  
	        @Override  
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
	        	editor.putBoolean("tempureSwitchBtn",isChecked);
	        	editor.commit();
	        }  
	    });  
		editor.putBoolean("tempureSwitchBtn",true);
		editor.putBoolean("OvipositPeriodSwitchBtn",true);
		editor.putString("tempureClockTime","8:30");
		editor.putString("OvipositPeriodClockTime","20:30");
		editor.commit();
		switchBtn2.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {  
	        @Override  
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
	        	editor.putBoolean("OvipositPeriodSwitchBtn",isChecked);
	        	editor.commit();
	        }  
	    });  
		
		
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        menstrual = (WheelView) findViewById(R.id.menstrual);
        // One listener serves all four wheels; curentIndex decides which row's text it updates.
        menstrual.addChangingListener(listener);// 设置值改变的监听

        // 定义日期的滑动三个项
        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);

        cycle = (TextView) findViewById(R.id.cycle); // 月经周期
        duration = (TextView) findViewById(R.id.duration);// 经期天数
        
        current = (TextView) findViewById(R.id.current);// 具体的时间
        // The date row starts at today, matching the initial value of date.
        current.setText(sdf.format(Calendar.getInstance().getTime()));// 默认时间为当前时间
        
        datepicker = (LinearLayout) findViewById(R.id.datepicker);// 显示时间 
        linela1 = (LinearLayout) findViewById(R.id.linela1);
        linela2 = (LinearLayout) findViewById(R.id.linela2);
        re2_1 = (RelativeLayout) findViewById(R.id.re2_1);// 经期： 月经周期
        re2_2 = (RelativeLayout) findViewById(R.id.re2_2);// 经期： 经期天数
        re2_3 = (RelativeLayout) findViewById(R.id.re2_3);// 经期：最后一次月经时间


        re2_1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                curentIndex = 1;
                // The other rows are disabled while the picker is open, so curentIndex cannot
                // change until cancel or confirm re-enables them.
                re2_3.setClickable(false);
                re2_2.setClickable(false);
                
                datepicker.setVisibility(View.VISIBLE); /** 显示界面日期选择  */
                linela1.setVisibility(View.VISIBLE);
                linela2.setVisibility(View.GONE);

                start_1 = settings.getString("menstrualPeriodCycle", "28");
                // Rebuilds the adapter on each open; the stored value, default 28, selects the
                // wheel item, and setCurrentItem can trigger the listener to refresh the row text.
                menstrualWheelViewAdapter = new DateArrayAdapter(CiFirstLogin.this,menstrualcycleArray,Integer.parseInt(start_1) - 21 );
                menstrual.setViewAdapter(menstrualWheelViewAdapter);
                menstrual.setCurrentItem(Integer.parseInt(start_1) - 21);
            }
        });

        re2_2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                curentIndex = 2;
                re2_3.setClickable(false);
                re2_1.setClickable(false);
                
                datepicker.setVisibility(View.VISIBLE);/** 显示界面日期选择  */
                linela1.setVisibility(View.VISIBLE);
                linela2.setVisibility(View.GONE);

                // Default 05 days when nothing is stored; two digits keep the later substring(0,
                // 2) valid.
                start_2 = settings.getString("menstrualPeriodDay", "05"); 
                menstrualWheelViewAdapter = new DateArrayAdapter(CiFirstLogin.this, menstrualdaysArray,Integer.parseInt(start_2) - 2);
                menstrual.setViewAdapter(menstrualWheelViewAdapter);
                menstrual.setCurrentItem(Integer.parseInt(start_2) - 2);/** 用于定位从第几个开始适配换  */
            }
        });
        month.addChangingListener(listener);
        year.addChangingListener(listener);
        day.addChangingListener(listener);

        re2_3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                curentIndex = 3; //用于区分弹出的是 月经周期 经期天数 还是 最后一次月经时间
                re2_1.setClickable(false);
                re2_2.setClickable(false);

                // Stored date or today, in yyyy-MM-dd; if it does not parse, calendar2 keeps the
                // current date.
                start_3 = settings.getString("currenttime", sdf.format(new Date())); 
                
                System.out.println("start_3=" + start_3);
                Calendar calendar2 = Calendar.getInstance();
                try
                {
                    calendar2.setTime(sdf.parse(start_3));// 具体的时间
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
                // Zero-based month matches the monthNames array and the month wheel index: January is 0.
                int curMonth = calendar2.get(Calendar.MONTH);// 当前的月份从0开始

                String monthNames[] = new String[]{ "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

                month.setViewAdapter(new DateArrayAdapter(CiFirstLogin.this,
                        monthNames, curMonth));
                month.setCurrentItem(curMonth);

                curYear = calendar2.get(Calendar.YEAR);//当期年
                year.setViewAdapter(new DateNumericAdapter(CiFirstLogin.this,
                        curYear - 1, curYear + 1, 1));
                year.setCurrentItem(1);

                // Builds the day wheel for the stored year and month before the day is selected,
                // so the day index is within that month's range.
                updateDays(year, month, day); // 更新时间
                // Calendar days start at 1 and wheel items at 0, so the 15th is item 14.
                day.setCurrentItem(calendar2.get(Calendar.DATE) - 1);// 最后一次的月经时间 

                datepicker.setVisibility(View.VISIBLE);
                linela1.setVisibility(View.GONE);
                linela2.setVisibility(View.VISIBLE);
            }
        });

        Button cancle = (Button) findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                re2_1.setClickable(true);
                re2_2.setClickable(true);
                re2_3.setClickable(true);

                datepicker.setVisibility(View.GONE);
                // Restores only the row that was open; for example, a cycle opened at "28" shows
                // "28天" again whatever was scrolled.
                if (curentIndex == 1)
                {
                    cycle.setText(start_1 + "天");
                } else if (curentIndex == 2)
                {
                    duration.setText(start_2 + "天"); 
                } else if (curentIndex == 3)
                {
                    current.setText(start_3);
                    try
                    {
                        // Resets date too, so the start check uses the restored value and not the
                        // scrolled one.
                        date = sdf.parse(start_3);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        });

        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Saves only the open row; substring(0, 2) turns "28天" into "28", which assumes
                // two-digit text.
                if (curentIndex == 1)
                {
                    editor.putString("menstrualPeriodCycle", cycle.getText().toString().substring(0, 2));
                } else if (curentIndex == 2)
                {
                    editor.putString("menstrualPeriodDay", duration.getText().toString().substring(0, 2));
                } else if (curentIndex == 3)
                {
                    editor.putString("currenttime", current.getText().toString());
                }
                // Closing the panel and re-enabling the rows returns the screen to the state
                // before a row was opened.
                editor.commit();
                datepicker.setVisibility(View.GONE);
                re2_1.setClickable(true);
                re2_2.setClickable(true);
                re2_3.setClickable(true);

            }
        });
        
        
        ImageView start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The last period date is truncated to midnight so that only the calendar day is
                // compared with today.
                Calendar c = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
                c.setTime(date);
                // 当前的 月经开始时间 与 当前时间比较
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);

                Calendar c1 = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
                c1.set(Calendar.HOUR_OF_DAY, 0);
                c1.set(Calendar.MINUTE, 0);
                c1.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                // A date after today is rejected and nothing is saved; today or any earlier day
                // passes.
                if (c.after(c1))
                {
                    Toast.makeText(CiFirstLogin.this,"请输入正确的最后一次月经时间",Toast.LENGTH_SHORT).show();
                } else
                {
                    //备份之前保存的数据
                    String menstrualPeriodCycle = cycle.getText().toString().substring(0, 2);
                    // All three rows are saved here, even those never confirmed, taking the first
                    // two characters of the cycle and duration text.
                    String menstrualPeriodDay = duration.getText().toString().substring(0, 2);
                    String currenttime = current.getText().toString();
                    editor.putString("menstrualPeriodCycle", menstrualPeriodCycle);
                    editor.putString("menstrualPeriodDay", menstrualPeriodDay);
                    editor.putString("currenttime", currenttime);

                    editor.commit();
                    //SQLite 数据库写入数据  
                    GetDate.ModificationSQLFirst(menstrualPeriodCycle, menstrualPeriodDay ,currenttime, CiFirstLogin.this);
                    // Saved data is written before the service and Home start.
                    startService(new Intent(CiFirstLogin.this,CiAsPregnantService.class));
                    
                    startActivity(new Intent(CiFirstLogin.this,Home.class));
                    // Cleared only after a successful start, so a rejected date leaves first login
                    // pending.
                    editor.putBoolean("isFirstLogin", false);
                    editor.commit();
                    CiFirstLogin.this.finish();
                    System.out.println(settings.getString("menstrualPeriodCycle", "")   + "--"
                                                                        + settings.getString("menstrualPeriodDay", "") + "--" 
                                                                        + settings.getString("currenttime", ""));
                    startService(new Intent(CiFirstLogin.this,CiAsPregnantService.class));                   
                }
            }
        });
    }

    // Wheel scrolled listener
    OnWheelChangedListener listener = new OnWheelChangedListener()
    {
        // Rows 1 and 2 copy the menstrual wheel's current item text; row 3 rebuilds the day wheel
        // first so the chosen day fits the month.
        public void onChanged(WheelView wheel, int oldValue, int newValue)
        {
            if (curentIndex == 1) 
            {
                String currentText = menstrualWheelViewAdapter.getItemText(menstrual.getCurrentItem()).toString();
                cycle.setText(currentText);
            } else if (curentIndex == 2)
            {
                String currentText = menstrualWheelViewAdapter.getItemText(menstrual.getCurrentItem()).toString();
                duration.setText(currentText);
            } else if (curentIndex == 3)
            {
                // Runs before the date is read, so a day beyond the new month's length is already
                // clamped.
                updateDays(year, month, day);
                Calendar calendar = Calendar.getInstance();
                // Year is the opened year plus item minus 1 (item 0 the year before, item 2 the year
                // after); day item 9 is the 10th. Time of day stays the current time.
                calendar.set(curYear + year.getCurrentItem() - 1,
                        month.getCurrentItem(),day.getCurrentItem() + 1);
                date = calendar.getTime();
                String currenttime = sdf.format(date);

                current.setText(currenttime);
            }

        }
    };

    /**
     * Updates day wheel. Sets max days according to selected month and year
     * @param year 从0开始，往后不断的加+1
     * @param month 从0开始，往后不断的加+1
     */
    void updateDays(WheelView year, WheelView month, WheelView day)
    {
        // Only the day of the month is taken from today; year and month are replaced below.
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // From the 1st, so a later day (the 31st) does not roll the picked month into the next.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 年份滚轮的第 1 项对应打开时的年份
        calendar.set(Calendar.YEAR, curYear + year.getCurrentItem() - 1);
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // Length of the chosen month, for example 29 for a February in a leap year.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays,today - 1));
        // Keeps the day within the month: day 31 (item 30) moving to a 30-day month becomes item
        // 29, the 30th.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }
}
