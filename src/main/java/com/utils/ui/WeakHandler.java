/*
 * Handler base that keeps its target only through a weak reference and forwards each message to a
 * subclass callback, dropping messages once the target is collected.
 */
package com.utils.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract  class WeakHandler<T> extends  Handler {
    private WeakReference<T> mWeakActivity;

    public WeakHandler(T act) {
        mWeakActivity = new WeakReference<T>(act);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakActivity != null) {
            T act = mWeakActivity.get();
            if (act != null) {
                handleMsg(act, msg);
            }
        }
    }
    /**
     * Runs on the Handler's looper thread, and is called only with a non-null target.
     */
    public abstract  void handleMsg(T act, Message msg);
}
