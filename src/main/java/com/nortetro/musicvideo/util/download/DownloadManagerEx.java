/*
 * Downloads a URL to a file path and returns whether it succeeded.
 */
package com.nortetro.musicvideo.util.download;

public interface DownloadManagerEx {
    boolean download(String url, String savePath);
}
