package com.ci123.chartview;

/**
 * One day of the temperature chart.
 */
public class CurveInfoBIN {

	/** The day as yyyyMMdd. */
	private String timestamp;
	/** The recorded temperature; null or "" when the day has none. */
	private String temperature;
	/** Filler value drawn for a day without a record, kept so it stays the same between draws. */
	private String hypotheticalValues;
	/** Whether the day has a recorded temperature (set by CurveChart while drawing). */
	private boolean record;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getHypotheticalValues() {
		return hypotheticalValues;
	}

	public void setHypotheticalValues(String hypotheticalValues) {
		this.hypotheticalValues = hypotheticalValues;
	}

	public boolean isRecord() {
		return record;
	}

	public void setRecord(boolean record) {
		this.record = record;
	}
}
