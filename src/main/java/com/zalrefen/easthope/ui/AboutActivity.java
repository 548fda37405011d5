/*
 * Shows an about screen with a single version row in a UITableView and a back button that closes
 * the activity. The saved language is applied to the resources before the layout is inflated, so
 * the title and row text appear in that language. Tapping the version row shows a toast saying the
 * current version is the latest.
 */
package com.zalrefen.easthope.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.east.R;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

public class AboutActivity extends Activity {	
	UITableView tableView;
	private SaveConfig config;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		
		// The config must exist before updateView reads it, and updateView must come before
		// setContentView so the layout uses the saved locale.
		config = new SaveConfig(this.getBaseContext());
		
		// 修改语言环境
		this.updateView();
		
		setContentView(R.layout.about);
		
		// 设置标题
		TextView aboutTab = (TextView)findViewById(R.id.aboutTab);
		aboutTab.setText(getResources().getString(R.string.about));
		
		tableView = (UITableView) findViewById(R.id.aboutTableView);
		// The listener and the row are added before commit is called on the table.
		createList();
		tableView.commit();
		
		Button backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}
	
	/**
	 * The version row is the only item added, and the listener acts only on index 0.
	 */
	private void createList() {
		CustomClickListener listener = new CustomClickListener();
		tableView.setClickListener(listener);
		tableView.addBasicItem(getResources().getString(R.string.version));
	}

	// 修改语言环境
	 public void updateView(){
		 // Uses the same code-to-locale mapping as the tab host. Null or empty falls back to the
		 // device default.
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
	
	private class CustomClickListener implements UITableView.ClickListener {
		
		@Override
		public void onClick(int press) {
			// Only press 0, the version row, has an action; any other value is ignored.
			if(press == 0){
				// 版本信息
				Toast.makeText(AboutActivity.this,"当前版本为最新版本!" , Toast.LENGTH_LONG).show();
			}
		}
	}	
	
}
