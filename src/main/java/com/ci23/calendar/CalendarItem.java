/*
 * One calendar cell: its year, its zero-based month, its day, the day number as display text, and
 * a Calendar at midnight of that date. The setters keep that Calendar in step with the fields. The
 * fields are public, though, and direct assignment bypasses it, as CalendarAdapter.setSelected
 * does. equals compares only year, month and day, so two cells for the same date match even when
 * their text or Calendar differs.
 */
package com.ci23.calendar;

import java.util.Calendar;
import java.util.Locale;

public class CalendarItem {
	public int month;
	public int year;
	public int day;
	public String text;
	/**
	 * Each item owns its own Calendar, starting from the current time before clean zeroes its time
	 * of day.
	 */
	public Calendar RecordTime = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);

	public CalendarItem(int year, int month, int day) {
		clean(RecordTime);
		setYear(year);
		setMonth(month);
		setDay(day);
		setText(String.valueOf(day));
		setRecordTime(RecordTime);
	}

	/**
	 * Copies only the date from the given calendar and keeps no reference to it.
	 */
	public CalendarItem(Calendar calendar) {
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
		RecordTime.set(Calendar.YEAR, year);
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
		RecordTime.set(Calendar.MONTH, month);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
		RecordTime.set(Calendar.DAY_OF_MONTH, day);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Calendar getRecordTime() {
		return RecordTime;
	}

	public void setRecordTime(Calendar RecordTime) {
		this.RecordTime = RecordTime;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if ((o != null) && (o instanceof CalendarItem)) {
			CalendarItem calendarItem = (CalendarItem) o;
			if ((calendarItem.getYear() == this.getYear())
					&& (calendarItem.getMonth() == this.getMonth())
					&& (calendarItem.getDay() == this.getDay())) {
				result = true;
			}
		}
		return result;
	}

	/** Built from the same year, month and day as equals, so equal items hash alike. */
	@Override
	public int hashCode() {
		return (year * 12 + month) * 31 + day;
	}
	/**
	 * Zeroes hour, minute, second and millisecond, so RecordTime is midnight of the date.
	 */
	void clean(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}
}
