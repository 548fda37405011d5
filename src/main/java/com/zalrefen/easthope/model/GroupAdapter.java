/*
 * Backs a language chooser list. The constructor reads the saved locale from SaveConfig once and
 * turns it into the index of the row to check. getView inflates a row for a new view and reuses a
 * recycled one through its ViewHolder tag.
 */
package com.zalrefen.easthope.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.List;

/**
 * 语言列表的适配器：每行一个语言名和一个选择框，当前保存的语言一行默认选中。
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int checkedPosition;

	public GroupAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		// The list is read as ordered, with zh_tw at row 1 and en at row 2; any other locale,
		// including none, selects row 0.
		String locale = new SaveConfig(context).getLanguageLocale();
		if ("zh_tw".equals(locale)) {
			checkedPosition = 1;
		} else if ("en".equals(locale)) {
			checkedPosition = 2;
		} else {
			checkedPosition = 0;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			// The check state is set only when a row view is first inflated, so a recycled view
			// keeps the state of the row it showed before.
			holder.cb.setChecked(position == checkedPosition);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, so recycled views always show their current row's name.
		holder.tv.setText(list.get(position));
		return convertView;
	}
}
