package com.baidu.mobstat;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the analytics SDK's StatService, which no registry here serves: it only logs each
 * call that the app makes, and sends nothing anywhere.
 */
public class StatService {
	private static Logger logger = LoggerFactory.getLogger(StatService.class);

	public static void onResume(Context context) {
		logger.info("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		logger.info("onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		logger.info("onEvent " + eventId + " " + label);
	}
}
