/*
 * Hands out a new wrapper on each call, whose getLog returns an SLF4J logger named after this
 * class.
 */
package com.utils.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorHelper {
	private Logger logger = LoggerFactory.getLogger(ErrorHelper.class);

	public static ErrorHelper getInstance() {
		return new ErrorHelper();
	}

	public Logger getLog() {
		return logger;
	}
}
