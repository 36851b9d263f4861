/*
 * Downloads a URL into a local file by streaming the connection's bytes through a buffer, and
 * reports the outcome as a boolean instead of throwing.
 */
package com.nortetro.musicvideo.util.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDownloadImpl implements DownloadManagerEx {
	public static Logger logger = LoggerFactory.getLogger(SimpleDownloadImpl.class);
	@Override
	public boolean download(String url, String savePath) {
		return downloadToFile(url, savePath);
	}
	
	/** 
	* Downloads the content at urlString into the file at savePath.
	* @param urlString source address 
	* @param savePath destination file path 
	* @return true on success, false if an error occurred 
	*/  
	private boolean downloadToFile(String urlString, String savePath) {   
		InputStream inputStream = null;  
		FileOutputStream fos = null;
		try {         
			//读数据  
		    URL url = new URL(urlString);
		    URLConnection conn = url.openConnection();
		    inputStream = conn.getInputStream();
		    BufferedInputStream bis = new BufferedInputStream(inputStream);
		    int current = 0;
		    File file = new File(savePath);
		    // The existing file is deleted first, so the result holds only this download's bytes.
		    if (file.exists()) {
		    	file.delete();
		    }
		    file.createNewFile();
		    fos = new FileOutputStream(file);
		    byte[] buffer = new byte[1000];
		    // read returns how many bytes it filled, up to 1000, or -1 at end of stream, and only
		    // that count is written.
		    while((current = bis.read(buffer)) != -1) {
		    	fos.write(buffer, 0, current);
		    }
		    fos.flush();

		    logger.debug("download finish");
		} catch (Exception ex) { 
			logger.error("error", ex);
			return false;
		}  finally {   
			try {       
				if (fos != null) {    
					fos.close();   
				}
				if (inputStream != null) {
					inputStream.close();     
				} 
			   } catch (IOException ex) {      
				   ex.printStackTrace(); 
			   }    
		 }
		// Reached only when the copy loop finished without an exception.
		return true;
	}
}
