/*
 * A Toast whose view is inflated from the toast_default layout, with the message placed in its
 * toast_text view.
 */
package com.nortetro.musicvideo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetro.musicvideo.R;

public class DefaultToast extends Toast {

	public DefaultToast(Context context) {
		super(context);
	}
	
	public static DefaultToast makeText(Context context, String msg) {
		DefaultToast toast = new DefaultToast(context);
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_default, null);
		TextView tv = (TextView)view.findViewById(R.id.toast_text);
		tv.setText(msg);
		// This replaces the standard toast layout, and the caller still has to call show() on the
		// returned toast.
		toast.setView(view);
		return toast;
	}

}
