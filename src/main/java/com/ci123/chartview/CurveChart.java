/*
 * Draws a horizontally scrollable temperature chart with one column per CurveInfoBIN entry. Each
 * column gets a day-of-month label at the bottom, and the chart also has temperature labels on the
 * left, a line joining the points, a marker on each point and a popup bubble with one point's
 * value. Each onDraw pass rebuilds the point coordinates in drawXValue from the data and the view
 * height. The later drawing steps read pointList and the record flags that drawXValue sets, so it
 * must run first. Entries without a recorded temperature get a random placeholder value, which is
 * stored back into the entry so it stays the same on later passes. Finger drags scroll the view
 * within the content width, flings are animated by a Handler loop, and a tap near a point moves
 * the popup to that point.
 */
package com.ci123.chartview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class CurveChart extends View
{
	/**
	 * Message codes for animationHandler: MESSAGE_SCROLL repeats while a fling runs, and when it
	 * ends one MESSAGE_JUSTIFY message follows.
	 */
	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;

	/** 画笔 */
	private Paint mPaint;

	/** todayBitmap */
	private Bitmap today;

	/**
	 * Marker for recorded points other than today's; notRecord below marks points with no recorded
	 * temperature.
	 */
	private Bitmap record;
	
	private Bitmap notRecord;

	/** 弹出框背景 */
	private Bitmap pop;
	/**
	 * popFlip is the bubble drawn below a point whose value is at least 37.2; popIndex indexes
	 * both plist and pointList and selects the point whose bubble is shown.
	 */
	private Bitmap popFlip;
	private int popIndex;

	/** 坐标轴点的个数及数据 */
	private ArrayList<CurveInfoBIN> plist;

	/** 坐标轴点的坐标 */
	private ArrayList<PointF> pointList;

	/** 点坐标-临时数据 */
	private PointF point;

	/** xy轴点的格子大小 */
	private int cellWidth;
	/** 坐标轴方法画点时横坐标基数 */
	private float xValue;
	/** 坐标轴方法画点时纵坐标基数 */
	private float yValue;

	/** 画布宽度，因为有左右滑动 */
	private int canvasWidth;
	/** 宽度 */
	private int width;
	/** 高度 */
	private int height;

	/** 屏幕上下边距 */
	private int paddingTop, paddingBottom;
	/** 屏幕左边距 */
	private int paddingLeft;
	/**
	 * Added after the last point's x to give canvasWidth.
	 */
	private int paddingRight;
	/** X轴起始画点级坐标轴原点的Margin */
	private int marginLeft;

	/** 曲线显示的最高温度 */
	private float maxTemperature = 37.6f;

	/** 曲线显示的最低温度 */
	private float minTemperature = 35.6f;
	
	/**
	 * Step between temperature labels: from 35.6 to 37.6 this gives 35.6, 36.0, 36.4, 36.8, 37.2
	 * and 37.6, six labels.
	 */
	private float ratio = 0.4f;

	/** 日期颜色值 */
	private String colorOfDate = "#c92c69";

	/**
	 * Fill colour of the band drawn by drawNormal.
	 */
	private String colorOfClosedCurve = "#e75b90";
	
	private String colorOfBg = "#ef71a1";

	/** 点击事件 */
	private GestureDetector gestureDetector;

	/** 滚动事件 */
	private Scroller mScroller;

	/** 左右滚动后虚拟坐标中最后一次X轴的值 */
	private int lastScrollX;

	/**
	 * 是否可以滚动，内容宽度超过视图宽度时可以
	 */
	private boolean canSlide;

	/** 上一次的point.x，相对坐标 */
	private float lastTouchedX;

	/******** 绘制用绘图路径(PATH) */
	private CornerPathEffect roundEffect;

	/**
	 * Dash pattern used only for segments whose two end points are both unrecorded.
	 */
	private PathEffect effect;

	/**
	 * Horizontal finger movement since the previous ACTION_MOVE, in pixels.
	 */
	private int delta;

	private SimpleDateFormat sdf;// 日期格式转换

	/**
	 * yyyyMMdd string compared as an integer with entry timestamps; entries on or before it use
	 * the lower value ranges. While it is null, no band is drawn and getNil always uses the lower
	 * range.
	 */
	private String ovulationTime;
	
	private float basis = 0.3f;
	
	private float nil;
	
	/**
	 * Returns a random placeholder for an unrecorded day. It lies in [36.0, 36.5) on or before
	 * ovulationTime or when none is set, and in [36.7, 37.2) after it, since nextFloat()/2 is in
	 * [0, 0.5). Both strings must be eight-digit yyyyMMdd so that integer order matches calendar
	 * order.
	 */
	float getNil(String time)
	{
		Random mRandom = new Random();
		if (ovulationTime == null)
			return 36 + mRandom.nextFloat() / 2;
		else
		{
			if (Integer.parseInt(ovulationTime) >= Integer.parseInt(time))
			{
				return 36 + mRandom.nextFloat() / 2;
			} else
			{
				return 36.7f + mRandom.nextFloat() / 2;
			}
		}
	}

	/**
	 * Set by a tap so drawDot stops moving popIndex back to today's point; setData clears it.
	 */
	private boolean reDrawByClick = false;

	/**
	 * Day-of-month label for the entry being laid out; if a timestamp fails to parse, the previous
	 * entry's label is reused.
	 */
	private String day;

	private boolean isDrawNormal = false;

	private boolean isDrawPregnant = false;
	
	private ArrayList<HashMap<String, PointF>> pregnantCurve;
	/** 标准曲线点集合 */
	private ArrayList<PointF> normalCurve;

	public CurveChart(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initData();
	}

	public CurveChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData();
	}

	public CurveChart(Context context)
	{
		super(context);
		initData();
	}

	/**
	 * Each message advances the Scroller, scrolls by the change since the previous step, and
	 * re-posts itself until the fling ends. onFling seeds lastScrollX with the current scroll
	 * position before the first message.
	 */
	private Handler animationHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			mScroller.computeScrollOffset();
			int currX = mScroller.getCurrX();
			// Old minus new, so the content moves with the finger: lastScrollX 300 and currX 320
			// give diffX −20, scrolling 20 px toward the start.
			int diffX = lastScrollX - currX;
			lastScrollX = currX;

			// Once the view sits at either edge, the fling is stopped and no step is applied.
			if (getScrollX() <= 0)
			{
				mScroller.forceFinished(true);
			} else if (getScrollX() >= canvasWidth - getWidth())
			{
				mScroller.forceFinished(true);
			} else if (diffX != 0)
			{
				doScroll(diffX);
			}

			// A finished MESSAGE_SCROLL queues one MESSAGE_JUSTIFY, which runs this body once more
			// and then stops.
			if (!mScroller.isFinished())
			{
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL)
			{
				setNextMessage(MESSAGE_JUSTIFY);
			}
		}
	};

	/**
	 * Removing pending messages first keeps a single message loop running.
	 */
	private void setNextMessage(int message)
	{
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages()
	{
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	public boolean isDrawNormal()
	{
		return isDrawNormal;
	}

	public void setDrawNormal(boolean isDrawNormal)
	{
		this.isDrawNormal = isDrawNormal;
	}

	public boolean isDrawPregnant()
	{
		return isDrawPregnant;
	}

	public void setDrawPregnant(boolean isDrawPregnant)
	{
		this.isDrawPregnant = isDrawPregnant;
	}

	/**
	 * Called by every constructor; loads the dimensions and bitmaps once, so onDraw only computes
	 * and draws.
	 */
	private void initData()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// Dashes of 5 px on and 5 px off, starting at phase 1.
		effect = new DashPathEffect(new float[]
		{ 5, 5, 5, 5 }, 1);
		// Rounds the band's corners with a 10 px radius.
		roundEffect = new CornerPathEffect(10);

		mScroller = new Scroller(getContext());

		gestureDetector = new GestureDetector(getContext(), gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		cellWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.cellwidth);

		paddingLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.paddingLeft);
		paddingRight = getContext().getResources().getDimensionPixelOffset(R.dimen.paddingRight);
		paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.paddingTop);
		paddingBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.paddingBottom);
		marginLeft = getContext().getResources().getDimensionPixelOffset(R.dimen.marginLeft);

		today = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.curve_today_dot);

		record = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.curve_record);
		notRecord = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.curve_notrecord);

		pop = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pop_background);
		popFlip = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pop_background_flip);
		pointList = new ArrayList<PointF>();
		normalCurve = new ArrayList<PointF>();
		pregnantCurve = new ArrayList<HashMap<String, PointF>>();
		// Same pattern as the entry timestamps and ovulationTime; also used by isToday.
		sdf = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);

	}

	/**
	 * Resets the popup to index 0 and scrolls back to the left edge; drawDot later moves popIndex
	 * to today's recorded point if there is one.
	 */
	public void setData(ArrayList<CurveInfoBIN> plist)
	{
		this.plist = plist;
		popIndex = 0;
		reDrawByClick = false;
		scrollTo(0, 0);
		invalidate();

	}

	public void setOvulation(String ovulationTime)
	{
		this.ovulationTime = ovulationTime;
		System.out.println("||||ovulationTime\\\\=" + ovulationTime);
	}

	/**
	 * Puts the first point at paddingLeft + marginLeft and starts a fresh point list, so
	 * coordinates do not pile up across draw passes.
	 */
	public void reset()
	{
		xValue = paddingLeft + marginLeft;
		pointList = new ArrayList<PointF>();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// When the canvas is hardware accelerated, the view is switched to a software layer.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		{
	        if(canvas.isHardwareAccelerated())  
	        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if(plist==null || plist.size()==0)
		{
			
		}else
		{
			// drawXValue fills pointList and the record flags first. The bands go beneath the
			// labels and line, the dots go over the line, and the popup is drawn last so it lies
			// on top.
			reset();
			drawXValue(canvas);
			if(isDrawNormal())
				drawNormal(canvas,true);
			if(isDrawPregnant())
				drawPregnant(canvas);
			drawYValue(canvas);
			drawLines(canvas);
			drawDot(canvas);
			drawPop(canvas);
		}
		
	}

	/**
	 * Each label's y uses the same temperature mapping as the points, moved down by half the text
	 * height to centre it. Adding getScrollX keeps the labels fixed at the left edge while the
	 * content scrolls.
	 */
	void drawYValue(Canvas canvas)
	{
		mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.view_text_lables));
		mPaint.setColor(Color.parseColor(colorOfBg));
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(Color.parseColor(colorOfDate));
		// BigDecimal built from the string form steps exactly, so the last label lands on
		// maxTemperature instead of drifting past it.
		BigDecimal start =new BigDecimal(minTemperature+"");
		while((start.compareTo(new BigDecimal(maxTemperature+""))<=0))
		{
			canvas.drawText(start.floatValue()+"\u2103",
					paddingLeft/4 + getScrollX(),
					paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-start.floatValue())/(maxTemperature-minTemperature)+getTextHeight(mPaint,start.floatValue()+"\u2103")/2, mPaint);
			start= start.add(new BigDecimal(ratio+""));
		}
		
	}

	/** 绘制X轴日期并计算各点坐标 */
	void drawXValue(Canvas canvas)
	{
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(0);
		mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.view_text_lables));
		mPaint.setColor(Color.parseColor(colorOfDate));
		for (CurveInfoBIN info : plist)
		{
			// A new PointF for each entry, because pointList keeps the references.
			point = new PointF();

			try
			{
				day = sdf.parse(info.getTimestamp()).getDate() + "";
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
			point.x = xValue;

			// The placeholder is generated only once and saved with setHypotheticalValues, so the
			// point keeps the same y on every redraw.
			if(info.getTemperature() == null || info.getTemperature().trim().length()==0)
			{
				info.setRecord(false);
				if(info.getHypotheticalValues()==null)
				{
					point.y = getNil(info.getTimestamp());
					info.setHypotheticalValues(point.y+"");
				}else
				{
					point.y = Float.parseFloat(info.getHypotheticalValues());
				}
			}else
			{
				info.setRecord(true);
				point.y = Float.parseFloat(info.getTemperature());
			}
			
			// Maps maxTemperature to paddingTop and minTemperature to height − paddingBottom.
			// Example: height 500, both paddings 50, 36.6 gives 50 + 400 × 1.0 / 2.0 = 250.
			point.y = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-point.y)/(maxTemperature-minTemperature);
			pointList.add(point);
			// Label centred under the point, with its baseline on the view's bottom edge.
			canvas.drawText(day, xValue - getTextWidth(mPaint, day) / 2.0f, getHeight(), mPaint);
			xValue = xValue + cellWidth;
		}
		// Content width. Example: start x 60, cellWidth 80 and 10 points leave xValue at 860;
		// adding paddingRight 20 gives 880. Sliding is enabled only when this exceeds the view
		// width.
		canvasWidth = (int) (xValue + paddingRight);
		if (canvasWidth <= getWidth())
		{
			canSlide = false;// 当点的个数小于能显示的个数时，不可滚动
		} else
		{
			canSlide = true;
		}
	}

	/**
	 * Relies on plist and pointList having the same order and length, which drawXValue ensures on
	 * each pass.
	 */
	void drawLines(Canvas canvas)
	{
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(4);
		mPaint.setColor(Color.WHITE);

		if (pointList.size() >= 2)
		{
			for (int i = 0; i < pointList.size() - 1; i++)
			{
				float point_1_Y = pointList.get(i).y;
				float point_2_Y = pointList.get(i + 1).y;
				if (!plist.get(i).isRecord() && !plist.get(i + 1).isRecord())
				{
					Path path = new Path();
					path.moveTo(pointList.get(i).x, point_1_Y);
					path.lineTo(pointList.get(i + 1).x, point_2_Y);
					mPaint.setPathEffect(effect);
					canvas.drawPath(path, mPaint);
				} else
				{
					mPaint.setPathEffect(null);
					canvas.drawLine(pointList.get(i).x, point_1_Y, pointList.get(i + 1).x, point_2_Y, mPaint);
				}
				
			}
		}
		// Cleared so the dash effect cannot carry over into later drawing.
		mPaint.setPathEffect(null);
	}

	/**
	 * True when the yyyyMMdd timestamp equals today's date in the same format.
	 */
	boolean isToday(String time)
	{
		
		Calendar todayCal = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
		boolean isToday = time.equals(sdf.format(todayCal.getTime()));
		return isToday;
	}

	/**
	 * Centres a marker bitmap on each point. Today's recorded point also takes the popup unless a
	 * point has been tapped since the last setData.
	 */
	void drawDot(Canvas canvas)
	{
		for(int i=0;i<pointList.size();i++)
		{
			float point_X = pointList.get(i).x;
			float point_Y = pointList.get(i).y;
			int bitMapWidth;
			int bitMapHeight;
			Bitmap bitmap ;
			if(!plist.get(i).isRecord())
			{
				bitmap = notRecord;
			}else
			{
				if(isToday(plist.get(i).getTimestamp()))
				{
					bitmap = today;
					if(!reDrawByClick)
					popIndex = i;
				}else
				{
					bitmap = record;
				}
				
			}
			bitMapWidth = bitmap.getWidth();
			bitMapHeight = bitmap.getHeight();
			canvas.drawBitmap(bitmap, point_X - bitMapWidth / 2.0f, point_Y - bitMapHeight / 2.0f, mPaint);
		}
	}

	/**
	 * Shows the recorded temperature, or the stored placeholder when the recorded text is missing
	 * or unparseable, formatted to two decimals. The bubble is offset by half the height of the
	 * today or record bitmap.
	 */
	void drawPop(Canvas canvas)
	{
		String temperature;
		DecimalFormat format = null;
		// With a point whatever the locale, as the text is parsed again below.
		format = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
		try
		{
			// Float.parseFloat throws NullPointerException on null and NumberFormatException on
			// empty text; both lead to the placeholder.
			temperature = format.format(Float.parseFloat(plist.get(popIndex).getTemperature()));
		} catch (Exception e)
		{
			temperature = format.format(Float.parseFloat(plist.get(popIndex).getHypotheticalValues()));
		}

		Bitmap bitmap;
		if (isToday(plist.get(popIndex).getTimestamp()))
		{
			bitmap = today;
		} else
		{
			bitmap = record;
		}

		float x = pointList.get(popIndex).x;
		float y = pointList.get(popIndex).y;

		// At or above 37.2 the bubble is drawn below the point, otherwise above it: 37.25 goes
		// below, 36.80 above.
		if (Float.parseFloat(temperature) >= 37.2f)
		{
			canvas.drawBitmap(popFlip, x - popFlip.getWidth() / 2, y + bitmap.getHeight() / 2.0f + 10, mPaint);
			mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.view_text_values));
			mPaint.setColor(Color.WHITE);
			mPaint.setPathEffect(null);
			mPaint.setStrokeWidth(0);
			canvas.drawText(temperature+"\u2103", x - getTextWidth(mPaint, temperature+"\u2103") / 2.0f,
					y + bitmap.getHeight() / 2.0f + 10 + 39 * Tools.getSreenDensity(getContext()) - getTextHeight(mPaint, temperature+"\u2103") / 2.0f,
					mPaint);

		} else
		{
			canvas.drawBitmap(pop, x - pop.getWidth() / 2, y - bitmap.getHeight() / 2.0f - pop.getHeight() - 10, mPaint);
			mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.view_text_values));
			mPaint.setColor(Color.WHITE);
			mPaint.setPathEffect(null);
			mPaint.setStrokeWidth(0);
			canvas.drawText(temperature+"\u2103", x - getTextWidth(mPaint, temperature+"\u2103") / 2.0f, y - bitmap.getHeight() / 2.0f
					- pop.getHeight() + 15 * Tools.getSreenDensity(getContext()) - 10 + getTextHeight(mPaint, temperature+"\u2103") / 2.0f,
					mPaint);
		}

	}
	/**
	 * 绘制standard curve
	 * @param canvas
	 * @param yesOrNo true表示绘制标准曲线，false表示绘制受孕曲线
	 */
	void drawNormal(Canvas canvas,boolean yesOrNo)
	{
		// Builds one closed band. The forward edge runs at 36.0 before ovulation and 36.7 after
		// it, and extends two cells past the last point. The return edge runs back at 36.5 before
		// and 37.2 after. With yesOrNo true the extension dips to 36.0 and returns at 36.2; with
		// false it runs at 36.7 and returns at 37.2.
		if(ovulationTime!=null)
		{
			mPaint.setStrokeWidth(0); 
	        mPaint.setStyle(Style.FILL_AND_STROKE);  
	        mPaint.setColor(Color.parseColor(colorOfClosedCurve)); 
	        mPaint.setStrokeJoin(Join.ROUND);  // 设置绘制时笔接触点的形状为圆弧  
	        mPaint.setStrokeCap(Cap.BUTT);  //设置笔刷样式
	        mPaint.setPathEffect(roundEffect);// 设置绘制路经的效果，圆弧曲线
	        Path mPath = new Path();  
			float point_x;
			float point_y;
			float low_start = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-(36.00f))/(maxTemperature-minTemperature);
			float high_start = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-(36.70f))/(maxTemperature-minTemperature);
			float high_end_end = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-(36.20f))/(maxTemperature-minTemperature);
			
			float pregnant_low_end = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-(36.50f))/(maxTemperature-minTemperature);
			float pregnant_high_end = paddingTop+(getHeight()-paddingBottom-paddingTop)*(maxTemperature-(37.20f))/(maxTemperature-minTemperature);
			// Iterates plist but reads pointList; drawXValue keeps the two the same length.
			for(int i=0;i<plist.size();i++)
			{
				point_x = pointList.get(i).x;		
				if(Integer.parseInt(ovulationTime)>=Integer.parseInt(plist.get(i).getTimestamp()))
				{
					point_y = low_start;
				}else
				{
					point_y = high_start;
				}
				if(i==0)
					mPath.moveTo(point_x, point_y);
				else{
					mPath.lineTo(point_x, point_y);
				}
			}
			if(yesOrNo){
				
				for(int i=1;i<3;i++)
				{
					point_x = pointList.get(pointList.size()-1).x+(cellWidth*i);
					point_y = low_start;
					mPath.lineTo(point_x, point_y);
				}
				
				for(int i=2;i>0;i--)
				{
					point_x = pointList.get(pointList.size()-1).x+(cellWidth*i);
					point_y = high_end_end;
					mPath.lineTo(point_x, point_y);
				}
			}else{
				for(int i=1;i<3;i++)
				{
					point_x = pointList.get(pointList.size()-1).x+(cellWidth*i);
					point_y = high_start;
					mPath.lineTo(point_x, point_y);
				}
				
				for(int i=2;i>0;i--)
				{
					point_x = pointList.get(pointList.size()-1).x+(cellWidth*i);
					point_y = pregnant_high_end;
					mPath.lineTo(point_x, point_y);
				}
			}
			
			for(int i=plist.size()-1;i>=0;i--)
			{
				point_x = pointList.get(i).x;		
				if(Integer.parseInt(ovulationTime)>=Integer.parseInt(plist.get(i).getTimestamp()))
				{
					point_y = pregnant_low_end;
				}else
				{
					point_y = pregnant_high_end;
				}
				mPath.lineTo(point_x, point_y);
			}
			// Closing joins the last return point to the first forward point, completing the
			// outline that is then filled.
			mPath.close();
	        canvas.drawPath(mPath, mPaint);  
		}
		
		
	}
	/**
	 * 绘制pregnant curve
	 * @param canvas
	 */
	void drawPregnant(Canvas canvas)
	{
		drawNormal(canvas,false);
	}

	/**
	 * Width of the tight glyph bounds rather than the advance width; used to centre labels.
	 */
	int getTextWidth(Paint paint, String str)
	{
		int iRet = 0;
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		iRet = rect.right - rect.left; // 宽度
		return iRet;
	}

	int getTextHeight(Paint paint, String str)
	{
		int iRet = 0;
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		iRet = rect.bottom - rect.top; // 高度
		return iRet;
	}

	/**
	 * Always returns true, so the view receives the whole gesture. Down stops any fling, move
	 * scrolls by the finger delta, and up hit-tests the points.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		if (isEnabled())
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				lastTouchedX = event.getX();
				if (canSlide)
				{
					clearMessages();
					mScroller.forceFinished(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (canSlide)
				{
					delta = (int) (event.getX() - lastTouchedX);
					// Negated, so dragging right lowers scrollX and shows earlier points.
					doScroll(-delta);
					lastTouchedX = event.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Adding the scroll offset converts the tap into content coordinates; the first
				// point within 50 px is selected. Example: point (400, 250), scrollX 200, tap at
				// (190, 260) gives content x 390 and distance about 14.1, so the point is
				// selected.
				float lastTouchedUpX = event.getX() + getScrollX();// 根据view的滑动的坐标系统来获取UPX
				float lastTouchedUpY = event.getY();// Y坐标系统不会受到滑动的影响
				for (int i = 0; i < pointList.size(); i++)
				{
					if (Math.sqrt((pointList.get(i).x - lastTouchedUpX) * (pointList.get(i).x - lastTouchedUpX)
							+ (pointList.get(i).y - lastTouchedUpY) * (pointList.get(i).y - lastTouchedUpY)) <= 50)
					{
						popIndex = i;
						reDrawByClick = true;
						invalidate();
						break;
					}
				}
				break;
			}
			// The detector sees every event while sliding is possible, so onFling can start the
			// animation.
			if (canSlide && !gestureDetector.onTouchEvent(event))
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{

					System.out.println("*******************");
				}
			}
		}
		return true;
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
	}

	/**
	 * 左右滚动时有一个边界值问题，设置图表边界值，图表不能过分滚动
	 * 
	 * @param delta
	 */
	private void doScroll(int delta)
	{

		// Clamps the scroll to [0, canvasWidth − getWidth()]. Example: canvasWidth 880, width 720,
		// scrollX 150, delta 30: 180 exceeds 160, so the view scrolls to 160.
		if (getScrollX() + delta < 0)
		{
			scrollTo(0, 0);
		} else if (getScrollX() + delta > canvasWidth - getWidth())
		{
			scrollTo(canvasWidth - getWidth(), 0);
		} else
		{
			scrollBy(delta, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		/** 滑动/拖拽时触发 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{

			System.out.println("gestureListener onScroll****");
			return true;
		}

		/** 甩动时触发 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{

			System.out.println("gestureListener onFling****");
			lastScrollX = getScrollX();
			// The x limits are left open; the edges are enforced by animationHandler and doScroll,
			// and y stays at 0.
			mScroller.fling(lastScrollX, 0, (int) velocityX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

}
