package com.ci123.aspregnant;

/**
 * Request codes of the three reminder alarms and ids of their notifications. They differ from each
 * other and from 1, the id OvipositService posts with.
 */
public class Task {
	public static final int ID_MENSTRUATIONSERVICE = 101;
	public static final int ID_TEMPURESERVICE = 102;
	public static final int ID_OVIPOSITSERVICE = 103;
}
