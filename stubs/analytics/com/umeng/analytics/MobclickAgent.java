package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which no registry here serves. It sends nothing; it only
 * logs the session start and end that the app reports.
 */
public class MobclickAgent {

	/**
	 * Prints only; the Umeng SDK records session starts.
	 */
	public static void onResume(Context context) {
		System.out.println("MobclickAgent onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		System.out.println("MobclickAgent onPause " + context.getClass().getSimpleName());
	}
}
