/*
 * Common base for the app's activities. It keeps the MusicApplication instance, reports pause and
 * resume to StatService, and offers helpers to set the title text, start the video player and
 * check connectivity before network work.
 */
package com.nortetro.musicvideo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nortetro.musicvideo.MusicApplication;
import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.player.VideoPlayerActivity;
import com.nortetro.musicvideo.util.NetworkUtil;

public class BaseActivity extends Activity {

    protected MusicApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApplication must return a MusicApplication, or this cast throws ClassCastException.
        mApp = (MusicApplication) getApplication();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected void setTitleName(int name) {
        // Layouts without a title_name view are left untouched.
        View v = findViewById(R.id.title_name);
        if (v != null) {
            TextView tvName = (TextView) v;
            tvName.setText(name);
        }
    }
    
    public void onTitleClick(View v){
    	v.setSelected(true); 
    }
    
    public void onClickOnline(View v){
    	v.setSelected(true);
    }
    
    /**
     * Search and setting clicks do nothing in this class.
     */
    public void onClickSearch(View v){
    	
    }
    
    public void onClickSetting(View v){
    	
    }

	protected void startPlay(String url, String vid, int position) {
        // Passes the video id, play URL and list position as extras keyed vid, play_url and
        // play_position.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("play_url", url);
        intent.putExtra("play_position", position);
		startActivity(intent);
	}

	protected boolean checkNetwork() {
		boolean result = false;
		// Only NET_TYPE_NONE counts as offline; any other type returns true without a toast.
		if (NetworkUtil.getCurNetworkType(this) == NetworkUtil.NET_TYPE_NONE) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
}
