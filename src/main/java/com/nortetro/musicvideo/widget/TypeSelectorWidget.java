/*
 * Stacks rows of tappable category items and keeps one selected item per row. On each tap it
 * builds a category URL from the selected positions in rows 0 to 3 and passes it to the listener.
 * Each row's selection is stored in mRowSelectedMap under the row's position and is found again
 * through the group number in the tapped view's tag. The widget also slides itself in and out, and
 * mShow and mHiding track its state while an animation runs.
 */
package com.nortetro.musicvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.data.CategoryParser;

import java.util.HashMap;
import java.util.List;

public class TypeSelectorWidget extends LinearLayout {
	
	public static class ItemData {
		public String name;
		/**
		 * Must equal the index of the row this item is added to, because setItemSelected looks up
		 * the row's current selection by this key.
		 */
		public int gourpNum;
		public int itemNum;  //内部编号，对应网站分组中的编号, 从0开始
	}
	
	public interface OnTypeSelectListener {
		void onSelected(String url);
	}
	
	private LayoutInflater mLayoutInflater;		
	private OnTypeSelectListener mOnTypeSelectListener;
	
	private Animation mShowAnimation;
	private Animation mHideAnimation;
	
	private boolean mShow = true;
	/**
	 * True only while the hide animation is running.
	 */
	private boolean mHiding = false;
	
	/**
	 * Maps a row index, meaning its child position, to the item view currently selected in that
	 * row.
	 */
	private HashMap<Integer, View> mRowSelectedMap = new HashMap<Integer, View>(4);
	
	public TypeSelectorWidget(Context context) {
		super(context);
		init(context);
	}
	
	public TypeSelectorWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		this.mOnTypeSelectListener = null;
		super.onDetachedFromWindow();
	}
	
	public void addRow(List<ItemData> items) {
		View row = mLayoutInflater.inflate(R.layout.type_selector_row, null);
		LinearLayout contrainer = (LinearLayout)row.findViewById(R.id.row_content);
		int index = 0;
		for(final ItemData item : items) {
			// The incoming value is replaced by the item's position within this row.
			item.itemNum = index;
			View itemView = mLayoutInflater.inflate(R.layout.type_selector_row_item, null);
			TextView tv_name = (TextView)itemView.findViewById(R.id.item_name);
			tv_name.setText(item.name);
			itemView.setTag(item);
			// The first item starts selected; getChildCount() is the index this row is about to
			// get, so the third row added is stored under key 2.
			if (index == 0) {
				setItemSelected(itemView);
				mRowSelectedMap.put(getChildCount(), itemView);
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setItemSelected(v);
					if (mOnTypeSelectListener != null) {
						mOnTypeSelectListener.onSelected(formatSelectedUrl());
					}
				}
			});
			contrainer.addView(itemView, contrainer.getChildCount());
			index ++;
		}
		addView(row, getChildCount());
	}
	
	private void setItemSelected(View v) {
		ItemData data = (TypeSelectorWidget.ItemData)v.getTag();
		// Unmarks the row's previous selection, if any, then marks this view and records it as the
		// row's selection.
		View itemSelected = mRowSelectedMap.get(data.gourpNum);
		if (itemSelected != null) {
			itemSelected.findViewById(R.id.selected_indicator).setVisibility(View.INVISIBLE);
		}
		v.findViewById(R.id.selected_indicator).setVisibility(View.VISIBLE);
		mRowSelectedMap.put(data.gourpNum, v);
	}
	
	public void recycleAll() {
		removeAllViews();
		// Clearing the map keeps old views from acting as selections once new rows start again at
		// index 0.
		mRowSelectedMap.clear();
	}
	
	public void setShow(boolean show) {
		mShow = show;
		if (show) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
	
	private Animation getShowAnimation() {
		if (this.mShowAnimation != null) {
			return this.mShowAnimation;
		} else {
			this.mShowAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
			this.mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					TypeSelectorWidget.this.setShow(true);
				}
			});
			return this.mShowAnimation;
		}
	}
	
	private Animation getHideAnimation(){
		if (this.mHideAnimation != null) {
			return this.mHideAnimation;
		} else {
			this.mHideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
			this.mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
					TypeSelectorWidget.this.mHiding = true;
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationEnd(Animation animation) {
					TypeSelectorWidget.this.setShow(false);
					TypeSelectorWidget.this.mHiding = false;
				}
			});
			return this.mHideAnimation;
		}
	}
	
	public void toggleShowWithAnim(){
		// Showing makes the view visible before sliding down so the animation can be drawn, while
		// hiding keeps it visible during the slide up and sets GONE only when that animation ends.
		if (!this.mShow) {
			getShowAnimation();
			setShow(true);
			startAnimation(mShowAnimation);
		} else {
			getHideAnimation();
			startAnimation(mHideAnimation);
		}
	}
	
	public void hideWithAnim() {
		// Returns early while a hide is running, so the animation is not restarted.
		if (mHiding) {
			return;
		}
		if (mShow) {
			toggleShowWithAnim();
		}
	}
	
	public void setOnTypeSelectListener(OnTypeSelectListener listener) {
		this.mOnTypeSelectListener = listener;
	}
	
	private String formatSelectedUrl() {
		// Rows 0 to 3 are read as area, genre, year and order, and a missing row counts as 0, so
		// selections 2, 0 and 5 in three rows give order 0.
		int area = getItemNum(0);
		int genre = getItemNum(1);
		int year = getItemNum(2);
		int order = getItemNum(3);
		return CategoryParser.makeCategoryUrl(area, genre, year, order, 0);
	}
	
	private int getItemNum(int index) {
		int itemNum = 0;
		View v = mRowSelectedMap.get(index);
		if (v != null) {
			Object id = v.getTag();
			if (id != null) {
				itemNum = ((ItemData)id).itemNum;
			}
		}
		return itemNum;
	}
	
}
