/*
 * Shows an online video list whose items load page by page through a VideoListEndlessAdapter
 * wrapping a QmvListAdapter. A category selector is filled from XML by CategoryAsyncTask, first
 * from a cached or bundled file and then from a download; picking a category swaps in a fresh
 * adapter pair for that URL. Network changes toggle a tips banner and stop or restart appending. A
 * click checks network rules, hands a copy of the list and a new endless adapter to the
 * application object, then starts playback. The upgrade check runs silently if 4 hours have
 * passed.
 */
package com.nortetro.musicvideo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetro.musicvideo.adpater.QmvListAdapter;
import com.nortetro.musicvideo.adpater.VideoListEndlessAdapter;
import com.nortetro.musicvideo.data.BaseDataParser;
import com.nortetro.musicvideo.data.CategoryParser;
import com.nortetro.musicvideo.data.Sort;
import com.nortetro.musicvideo.helper.NetworkHelper;
import com.nortetro.musicvideo.helper.SettingPrefHelper;
import com.nortetro.musicvideo.helper.StorageHelper;
import com.nortetro.musicvideo.util.ClassTranslate;
import com.nortetro.musicvideo.util.NetworkUtil;
import com.nortetro.musicvideo.util.download.DownloadManagerEx;
import com.nortetro.musicvideo.util.download.SimpleDownloadImpl;
import com.nortetro.musicvideo.widget.DefaultToast;
import com.nortetro.musicvideo.widget.TypeSelectorWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParserException;

