/*
 * Vertical layout that holds one list container and fills it with rows. addBasicItem only records
 * an item, and nothing shows until commit rebuilds the container. commit picks each row's layout
 * by its place and wires every clickable row to report its index to the ClickListener.
 */
package com.zalrefen.easthope.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.model.IListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置风格的列表：每行一张图、一行标题和一个箭头，首行、中间行、末行和单行的外框各不相同。
 */
public class UITableView extends LinearLayout {
	private List<BasicItem> mItemList = new ArrayList<BasicItem>();
	private ClickListener mClickListener;
	private LayoutInflater mInflater;
	private ViewGroup mListContainer;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mInflater = LayoutInflater.from(context);
		// The container is inflated with attachToRoot false and then added, so it is this view's
		// child 0.
		mListContainer = (ViewGroup) mInflater.inflate(R.layout.list_container, this, false);
		addView(mListContainer);
	}

	public interface ClickListener {
		void onClick(int index);
	}

	public void setClickListener(ClickListener listener) {
		this.mClickListener = listener;
	}

	public void addBasicItem(int drawable, String title) {
		mItemList.add(new BasicItem(drawable, title));
	}

	public void addBasicItem(String title) {
		mItemList.add(new BasicItem(0, title));
	}

	/**
	 * 按加入的顺序显示所有行
	 */
	public void commit() {
		// Starting from an empty container lets commit run again after more items are added
		// without duplicating rows.
		mListContainer.removeAllViews();
		int count = mItemList.size();
		for (int i = 0; i < count; i++) {
			int layout;
			// Three items give top, middle and bottom rows; one item gives single; an empty list
			// adds nothing.
			if (count == 1) {
				layout = R.layout.list_item_single;
			} else if (i == 0) {
				layout = R.layout.list_item_top;
			} else if (i == count - 1) {
				layout = R.layout.list_item_bottom;
			} else {
				layout = R.layout.list_item_middle;
			}
			View view = mInflater.inflate(layout, mListContainer, false);
			setupItem(view, mItemList.get(i), i);
			mListContainer.addView(view);
		}
	}

	private void setupItem(View view, BasicItem item, final int index) {
		ImageView image = (ImageView) view.findViewById(R.id.image);
		// Resource id 0 means no image, so the image view is removed from the layout.
		if (item.drawable != 0) {
			image.setImageResource(item.drawable);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(item.title);
		View container = view.findViewById(R.id.itemContainer);
		if (item.isClickable()) {
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set after commit.
					if (mClickListener != null) {
						mClickListener.onClick(index);
					}
				}
			});
		} else {
			// A row that is not clickable also loses its chevron.
			container.setClickable(false);
			view.findViewById(R.id.chevron).setVisibility(View.GONE);
		}
	}

	/**
	 * 一行：图片和标题，默认可点击
	 */
	private static class BasicItem implements IListItem {
		private int drawable;
		private String title;
		/**
		 * Every row is clickable when made; addBasicItem does not change this.
		 */
		private boolean clickable = true;

		BasicItem(int drawable, String title) {
			this.drawable = drawable;
			this.title = title;
		}

		@Override
		public boolean isClickable() {
			return clickable;
		}

		@Override
		public void setClickable(boolean isClickable) {
			clickable = isClickable;
		}
	}
}
