package com.utils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the wrapped adapter's rows and, while appending is on, one loading row after them. When
 * the loading row is shown, cacheInBackground() runs off the UI thread and appendCachedData() on
 * it; what cacheInBackground returns decides whether appending goes on.
 */
public abstract class EndlessAdapter extends BaseAdapter {
	private Logger logger = LoggerFactory.getLogger(EndlessAdapter.class);
	private Context mContext;
	private ListAdapter mWrapped;
	private int mPendingResource;
	private boolean mKeepOnAppending;
	private View mPendingView;
	private AppendTask mAppendTask;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource, boolean keepOnAppending) {
		mContext = context;
		mWrapped = wrapped;
		mPendingResource = pendingResource;
		mKeepOnAppending = keepOnAppending;
		// A change that the wrapped adapter reports redraws the list that shows this adapter.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Runs off the UI thread; returns whether more data may follow. An exception counts as false.
	 */
	public abstract boolean cacheInBackground() throws Exception;

	/**
	 * Runs on the UI thread after cacheInBackground, to add what it fetched to the wrapped adapter.
	 */
	public abstract void appendCachedData();

	public Context getContext() {
		return mContext;
	}

	public void stopAppending() {
		mKeepOnAppending = false;
	}

	public void restartAppending() {
		mKeepOnAppending = true;
	}

	@Override
	public int getCount() {
		// The extra position is the loading row. It exists only while appending is on, so stopping
		// removes it on the next redraw.
		return mWrapped.getCount() + (mKeepOnAppending ? 1 : 0);
	}

	/**
	 * Any position past the wrapped rows is the loading row.
	 */
	private boolean isPendingRow(int position) {
		return position >= mWrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The loading row has no item: it gives null here and id -1 below.
		return isPendingRow(position) ? null : mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return isPendingRow(position) ? -1 : mWrapped.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : mWrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// The loading row is disabled, so not every row is enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isPendingRow(position) && mWrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingRow(position)) {
			return mWrapped.getView(position, convertView, parent);
		}
		// The loading view is inflated once and returned on every redraw of that row.
		if (mPendingView == null) {
			mPendingView = LayoutInflater.from(mContext).inflate(mPendingResource, parent, false);
		}
		// Only one fetch runs at a time; redraws of the loading row while a task runs start
		// nothing.
		if (mAppendTask == null) {
			mAppendTask = new AppendTask();
			mAppendTask.execute();
		}
		return mPendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Exception> {
		private boolean mHasMore;

		@Override
		protected Exception doInBackground(Void... params) {
			try {
				// Read in onPostExecute, where AsyncTask makes this write visible on the UI
				// thread. It stays false when cacheInBackground throws, which stops appending.
				mHasMore = cacheInBackground();
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception error) {
			if (error == null) {
				appendCachedData();
			} else {
				logger.error("cacheInBackground failed", error);
			}
			// A stopAppending() call made while the task ran still holds.
			mKeepOnAppending = mKeepOnAppending && mHasMore;
			// Cleared before the redraw so that the next showing of the loading row can start the
			// next fetch.
			mAppendTask = null;
			notifyDataSetChanged();
		}
	}
}