public class HomeActivity extends BaseActivityWithUpgrade implements AdapterView.OnItemClickListener,TypeSelectorWidget.OnTypeSelectListener,
        NetworkHelper.NetworkChgListener, AbsListView.OnScrollListener{

	private Logger logger = LoggerFactory.getLogger("HomeActivity");
    private ListView mListView;
    /**
     * Wrapped by mEndlessAdapter. Both are replaced together in onSelected, and onItemClick reads
     * items from this one, so the pair must stay in sync.
     */
    private QmvListAdapter mListAdapter;
    private VideoListEndlessAdapter mEndlessAdapter;
    private TypeSelectorWidget mTypeSelectorWidget;
	private TextView mNetworkUsageTv;
	private Button mNetworkUsageBtn;
    /**
     * Container of the tips text and button, shown or hidden by setNetworkUsageTips.
     */
    private View mNetworkUsageTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_act);

		// Views must exist before the tasks start, because CategoryAsyncTask.onPostExecute fills
		// mTypeSelectorWidget.
		init();
		//init category
		new  CategoryAsyncTask().execute("");
		// A second task downloads the list from this url. The earlier task with "" reads the cache
		// or asset file. Each onPostExecute clears and rebuilds the rows, so the task that
		// finishes last decides what is shown.
		String url = "http://category.example/board/qq_board_list.xml";
		new  CategoryAsyncTask().execute(url);

		// Must be set before the check so a "latest version" result shows no toast.
		super.setmIsBackground(true);
		// Checks only if more than 4 h (14,400,000 ms) have passed since the last check, then
		// waits 5000 ms before running it.
		super.checkNewVersionAfterHours(4, 5000L);

		// The splash screen opens on top once setup has been started.
		startActivity(new Intent(this,SplashActivity.class));
	}
	
	
	private void init(){

		setTitleName(R.string.tilte_name_online);
		mListView = (ListView)findViewById(R.id.listView1);
        mListView.setOnItemClickListener(this);
        mTypeSelectorWidget = (TypeSelectorWidget)findViewById(R.id.typeSelectorWidget);
        mTypeSelectorWidget.setOnTypeSelectListener(this);
        // Starts with null data; items come from the endless adapter, which loads from url.
        mListAdapter = new QmvListAdapter(this, null);
		String url = CategoryParser.makeCategoryUrl(0, 0, 0, 0, 0);
        mEndlessAdapter= new VideoListEndlessAdapter(this, mListAdapter,
                R.layout.qmv_list_item_loading,true,url);
        mListView.setAdapter(mEndlessAdapter);
        mListView.setOnScrollListener(this);

        mNetworkUsageTips= findViewById(R.id.network_usage_tips);
        mNetworkUsageBtn = (Button)findViewById(R.id.network_tips_btn);
		mNetworkUsageTv=(TextView)findViewById(R.id.network_tips_textview);

        initMenu();

	}

    private void initMenu(){
        findViewById(R.id.btn_online).setSelected(true);
        View tv = findViewById(R.id.menu_selector);
        // One persisted flag drives both the selector button's selected state and the widget's
        // visibility, keeping them consistent.
        boolean show = SettingPrefHelper.getInstance(getApplication()).isShowMenu();
        tv.setSelected(show);
        mTypeSelectorWidget.setShow(show);
    }

    @Override
    protected void onStart() {
        // The banner is refreshed here because the network may have changed while the activity was
        // stopped. The listener added here is removed in onStop.
        setNetworkUsageTips(NetworkUtil.getCurNetworkType(this));
        NetworkHelper.getInstance(getApplication()).addNetworkChgListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        NetworkHelper.getInstance(getApplication()).removeNetworkChgListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
		// Drops the list copy stored on the application object in onItemClick.
		mApp.setmVideoData(null);
        super.onDestroy();
    }

    @Override
	public void onTitleClick(View v) {
	}

	@Override
	public void onClickSearch(View v) {
		startActivity(new Intent(this,SearchShowActivity.class));
	}

	@Override
	public void onClickSetting(View v) {
		startActivity(new Intent(this,SettingActivity.class));
	}

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		int networkType = NetworkUtil.getCurNetworkType(this);
		// No network shows a toast. On 2G/3G with the setting off, it shows a toast and breaks. On
		// 2G/3G with the setting on, it falls through to default, where Wi-Fi and other types
		// play.
		switch (networkType) {
		case NetworkUtil.NET_TYPE_NONE:
			DefaultToast.makeText(this, getString(R.string.no_network_cannt_play)).show();
			break;
		case NetworkUtil.NET_TYPE_2G:
		case NetworkUtil.NET_TYPE_3G:
			boolean canPlay = SettingPrefHelper.getInstance(getApplication()).isEnable2G3G();
			if (!canPlay){
				DefaultToast.makeText(this, getString(R.string.network_no_suit_cannt_play)).show();
				break;
			}
		default:

				// Stores a copy of the current list and a second endless adapter built on the
				// application context from the current URL. Both go on mApp, which can outlive
				// this activity.
				mApp.setmVideoData(mListAdapter.getDatas());
                QmvListAdapter adapter = new QmvListAdapter(mApp, null);
                VideoListEndlessAdapter listAdapter = new VideoListEndlessAdapter(mApp, adapter,
                        R.layout.qmv_list_item_loading,true,mEndlessAdapter.getCurUrl());
                mApp.setmEndlessAdapter(listAdapter);
            // The clicked position indexes mListAdapter directly, and the same position is passed
            // to startPlay.
            BaseDataParser.VideoItem i = mListAdapter.getItem(position);
            startPlay(i.url,null,position);
            logger.debug("start parse url"+i.url);
			break;
		}
    }

    @Override
    public void onSelected(String url) {
        logger.debug("category select :"+url);
        // A new empty list adapter and a new endless adapter for the chosen URL make the list
        // reload from its start instead of appending to old items.
        mListAdapter = new QmvListAdapter(this,new ArrayList<BaseDataParser.VideoItem>());
        mEndlessAdapter = new VideoListEndlessAdapter(this,mListAdapter,R.layout.qmv_list_item_loading,
                true,url);
        mListView.setAdapter(mEndlessAdapter);
        mListView.invalidateViews();

    }


    public void onClickNetworkSetting(View v)
	{
		// With no network it opens the system Wi-Fi settings as a new task; otherwise it opens
		// this app's SettingActivity.
		if(NetworkUtil.getCurNetworkType(this) == NetworkUtil.NET_TYPE_NONE){
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else{
			startActivity(new Intent(this,SettingActivity.class));
		}
	}


    @Override
    public void onNetworkChgListener(int type) {
        setNetworkUsageTips(type);

    }

    public void onClickMenuSelector(View v){
        // The selected state reflects whether the menu currently shows, so the inverse is saved
        // and applied to the button while the widget animates its toggle.
        boolean show = v.isSelected();
        SettingPrefHelper.getInstance(getApplication()).setShowMenu(!show);
        mTypeSelectorWidget.toggleShowWithAnim();
        v.setSelected(!show);
        mListView.invalidate();
    }

	private void setNetworkUsageTips(int networkType){
		// Network types other than NONE, WIFI, 2G and 3G leave the banner as it is.
		switch (networkType) {
		case NetworkUtil.NET_TYPE_NONE:
			mNetworkUsageTips.setVisibility(View.VISIBLE);
			mNetworkUsageTv.setText(R.string.no_network_connect);
			mNetworkUsageBtn.setText(R.string.go2_system_setting_network);
			break;
		case NetworkUtil.NET_TYPE_WIFI:
			mNetworkUsageTips.setVisibility(View.GONE);
			break;
		case NetworkUtil.NET_TYPE_2G:
		case NetworkUtil.NET_TYPE_3G:
			boolean enable3G = SettingPrefHelper.getInstance(getApplication()).isEnable2G3G();
			if(enable3G)
				mNetworkUsageTips.setVisibility(View.GONE);
			else{
				mNetworkUsageTips.setVisibility(View.VISIBLE);
				mNetworkUsageTv.setText(R.string.network_conflict);
				mNetworkUsageBtn.setText(R.string.go2_system_setting_network);
			}
			break;
		}
        // Appending stops only with no network. Every other type restarts it, including 2G/3G with
        // mobile data disabled. notifyDataSetChanged refreshes the loading row.
        if(NetworkUtil.NET_TYPE_NONE==networkType) {
            mEndlessAdapter.stopAppending();
            mEndlessAdapter.notifyDataSetChanged();
        }else
        {
            mEndlessAdapter.restartAppending();
            mEndlessAdapter.notifyDataSetChanged();
        }


	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll that is not idle hides the category selector.
        if(scrollState!= AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            mTypeSelectorWidget.hideWithAnim();
        }
    }

    private class CategoryAsyncTask extends AsyncTask<String, Integer,List<Sort>>{

        @Override
        protected List<Sort> doInBackground(String... params) {
            // Parse and IO errors are logged and give null, which onPostExecute ignores, so
            // existing rows stay.
            try {
                return getCategory(params[0]);
            } catch (XmlPullParserException e) {
                logger.debug("CategoryAsyncTask ",e);
            } catch (IOException e) {
                logger.debug("CategoryAsyncTask ",e);
            }
            return null;
        }
        private List<Sort> getCategory(String url) throws XmlPullParserException, IOException {
            InputStream fileIn=null;
            // A null or empty url prefers a cached qq_board_list.xml in the cache dir and falls
            // back to the copy bundled in assets.
            if( url==null|| url.isEmpty() ) {
                String filePath = getCacheDir().getPath()+File.separator+"qq_board_list.xml";
                File cacheFile = new File(filePath);
                if(cacheFile.exists()){
                    fileIn = new FileInputStream(cacheFile);
                    logger.debug("use down load category cache");
                }else{
                    fileIn = getAssets().open("qq_board_list.xml");
                    logger.debug("use default category");
                }
            }else{
                // Downloads to a cache path derived from the url, then parses that file.
                String desFile = StorageHelper.makePath(getCacheDir().getPath(), url);
                DownloadManagerEx downloadMgr = new SimpleDownloadImpl();
                downloadMgr.download(url,desFile);
                File file = new File(desFile);
                fileIn = new FileInputStream(file);
                logger.debug("use down load category");
            }
            CategoryParser parser = new CategoryParser();
            // The stream is closed whether parsing succeeds or throws.
            try {
                return parser.parser(fileIn);
            } finally {
                fileIn.close();
            }

        }
        @Override
        protected void onPostExecute(List<Sort> sorts) {
            if(sorts!=null){
                // Old rows are cleared first. Each Sort becomes one row, indexed 0, 1, 2 and so on
                // in list order.
                mTypeSelectorWidget.recycleAll();
                int index=0;
				for(Sort s:sorts){
                    List<TypeSelectorWidget.ItemData> items = ClassTranslate.sort2widgetItemData(index++,s);
                    mTypeSelectorWidget.addRow(items);
                }
            }
        }
    }

}
