package com.nortetro.musicvideo.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.constant.Constant;
import com.nortetro.musicvideo.data.BaseDataParser.VideoItem;
import com.nortetro.musicvideo.util.LogEx;
import com.utils.bitmap.ImageCache.ImageCacheParams;
import com.utils.bitmap.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for video rows; it holds the item list and marks the row at the playing position
 * with the selected title color.
 */
public class QmvListAdapter extends BaseAdapter {
	private static final String TAG = QmvListAdapter.class.getSimpleName();
	
	private Context mContext;
	private ImageFetcher mImageFetcher;
	private LayoutInflater mInflater;
	private List<VideoItem> mVideoItems = new ArrayList<VideoItem>();
	private int mPlayingPosition = -1;

	public QmvListAdapter(Context context, List<VideoItem> items) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list leaves the empty default in place. A non-null list is used as given, so the
		// adapter and the caller share it.
		if (items != null)
			mVideoItems = items;

		ImageCacheParams cacheParams = new ImageCacheParams(context,
				Constant.IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(context, 0.25f); // Set memory cache
															// to 25% of app
															// memory

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		mImageFetcher = new ImageFetcher(context, 60);
		mImageFetcher.setLoadingImage(R.drawable.icon);
		mImageFetcher.addImageCache(cacheParams);
	}
	
	public void addData(List<VideoItem> data){
		// Throws on null data. The caller must call notifyDataSetChanged for the list to redraw.
		mVideoItems.addAll(data);
		LogEx.d(TAG, "add videw item data count"+data.size() + " total:" + mVideoItems.size());
	}
	
	public List<VideoItem> getDatas(){
		// Returns the live list, not a copy, so changes made through it show up in the adapter.
		return mVideoItems;
	}
	
	/**
	 * Use -1 to mark no row as playing. Redraw the list to apply the change.
	 */
	public void setPlayingPosition(int position){
		mPlayingPosition = position;
	}
	
	public void clear(){
		mVideoItems.clear();
	}

	@Override
	public int getCount() {
		return mVideoItems.size();
	}

	@Override
	public VideoItem getItem(int position) {
		// Positions at or past the end give null, but a negative position still throws.
		return position < getCount() ? mVideoItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflating with a null parent drops any layout params set on the item's root in XML.
			convertView = mInflater.inflate(R.layout.qmv_list_item, null);
			// Creates a ViewHolder and stores references to the children
			// views we want to bind data to.
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView
					.findViewById(R.id.item_imageView);
			holder.singer = (TextView) convertView
					.findViewById(R.id.item_singer);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.inf = (TextView) convertView.findViewById(R.id.item_inf);
			holder.definition = (TextView) convertView.findViewById(R.id.item_definition);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ViewHolder) convertView.getTag();
		}
		VideoItem videoItem = getItem(position);
		// An empty or null singer hides the view, and a reused row shows it again.
		if (videoItem.singer == null || videoItem.singer.isEmpty()) {
			holder.singer.setVisibility(View.GONE);
		} else {
			holder.singer.setVisibility(View.VISIBLE);
			holder.singer.setText(videoItem.singer);
		}
		holder.title.setText(videoItem.title);
		// Null fields print as "null", so a missing area prints "null  pop  2013".
		String inf = String.format("%s  %s  %s", videoItem.area,
				videoItem.category, videoItem.date);
		holder.inf.setText(inf);
		String def = String.format("%s  %s", videoItem.definition, videoItem.length);
		holder.definition.setText(def);
		// Reused rows request their poster again, so the fetcher has to replace any earlier load
		// bound to the same ImageView.
		mImageFetcher.loadImage(videoItem.posterUrl, holder.pic);
		// Both branches must set the color, or a recycled row keeps the highlight of the row it
		// last showed.
		if(mPlayingPosition == position){
			holder.title.setTextColor(mContext.getResources().getColor(R.color.home_list_item_title_selected));
		}else{
			holder.title.setTextColor(mContext.getResources().getColor(R.color.home_list_item_title));
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView pic;
		public TextView singer;
		public TextView title;
		public TextView inf;
		public TextView definition;
	}
}
