/*
 * Extracts the last name component from a local path or from a URL string.
 */
package com.nortetro.musicvideo.util;

import java.io.File;

public class FileUtil {
	public static String getFileName(String path) {
		File f = new File(path);
		if (f.isFile()) {
			return f.getName();
		}
		// Returns null unless the path names an existing regular file.
		return null;
	}
	
	public static String getUrlFileName(String url){  
	    // Splits on the platform separator, so a string containing none yields an empty string.
	    int index = url.lastIndexOf(File.separator);  
	    String urlName = "";  
	    if(index!=-1){  
	        urlName = url.substring(index+1);  
	    }       
	    return urlName;  
	}
}
