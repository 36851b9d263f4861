/*
 * Plays a list of videos in portrait mode with a playlist below, resolving each item's play URL in
 * the background before handing it to the VideoView. A PaserVideoPlayUrl task resolves the URL
 * from a vid or from a downloaded file and passes the result to startPlay; only the latest task is
 * kept, and starting a new one cancels the old. Completion and errors post WHAT_REQUEST_PLAY_NEXT
 * to MyHandler, which advances mPlayingPosition, and when the loaded rows run out GetMoreData
 * fills the endless adapter and retries. List clicks, definition switches and screen on/off
 * broadcasts also steer playback, and on destroy the list data is handed back to the application.
 */
package com.nortetro.musicvideo.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.adpater.QmvListAdapter;
import com.nortetro.musicvideo.adpater.SearchResultEndlessAdapter;
import com.nortetro.musicvideo.adpater.VideoListEndlessAdapter;
import com.nortetro.musicvideo.base.BaseActivity;
import com.nortetro.musicvideo.data.BaseDataParser;
import com.nortetro.musicvideo.data.QQMusicVideoParser;
import com.nortetro.musicvideo.helper.SettingPrefHelper;
import com.nortetro.musicvideo.helper.StorageHelper;
import com.nortetro.musicvideo.util.NetworkUtil;
import com.nortetro.musicvideo.util.download.DownloadManagerEx;
import com.nortetro.musicvideo.util.download.SimpleDownloadImpl;
import com.nortetro.musicvideo.widget.DefaultToast;
import com.utils.adapter.EndlessAdapter;
import com.utils.ui.UItools;
import com.utils.ui.WeakHandler;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.denivip.android.video.MediaController;
import ru.denivip.android.video.VideoView;

/**
 * The activity for video player
 * 
 */
