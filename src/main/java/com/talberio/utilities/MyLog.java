/*
 * Wraps android.util.Log so that each level writes only when it is at or above the fixed LOG_LEVEL
 * threshold.
 */
package com.talberio.utilities;

import android.util.Log;

public class MyLog {
	private static final int LOG_V = 0;
	private static final int LOG_D = 1;
	private static final int LOG_I = 2;
	private static final int LOG_W = 3;
	private static final int LOG_E = 4;
	
	/**
	 * With LOG_V, the lowest value, every level passes its check; setting LOG_W would drop the
	 * verbose, debug and info calls.
	 */
	private static final int LOG_LEVEL = LOG_V;
	
	
	public static void Log_v(String tag, String msg)
	{
		// Equality behaves like <= here only because LOG_V is the smallest level.
		if(LOG_LEVEL == LOG_V)
			Log.v(tag, msg);
	}
	
	public static void Log_d(String tag, String msg)
	{
		if(LOG_LEVEL <= LOG_D)
			Log.d(tag, msg);
	}
	
	public static void Log_i(String tag, String msg)
	{
		if(LOG_LEVEL <= LOG_I)
			Log.i(tag, msg);
	}
	
	public static void Log_w(String tag, String msg)
	{
		if(LOG_LEVEL <= LOG_W)
			Log.w(tag, msg);
	}
	
	public static void Log_e(String tag, String msg)
	{
		if(LOG_LEVEL <= LOG_E)
			Log.e(tag, msg);
	}
}
