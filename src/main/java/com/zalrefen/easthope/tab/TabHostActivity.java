/*
 * Builds a tabbed screen from values that subclasses supply: how many tabs there are and, for each
 * index, an id, a label and the Intent to show. onCreate applies the saved language, then sets the
 * window, theme and layout. It then calls prepare, adds the optional shared top view and finally
 * builds the tabs, so subclass hooks run in that order. A broadcast with the action "MyReceiver"
 * rebuilds all tabs only while the refresh flag in SaveConfig reads "1". Each tab switch is passed
 * to onMTabChanged.
 */
package com.zalrefen.easthope.tab;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

@SuppressWarnings("deprecation")
public abstract class TabHostActivity extends TabActivity {
	private TabHost mTabHost;
	private LayoutInflater mLayoutInflater;
	private TabWidget mTabWidget;
	/**
	 * Shared with the broadcast receiver, which reads and resets the refresh flag.
	 */
	private SaveConfig saveConfig;
	//定义广播ACTION名称
	private final String ACTION_NAME = "MyReceiver";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android accepts window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The config must exist before updateView, which reads the saved language from it.
		saveConfig = new SaveConfig(this.getBaseContext());
		// 修改语言环境
		updateView();
		
		// 加载主题
		this.setTheme(R.style.Theme_Tabhost);
		// Inflated after updateView and setTheme so the layout uses the chosen locale's strings
		// and the tab theme.
		setContentView(R.layout.tab_host);

		mLayoutInflater = getLayoutInflater();
		mTabHost = getTabHost();
		mTabWidget = getTabWidget();
		mTabHost.setOnTabChangedListener(tabChangeListener);
		
		//注册广播接收器接收本地广播
		registerBroadcastReceiver();
		//设置未更新语言
		saveConfig.setRefreshFlag("0");

		// 如果有需要，重写prepare()
		this.prepare();

		// 初始化顶部，如果子类重写了geTop()，则添加子类的顶部，否则不产生什么效果
		this.initTop();

		// 初始化标签栏
		this.initTabSpec();
	}

	// 初始化顶部
	private void initTop() {
		// With the default getTop, which returns null, tab_top stays empty; a subclass view is
		// appended on each call.
		View view = this.getTop();
		LinearLayout layout = (LinearLayout) findViewById(R.id.tab_top);
		if (view != null) {
			layout.addView(view);
		}
	}

	// 初始化标签栏
	private void initTabSpec() {
		mTabHost.setCurrentTab(0);
		// Clearing first lets the broadcast receiver reuse this method as a rebuild without
		// leaving duplicate tabs.
		mTabHost.clearAllTabs();

		int count = getTabItemCount();
		for (int i = 0; i < count; i++) {
			// Each tab gets its own indicator inflated from tab_item; for example, a count of 3
			// gives three indicators and three TabSpecs with ids getTabItemId(0) to
			// getTabItemId(2).
			View view = mLayoutInflater.inflate(R.layout.tab_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tab_item_tv);
			// 给标签页的文字赋值
			this.setTabItemTextView(tv, i);
			String id = this.getTabItemId(i);
			TabSpec spec = mTabHost.newTabSpec(id);

			spec.setIndicator(view);
			// The tab's content is the activity started by the subclass's Intent for this index.
			spec.setContent(this.getTabItemIntent(i));
			mTabHost.addTab(spec);
		}
		// After a build or rebuild, the first tab is selected again.
		mTabHost.setCurrentTab(0);
	}

	// 需要重写的函数，做一些准备工作
	protected void prepare() {
		return;
	}

	// 可以重写的函数，获得顶部，顶部在各个标签页面中是公用的
	protected View getTop() {
		return null;
	}

	// 返回标签页的个数
	protected int getTabCount() {
		// Counts the tabs actually added to the widget, unlike getTabItemCount, which says how
		// many to build.
		return mTabHost.getTabWidget().getTabCount();
	}

	// 设置当前的标签页
	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	// 选择当前标签页
	protected void focusCurrentTab(int index) {
		mTabWidget.focusCurrentTab(index);
	}

	// 得到标签项的个数
	protected abstract int getTabItemCount();

	// 得到标签项对应的id
	protected abstract String getTabItemId(int index);

	// 得到标签项对应的Intent
	protected abstract Intent getTabItemIntent(int index);

	// 给标签项的标签赋值
	protected abstract void setTabItemTextView(TextView tv, int index);

	// 标签页被点击是的相应事件
	protected abstract void onMTabChanged(String id);

	OnTabChangeListener tabChangeListener = new OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			onMTabChanged(tabId);
		}
	};
	
	/**
	 * Rebuilds only when the flag is "1"; resetting it to "0" makes later broadcasts do nothing
	 * until the flag is set again.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_NAME)){
				if(saveConfig.getRefreshFlag().equals("1")){
					initTabSpec();
					saveConfig.setRefreshFlag("0");
				} 
 			}
		}

	};	
	
	 /**
	  * The receiver is registered here on every onCreate and unregistered in onDestroy.
	  */
	 public void registerBroadcastReceiver(){
		 IntentFilter myIntentFilter = new IntentFilter();
		 myIntentFilter.addAction(ACTION_NAME);
		  //注册广播        
		 registerReceiver(mBroadcastReceiver, myIntentFilter);
	 }	
	 
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	 /**
	  * Maps the saved code to a locale: "zh_tw" gives Taiwan Chinese, "en" gives US English, and
	  * any other non-empty code gives simplified Chinese. Null or empty gives the device default.
	  * The result is written into the app Resources, so it affects resources loaded afterwards.
	  */
	 public void updateView(){
		 Resources res = getResources();  
	     Configuration conf = res.getConfiguration();  
	     // A null code passes the empty-string test, so the null check is what sends it to the
	     // device default.
	     if(!"".equals(saveConfig.getLanguageLocale()) && saveConfig.getLanguageLocale() != null){
	            String localeStr = saveConfig.getLanguageLocale();
  		        if("zh_tw".equals(localeStr)) {
             	   conf.locale = Locale.TAIWAN;
                } else if("en".equals(localeStr)) {
             	   conf.locale = Locale.US;
                } else {
             	   conf.locale = Locale.SIMPLIFIED_CHINESE;
                }
  		}else{
			   conf.locale = Locale.getDefault(); 
   		}
  
	    res.updateConfiguration(conf, null);    
	}
}
