/*
 * Lets the user pick one of three languages and save it. The list order is simplified Chinese,
 * traditional Chinese, English, and oldPosition follows that order. It starts from the saved code
 * and then follows the last row tapped. Save turns the index back into "zh_cn", "zh_tw" or "en"
 * through SaveConfig and then ends the process with System.exit(0). The screen is shown in the
 * currently saved language, applied before the layout is inflated.
 */
package com.zalrefen.easthope.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.model.GroupAdapter;
import com.zalrefen.easthope.model.ViewHolder;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends Activity {
	private ListView listView;
	/**
	 * Index of the selected row: 0 is simplified Chinese, 1 traditional Chinese, 2 English. The
	 * same numbering is used when loading and when saving.
	 */
	private int oldPosition = 0;
	private SaveConfig config;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The config must exist before updateView and the preselection below read the saved code.
		config = new SaveConfig(this.getBaseContext());
		
		// 修改语言环境
		updateView();
		
		setContentView(R.layout.language);
		
		//默认选中之前保存的语言
		if(config.getLanguageLocale().equals("zh_tw")){
			oldPosition = 1;
		}else if(config.getLanguageLocale().equals("en")){
			oldPosition = 2;
		}else{
			// Any other saved code, including "zh_cn", selects row 0.
			oldPosition = 0;
		}
		
		//设置标题
		TextView lanTab = (TextView)findViewById(R.id.languageTab);
		lanTab.setText(getResources().getString(R.string.language));
		
		// 构造列表，准备数据
		listView = (ListView)findViewById(R.id.myListView);
		// The row order must match the index mapping used for oldPosition and in the save handler.
		ArrayList<String> groups = new ArrayList<String>();
		groups.add("简体中文");
		groups.add("繁体中文");
		groups.add("English");
		GroupAdapter adapter = new GroupAdapter(this, groups);
		listView.setAdapter(adapter);
		
		//listView中item点击事件
		OnItemClickListener listItemClickListener = new OnItemClickListener(){
 			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping the row already selected does nothing; another row toggles its check box
				// and becomes the selection. This relies on each row view carrying a ViewHolder as
				// its tag.
				if(oldPosition != position){
					ViewHolder viewHolder = (ViewHolder)view.getTag();
					viewHolder.cb.toggle();
					oldPosition = position;
				}
 			}
		};
		listView.setOnItemClickListener(listItemClickListener);
		
		//取消按钮
		Button backBtn = (Button)findViewById(R.id.cancelBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				LanguageActivity.this.finish();
			}
		});
		
		//保存按钮
		Button saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Example: tapping English sets oldPosition to 2, so "en" is saved; index 0, or
				// any other value, saves "zh_cn".
				if(oldPosition == 1){
					config.saveLanguageLocale("zh_tw");
				}else if(oldPosition == 2){
					config.saveLanguageLocale("en");
				}else{
					config.saveLanguageLocale("zh_cn");
				}
				
				// 重启程序
 				System.exit(0);
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());   
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivity(i);    
 			}
		});
	}
	
	 // 修改语言环境
	 public void updateView(){
		 // Same mapping as the other screens: "zh_tw" and "en" map to their own locales, any other
		 // non-empty code to simplified Chinese, and null or empty to the device default.
		 Resources res = getResources();  
	     Configuration conf = res.getConfiguration();  
	     if(!"".equals(config.getLanguageLocale()) && config.getLanguageLocale() != null){
	            String localeStr = config.getLanguageLocale();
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
