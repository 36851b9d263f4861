/*
 * Holds the image cache directory name that QmvListAdapter passes to ImageCacheParams.
 */
package com.nortetro.musicvideo.constant;

public class Constant
{
    public static final String IMAGE_CACHE_DIR = "thumbs";
}
