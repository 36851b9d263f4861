/*
 * Application subclass that adds no fields or behaviour of its own.
 */
package com.nortetro.musicvideo.base;

import android.app.Application;

public class BaseApplication extends Application {

}
