/*
 * Builds the main tabbed screen on top of TabHostActivity. prepare fills a static list of four
 * TabItem entries (password, binding, settings, exit), each holding a title, icon, background and
 * target Intent, and the position-based callbacks read that list to draw the tabs, give their IDs
 * and intents, and count them. Tab IDs are the titles, so onMTabChanged finds the selected tab by
 * title and copies it into the header that getTop inflates. updateTabItem switches the binding
 * entry's title between the bind and unbind strings.
 */
package com.zalrefen.easthope;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.app.BindingActivity;
import com.zalrefen.easthope.app.ExitActivity;
import com.zalrefen.easthope.app.TabItem;
import com.zalrefen.easthope.app.TableMainActivity;
import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.tab.TabHostActivity;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity
{
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Static so the static updateTabItem can edit titles; each prepare call replaces the whole
	 * list.
	 */
	private static List<TabItem> mItems = null ;
	private SaveConfig config;
	private TextView topTitle;
	/**
	 * Filled in prepare; updateTabItem compares titles against these two strings, so it relies on
	 * prepare having run.
	 */
	private static String bindText,unbindText;
	@Override
	protected void prepare() {
		mItems = new ArrayList<TabItem>();
        config = new SaveConfig(getBaseContext());
		bindText = getResources().getString(R.string.binding);
		unbindText = getResources().getString(R.string.unbind);
		TabItem item0 = new TabItem(getResources().getString(R.string.password), R.drawable.password,R.drawable.tab_item_bg, new Intent(this, TokenPswActivity.class));	
		TabItem item1;
		if("1".equals(config.getActiveFlag().trim())){
			
			item1 = new TabItem(getResources().getString(R.string.binding), R.drawable.binding,R.drawable.tab_item_bg, new Intent(this, BindingActivity.class));
		
		}else{
			item1 = new TabItem(getResources().getString(R.string.binding), R.drawable.binding,R.drawable.tab_item_bg, new Intent(this, BindingActivity.class));
		
		}
		TabItem item2 = new TabItem(getResources().getString(R.string.setting), R.drawable.setting,R.drawable.tab_item_bg, new Intent(this, TableMainActivity.class));
 		
		TabItem item3 = new TabItem(getResources().getString(R.string.exit), R.drawable.exit,R.drawable.tab_item_bg, new Intent(this, ExitActivity.class));
		// The order of these adds fixes the tab positions 0 to 3 that every position-based
		// callback below uses.
		mItems.add(item0);
		mItems.add(item1);
		mItems.add(item2);
		mItems.add(item3);
		
		 mLayoutInflater = getLayoutInflater();
	
	}
	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
     {
         super.onCreate(savedInstanceState);	   
        // Selects position 0, the password tab. Reading config here relies on prepare having
        // assigned it.
        if(config.getActiveFlag().equals("0")||config.getActiveFlag().equals("")){
        	setCurrentTab(0);
        }else{
        	setCurrentTab(0);
        }
        
	}
	 
	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		textView.setPadding(3, 3, 3, 3);
		// position must lie between 0 and mItems.size() - 1, or List.get throws.
		TabItem item = mItems.get(position);
		textView.setText(item.getTitle());
		textView.setBackgroundResource(item.getBg());  
		textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
	}
	@Override
	protected String getTabItemId(int position) {
		TabItem item = mItems.get(position);
		// The title is the tab ID, so titles must stay unique for onMTabChanged to match the right
		// tab.
		return item.getTitle();
	}
	@Override
	protected Intent getTabItemIntent(int position) {
		TabItem item = mItems.get(position);
		return item.getIntent();
	}
	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}
	@Override
	protected View getTop() {
		View v = mLayoutInflater.inflate(R.layout.top, null);
		// Kept so onMTabChanged can change the header text; it stays null until getTop has run.
		topTitle = (TextView)v.findViewById(R.id.toptab_center);
		return v;
	}
	@Override
	protected void onMTabChanged(String tabId) {
		TabItem item ;
		for(int i=0;i<mItems.size();i++){
			item = mItems.get(i);
			// The header changes only when tabId equals one of the titles; an unknown ID leaves it
			// unchanged.
			if(tabId.equals(item.getTitle())){
				topTitle.setText(tabId);
				break;
			}
		}
	}
	public static void updateTabItem(){
		TabItem item;
		for(int i=0;i<mItems.size();i++){
			item = mItems.get(i);
			
			// Only the first matching entry is switched: a title equal to the unbind string
			// becomes the bind string, and the reverse.
			if(item.getTitle().equals(unbindText)){
				mItems.get(i).setTitle(bindText);
				break;
			}else if(item.getTitle().equals(bindText)){
				mItems.get(i).setTitle(unbindText);
				break;
			}else{
				continue;
			}
		}
	}
}