public class VideoPlayerActivity extends BaseActivity implements
        MediaController.ChgDefinition, AdapterView.OnItemClickListener {

    private View mLoading;
    private ListView mPlayListView;
    private TextView mLoadingText;
    private VideoView mVideoView;
    private Logger logger = LoggerFactory.getLogger("VideoPlayerActivity");
    private MediaController mMediaController;
    /**
     * Set on the first playback error and never cleared; read through getVideoErrorState.
     */
    private boolean videoError = false;
    /**
     * Start offset passed to setVideoURI; onChgDefinition sets it so the new definition resumes
     * where the old one was, and startPlay resets it to 0 after use.
     */
    private int mLastPlayTime = 0;
    /**
     * Current definition, one of "sd", "hd" or "shd"; each new QQMusicVideoParser is built with it
     * and initLoading shows matching text.
     */
    private String mDefinition = "hd";
    private boolean mIsLandscape = false;
    /**
     * Index in mListAdapter of the row being played; -1 when the intent carries no position.
     */
    private int mPlayingPosition = -1;
    private QmvListAdapter mListAdapter;

    /**
     * The most recent URL task; every new item or definition replaces it after cancelling it.
     */
    private PaserVideoPlayUrl mPaserVidePlayUrl;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Wraps mListAdapter for the list view and loads further rows when the playlist runs out.
     */
    private EndlessAdapter mEndlessAdapter;

    public static final String PLAY_URL = "play_url";
    public static final String VID = "vid";
    public static final String PLAY_POSITION = "play_position";

    /**
     * Message code that MyHandler turns into a requestNextPlayUrl call.
     */
    public static int WHAT_REQUEST_PLAY_NEXT = 1000;
    public static int WHAT_RETURN_PLAY_URL = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered in onDestroy, so the video pauses and resumes with the
        // screen only while this activity exists.
        registerReceiver(mReceiver_Screen_off_on, intentFilter);

        String url = getIntent().getStringExtra(PLAY_URL);
        String vid = getIntent().getStringExtra(VID);
        mPlayingPosition = getIntent().getIntExtra(PLAY_POSITION, -1);
        // Marks the starting row in the list before its URL is parsed.
        mListAdapter.setPlayingPosition(mPlayingPosition);

        mPaserVidePlayUrl = new PaserVideoPlayUrl(url, vid);
        mPaserVidePlayUrl
                .execute(new QQMusicVideoParser(mDefinition));
        // Scrolls the list to the starting row shortly after the adapter set in initView is
        // attached, not synchronously in onCreate.
        mPlayListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPlayListView.setSelection(mPlayingPosition);
            }
        }, 50L);
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.video01);
        mLoading = findViewById(R.id.loading_contrainer);
        mLoadingText = (TextView) findViewById(R.id.loading);
        mMediaController = new MediaController(this);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnErrorListener(listen_video_err);
        mVideoView.setOnCompletionListener(listen_video_complete);
        mVideoView.setOnPreparedListener(listen_video_prepared);
        mVideoView.start();

        mPlayListView = (ListView) findViewById(R.id.playlistView);
        mPlayListView.setOnItemClickListener(this);
        mListAdapter = new QmvListAdapter(this, null);
        // The playlist starts with the rows the application already holds, the same list the
        // caller chose from.
        mListAdapter.addData(mApp.getmVideoData());

        // The endless adapter is rebuilt from the one the application holds, keeping its type so
        // more rows load from the same source; any other type, or null, leaves mEndlessAdapter
        // null.
        EndlessAdapter tmp = mApp.getmEndlessAdapter();
        if (tmp instanceof VideoListEndlessAdapter) {
            mEndlessAdapter = new VideoListEndlessAdapter(this, mListAdapter,
                    R.layout.qmv_list_item_loading, true, (VideoListEndlessAdapter)tmp);
        } else if (tmp instanceof SearchResultEndlessAdapter) {
            mEndlessAdapter = new SearchResultEndlessAdapter(this, mListAdapter,
                    R.layout.qmv_list_item_loading, true, (SearchResultEndlessAdapter)tmp);
        }
        mPlayListView.setAdapter(mEndlessAdapter);
    }

    @Override
    protected void onStart() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        int defSize = (int) getResources().getDimension(R.dimen.status_bar_height);
        int sbHeight = UItools.getStatusBarHeight(this);
        // The controller is told the status bar height only when the measured value differs from
        // the default dimension.
        if (defSize != sbHeight) {
            mMediaController.setStatusBarHeight(sbHeight);
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver_Screen_off_on != null) {
            unregisterReceiver(mReceiver_Screen_off_on);
            mReceiver_Screen_off_on = null;
        }
        if (mPaserVidePlayUrl != null) {
            // A parse still running must not start playing on the closed screen.
            mPaserVidePlayUrl.cancel(true);
        }
        // Hands the list, including rows GetMoreData appended, back to the application so the next
        // screen sees them.
        mApp.setmVideoData(mListAdapter.getDatas());
    }

    private BroadcastReceiver mReceiver_Screen_off_on = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off pauses playback and screen on starts it again, in the same VideoView.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                mVideoView.pause();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mVideoView.start();
            }
        }
    };

    private MediaPlayer.OnErrorListener listen_video_err = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            videoError = true;
            Toast.makeText(VideoPlayerActivity.this, R.string.play_error, Toast.LENGTH_SHORT)
                    .show();
            // Treats the error like a finished video so playback moves on through the same
            // play-next message.
            listen_video_complete.onCompletion(mp);
            // Names the row that failed; the play-next request above has not moved on yet.
            BaseDataParser.VideoItem item = mListAdapter.getItem(mPlayingPosition);
            logger.error("play error:" + item.url + "--" + item.vid);
            StatService.onEvent(VideoPlayerActivity.this, "play_fail", item.url + "--" + item.vid);
            // Returning true tells MediaPlayer the error was handled, so it does not call the
            // completion listener a second time.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener listen_video_complete = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            //try to paser next play url
            mHandler.sendEmptyMessage(WHAT_REQUEST_PLAY_NEXT);
        }

    };

    private MediaPlayer.OnPreparedListener listen_video_prepared = new MediaPlayer.OnPreparedListener() {
        // 當影片開啟時
        public void onPrepared(MediaPlayer mp) {
            // The loading overlay shown by PaserVideoPlayUrl stays until the new video is ready to
            // play.
            mLoading.setVisibility(View.GONE);
        }
    };

    private void startPlay(String url) {
        StatService.onEvent(this, "start_play", url);
        // A null URL, from a failed parse or download, shows a message and closes the player.
        if (url == null) {
            DefaultToast.makeText(VideoPlayerActivity.this, getString(R.string.parse_video_url_fail)).show();
            finish();
        } else {
                Uri uri = Uri.parse(url);
                // The URI starts at mLastPlayTime, which is then cleared so later items start from
                // the beginning.
                mVideoView.setVideoURI(uri, mLastPlayTime);
                mLastPlayTime = 0;
                mVideoView.setTag(uri);
                mMediaController.setChgDifinition(mDefinition, VideoPlayerActivity.this);
                mVideoView.start();
        }
    }

    private void requestNextPlayUrl() {
        // Moves to the next row first; a null item is treated as the end of the loaded rows. For
        // example, at row 4 of 5 the position becomes 5, finds nothing, goes back to 4, and
        // GetMoreData loads more; if it reports more data the handler retries row 5.
        mPlayingPosition = mPlayingPosition + 1;
        BaseDataParser.VideoItem vi = mListAdapter.getItem(mPlayingPosition);
        if (vi != null) {
            if (mPaserVidePlayUrl != null) {
                // Cancels any pending parse so an older result cannot start playing over the new
                // item, which starts from its beginning.
                mPaserVidePlayUrl.cancel(true);
                mLastPlayTime = 0;
            }
            mPaserVidePlayUrl = new PaserVideoPlayUrl(vi.url, vi.vid);
            mPaserVidePlayUrl
                    .execute(new QQMusicVideoParser(mDefinition));
            // Highlights and scrolls to the new row while its URL is still being parsed.
            mListAdapter.setPlayingPosition(mPlayingPosition);
            mListAdapter.notifyDataSetChanged();
            mPlayListView.smoothScrollToPosition(mPlayingPosition);
        } else {
            logger.debug("no more data at position:" + mPlayingPosition);
            mPlayingPosition = mPlayingPosition - 1;
            //get more data
            GetMoreData gmd = new GetMoreData();
            gmd.execute(mEndlessAdapter);
        }
    }

    public boolean getVideoErrorState() {
        return videoError;
    }

    @Override
    public void onChgDefinition(String definition, int curTime) {
        // Kept so startPlay resumes the new definition at the same point.
        mLastPlayTime = curTime;
        // Reloads the row playing now, which the list may have moved on to.
        BaseDataParser.VideoItem item = mListAdapter.getItem(mPlayingPosition);
        if (mPaserVidePlayUrl != null) {
            mPaserVidePlayUrl.cancel(true);
        }
        mPaserVidePlayUrl = new PaserVideoPlayUrl(item.url, item.vid);
        // Cycles the definition: the current one reported by the controller maps to the next, sd
        // to hd, hd to shd, shd to sd. For example "hd" at 30 seconds re-parses the same row with
        // "shd" and resumes at 30; an unknown value keeps mDefinition unchanged.
        if (definition.equals("sd")) {
            mDefinition = "hd";
        } else if (definition.equals("hd")) {
            mDefinition = "shd";
        } else if (definition.equals("shd")) {
            mDefinition = "sd";
        }
        mPaserVidePlayUrl.execute(new QQMusicVideoParser(mDefinition));
    }

    /**
     * Resolves one item's play URL off the UI thread with the parser given to execute and passes
     * it to startPlay.
     */
    private class PaserVideoPlayUrl extends AsyncTask<BaseDataParser, Boolean, String> {

        private String mUrl;
        private String vid;

        public PaserVideoPlayUrl(String url, String vid) {
            mUrl = url;
            this.vid = vid;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading overlay with text for the definition being fetched.
            initLoading();
            mLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(BaseDataParser... params) {
            BaseDataParser parser = params[0];
            String result = null;
            // A vid is parsed directly; without one, the file at mUrl is downloaded into the cache
            // directory and parsed from disk.
            if (vid != null) {
                result = parser.parserVideoPlayUrl(vid);
            } else {
                // 先下载文件到本地
                String desFile = StorageHelper.makePath(
                        StorageHelper.getFileCacheDir(VideoPlayerActivity.this), mUrl);
                DownloadManagerEx downloadMgr = new SimpleDownloadImpl();
                boolean ret = downloadMgr.download(mUrl, desFile);
                // A failed download returns null, so startPlay shows the failure message and
                // closes the screen.
                if (!ret) {
                    logger.debug("download file fail:" +  mUrl);
                    result = null;
                } else {
                    result = parser.parserVideoPlayUrl(new File(desFile));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask does not call this for a cancelled task, which is why cancelling the old
            // task keeps its result from playing.
            startPlay(result);
        }
    }

    private void initLoading() {
        // Any other definition leaves the previous loading text in place.
        if (mDefinition.equals("sd")) {
            mLoadingText.setText(R.string.loading_sd);
        } else if (mDefinition.equals("hd")) {
            mLoadingText.setText(R.string.loading_hd);
        } else if (mDefinition.equals("shd")) {
            mLoadingText.setText(R.string.loading_shd);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (mIsLandscape) {
            chgOrientation(false);
        } else {
            super.onBackPressed();
        }
    }

    public void chgOrientation(boolean landScape) {
        View videoContrainer = findViewById(R.id.video_contrainer);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoContrainer
                .getLayoutParams();
        // Landscape lets the video container fill its parent; portrait restores its fixed height
        // from the video_landscape_height dimension.
        if (landScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mIsLandscape = true;
            lp.height = LinearLayout.LayoutParams.FILL_PARENT;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mIsLandscape = false;
            lp.height = getResources().getDimensionPixelSize(R.dimen.video_landscape_height);
        }
        videoContrainer.setLayoutParams(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The network type decides whether a clicked row may play at all.
        int netType = NetworkUtil.getCurNetworkType(this);
        switch (netType) {
            // No network blocks playback; 2G and 3G play only when enabled in settings.
            case NetworkUtil.NET_TYPE_NONE:
                DefaultToast.makeText(this, getString(R.string.no_network_cannt_play)).show();
                break;
            case NetworkUtil.NET_TYPE_2G:
            case NetworkUtil.NET_TYPE_3G:
                SettingPrefHelper sp = SettingPrefHelper.getInstance(getApplication());
                if (!sp.isEnable2G3G()) {
                    DefaultToast.makeText(this, getString(R.string.network_no_suit_cannt_play))
                            .show();
                    break;
                }
                // 2G/3G allowed, fall through and play
            default:
                // Clicking the row already playing does nothing.
                if (position != mPlayingPosition) {
                    mPlayingPosition = position;
                    // Stops the current video before its replacement is parsed, so it does not
                    // keep playing meanwhile.
                    mVideoView.stopPlayback();
                    mListAdapter.setPlayingPosition(position);
                    mListAdapter.notifyDataSetChanged();
                    if (mPaserVidePlayUrl != null) {
                        // Cancels the earlier parse so its late result cannot replace the chosen
                        // item, which starts from its beginning.
                        mPaserVidePlayUrl.cancel(true);
                        mLastPlayTime = 0;
                    }
                    BaseDataParser.VideoItem item = mListAdapter.getItem(position);
                    mPaserVidePlayUrl = new PaserVideoPlayUrl(item.url, item.vid);
                    mPaserVidePlayUrl
                            .execute(new QQMusicVideoParser(mDefinition));
                }
                break;
        }
    }

    /**
     * Loads more rows for the playlist off the UI thread, then retries moving to the next row.
     */
    private class GetMoreData  extends AsyncTask<EndlessAdapter, Boolean, Boolean> {
        private EndlessAdapter mCached;

        @Override
        protected Boolean doInBackground(EndlessAdapter... params) {
            EndlessAdapter adapter = params[0];
            //cacheInBackground may block, so not call in ui thread
            boolean ret = false;
            try {
                ret = adapter.cacheInBackground();
                // Set only when cacheInBackground returns without throwing, so a failed load
                // appends nothing.
                mCached = adapter;
            } catch (Exception e) {
                e.printStackTrace();
                logger.debug("get more data exception:", e);
            }
            logger.debug("get more data has more data=" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean hasMore) {
            // Appends here, on the UI thread that the list reads the adapter on, and tells the
            // list, unless cacheInBackground threw.
            if (mCached != null) {
                mCached.appendCachedData();
                mCached.notifyDataSetChanged();
            }
            // With no more data, or after an exception, no retry is posted and playback stops
            // advancing at the last row.
            if (hasMore) {
                mHandler.sendEmptyMessage(WHAT_REQUEST_PLAY_NEXT);
            }
        }
    }

    /**
     * Routes play-next messages back to the activity passed when it was created.
     */
    private static class MyHandler extends WeakHandler<VideoPlayerActivity> {
        public MyHandler(VideoPlayerActivity act) {
            super(act);
        }

        @Override
        public void handleMsg(VideoPlayerActivity activity, Message msg) {
            // Only WHAT_REQUEST_PLAY_NEXT is acted on; other message codes are ignored.
            if (WHAT_REQUEST_PLAY_NEXT == msg.what) {
                activity.requestNextPlayUrl();
            }
        }
    }
}
