/*
 * Shows a full-screen welcome screen with HTML-formatted text and closes itself after two seconds.
 */
package com.nortetro.musicvideo;

import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortetro.musicvideo.base.BaseActivity;

public class SplashActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the first layout is drawn without the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bh_splash);
		TextView welcome = (TextView) findViewById(R.id.tv_welcome);
		welcome.setText(Html.fromHtml(getString(R.string.bh_welcome)));
		// The delay is posted on a view, so the callback runs on the UI thread.
		findViewById(R.id.splash).postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2*1000);
	} 
	
}
