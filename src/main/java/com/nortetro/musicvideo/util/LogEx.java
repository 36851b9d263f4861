/*
 * Static logging helpers that prepend the tag to the message and send it through one shared SLF4J
 * logger.
 */
package com.nortetro.musicvideo.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogEx {
	
	public static Logger logger = LoggerFactory.getLogger(LogEx.class);
	public static void d(String tag, String string) {
		logger.debug(tag + string);
	}
	
	/**
	 * All three methods log at debug level.
	 */
	public static void v(String tag, String string) {
		logger.debug(tag + string);
	}
	
	public static void e(String tag, String string) {
		logger.debug(tag + string);
	}

}
