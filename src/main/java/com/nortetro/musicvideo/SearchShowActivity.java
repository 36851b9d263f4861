/*
 * Runs the search screen: a typed keyword feeds a paging search adapter that fills the shared
 * QmvListAdapter, and tapping a result starts playback. Before playing, it hands the loaded
 * results and a fresh adapter pair for the same keyword to the application object, so playback has
 * the list and a way to load more. The search tab is shown as selected, and the online and setting
 * buttons leave this screen.
 */
package com.nortetro.musicvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.nortetro.musicvideo.adpater.QmvListAdapter;
import com.nortetro.musicvideo.adpater.SearchResultEndlessAdapter;
import com.nortetro.musicvideo.base.BaseActivity;
import com.nortetro.musicvideo.data.BaseDataParser.VideoItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchShowActivity extends BaseActivity implements OnItemClickListener {
	private Toast mToast;
	private EditText mSearchEdit;
	private ListView mListView;
	private QmvListAdapter mListAdapter;
	private Logger logger = LoggerFactory.getLogger("SearchShowActivity");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_show_act);
		initView();	
	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.s_listView);
		mListView.setOnItemClickListener(this);
		mSearchEdit = (EditText) findViewById(R.id.search_input);
		// Starts with no data and is not attached to the list until a search runs, because it is
		// wrapped by each new search adapter.
		mListAdapter = new QmvListAdapter(this,null);
		findViewById(R.id.btn_search).setSelected(true);
		super.setTitleName(R.string.tilte_name_search);
	}

	public void onClickSearchBtn(View v) {
		String keyWords = mSearchEdit.getText().toString();
		// An empty keyword shows a short toast and leaves the current list and adapter unchanged.
		if (keyWords.isEmpty()){
			mToast = Toast.makeText(this, R.string.null_input, Toast.LENGTH_SHORT);
			mToast.show();
		}else{
			// A new wrapper is built on each search, so paging starts again for the new keyword
			// while the same inner adapter is reused.
			mListView.setAdapter(new SearchResultEndlessAdapter(this, mListAdapter,R.layout.qmv_list_item_loading,true,keyWords));
			// Clears the previous keyword's items so the wrapper fills an empty list.
			mListAdapter.clear();
			mListAdapter.notifyDataSetChanged();
		}
	
	}
	@Override
	public void onClickOnline(View v) {
		finish();
	}
	@Override
	public void onClickSetting(View v) {
		Intent intent = new Intent(this,SettingActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		mApp.setmVideoData(mListAdapter.getDatas());
		String keyWords = mSearchEdit.getText().toString();
		// Built on the application context rather than this activity, so it can be stored in mApp
		// and used after this screen finishes.
		QmvListAdapter adapter = new QmvListAdapter(mApp,null);
		SearchResultEndlessAdapter listAdapter =new SearchResultEndlessAdapter(mApp,adapter,R.layout.qmv_list_item_loading,true,keyWords);
		mApp.setmEndlessAdapter(listAdapter);
		VideoItem vItem = mListAdapter.getItem(position);
		// Position indexes the current search list, matching the data just handed to mApp.
		startPlay(vItem.url, vItem.vid, position);
		logger.debug("start parse url"+vItem.url);
		
	}
}
