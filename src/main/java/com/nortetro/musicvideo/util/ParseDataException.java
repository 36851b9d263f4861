package com.nortetro.musicvideo.util;

/**
 * Thrown when fetched data is not in the layout a parser expects.
 */
public class ParseDataException extends Exception {

	/**
	 * The message is the only detail this exception carries.
	 */
	public ParseDataException(String message) {
		super(message);
	}
}
