/*
 * Shows the one-time password and refreshes it every second. initView fills the serial, password,
 * progress bar, seconds-left and clock views once, then posts a Runnable on a main-thread Handler
 * that calls timerDoFunction every 1000 ms until onDestroy removes it. Each refresh asks
 * mobiletoken.GetOneTimePassWord for a password from the stored token info and splits it in the
 * middle for display. Progress and countdown come from the seconds of the local clock, so they
 * roll over at each whole minute.
 */
package com.zalrefen.easthope.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.east.R;
import com.elnovik.Android.mobiletoken;
import com.zalrefen.easthope.util.SaveConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TokenPswActivity extends Activity 
{
	/**
	 * handler and runnable are fields so onDestroy can remove the pending callback.
	 */
	private Handler handler;  
	private Runnable runnable; 
	private SaveConfig config;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		config = new SaveConfig(getBaseContext());
		updateView();
		setContentView(R.layout.tokenactivity);
		initView();
	}

	protected void initView()  
	{  
		TextView snText = (TextView) findViewById(R.id.snText);  
		snText.setText(getResources().getString(R.string.tokenSn) + " " + config.getTokenSn());  
		snText.setTextColor(Color.rgb(0, 0, 0));  
		snText.setTextSize(16);  
		  
		String currentTm = getCurrentTime();  
		// The last two characters of "yyyy-MM-dd HH:mm:ss" are the seconds, "00" to "59", so
		// parseInt below gets 0 to 59.
		String currentSec = currentTm.substring(currentTm.length() - 2, currentTm.length());  
		// Generate the password from the stored token info  
		mobiletoken token = new mobiletoken();  
		String pwd = token.GetOneTimePassWord(config.getTokenInfo());  
		// Split at length / 2: "123456" shows as "123 456"; with an odd length the second half
		// gets the extra character, e.g. seven digits split 3 and 4.
		String foreStr = pwd.substring(0, pwd.length() / 2);  
		String endStr = pwd.substring(pwd.length() / 2, pwd.length()); 
		TextView pswText = (TextView) findViewById(R.id.pswText);  
		pswText.setText(foreStr + " " + endStr);  
		pswText.setTextColor(Color.rgb(2, 67, 134));  
		pswText.setTextSize(36);  

		ProgressBar proBar = (ProgressBar) findViewById(R.id.progressBar);  
		// The seconds value itself is the progress, e.g. at second 45 the bar is set to 45.
		proBar.setProgress(Integer.parseInt(currentSec));  

		// 显示剩余秒数  
		TextView secText = (TextView) findViewById(R.id.leftSecText);  
		// Seconds left run from 60 down to 1; values below 10 get a leading zero, e.g. second 53
		// gives 7, shown as "07".
		int leftSec = 60 - Integer.parseInt(currentSec);  
		if (leftSec < 10) 
		{  
			secText.setText(getResources().getString(R.string.refresh) + "0" + leftSec
					+ getResources().getString(R.string.leftFresh));  
		} 
		else 
		{  
			secText.setText(getResources().getString(R.string.refresh) + leftSec+ getResources().getString(R.string.leftFresh));  
		}  
		secText.setTextColor(Color.rgb(0, 0, 0));  
		secText.setTextSize(16);  

		// 显示时间  
		TextView timeText = (TextView) findViewById(R.id.timeText);  
		timeText.setText(currentTm);  
		timeText.setTextColor(Color.rgb(0, 0, 0));  
		timeText.setTextSize(16);
		
		handler = new Handler();  
		runnable = new Runnable() 
		{  
			@Override  
			public void run() 
			{  
				timerDoFunction();  
				// Re-posting from inside run gives a repeating 1 s refresh on the main thread;
				// onDestroy removes the callback.
				handler.postDelayed(this, 1000);  
			}  
		};  

		// The first refresh is posted 1 s later because the views were just filled above.
		handler.postDelayed(runnable, 1000);  
	}  

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		handler.removeCallbacks(runnable);
	}

	/**
	 * Repeats the display steps of initView except the serial text; a new password is requested on
	 * every tick, not once per minute.
	 */
	protected void timerDoFunction() 
	{  
		//every second will call this once  
		//get Current Time  
		String currentTm = getCurrentTime();  
		String currentSec = currentTm.substring(currentTm.length() - 2, currentTm  
				.length());  
		// Generate the password from the stored token info  
		mobiletoken token = new mobiletoken();  
		String pwd = token.GetOneTimePassWord(config.getTokenInfo());  
		String foreStr = pwd.substring(0, pwd.length() / 2);  
		String endStr = pwd.substring(pwd.length() / 2, pwd.length());  
		TextView pswText = (TextView) findViewById(R.id.pswText);  
		pswText.setText(foreStr + " " + endStr);  
		pswText.setTextColor(Color.rgb(2, 67, 134));  
		pswText.setTextSize(36);  

		ProgressBar proBar = (ProgressBar) findViewById(R.id.progressBar);  
		proBar.setProgress(Integer.parseInt(currentSec));  

		// 显示剩余秒数  
		TextView secText = (TextView) findViewById(R.id.leftSecText);  
		int leftSec = 60 - Integer.parseInt(currentSec);  
		if (leftSec < 10) 
		{  
			secText.setText(getResources().getString(R.string.refresh) + "0" + leftSec + getResources().getString(R.string.leftFresh));  
		} 
		else 
		{  
			secText.setText(getResources().getString(R.string.refresh) + leftSec + getResources().getString(R.string.leftFresh));  
		}  
		secText.setTextColor(Color.rgb(0, 0, 0));  
		secText.setTextSize(16);  

		// 显示时间  
		TextView timeText = (TextView) findViewById(R.id.timeText);  
		timeText.setText(currentTm);  
		timeText.setTextColor(Color.rgb(0, 0, 0));  
		timeText.setTextSize(16);  
	}

	@SuppressLint("SimpleDateFormat")
	protected String getCurrentTime() 
	{
		// The fixed pattern puts the two-digit seconds last, which callers cut off with substring.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
	}
	
	/**
	 * Same locale mapping as the other screens; onCreate calls it before setContentView so the
	 * token screen inflates in the chosen language.
	 */
	public void updateView()
	{
		Resources res = getResources(); 
        Configuration conf = res.getConfiguration(); 
        String localeStr = "";
        if(("".equals(config.getLanguageLocale()))||(config.getLanguageLocale() == null))
        {
        	conf.locale = Locale.getDefault();
        }
        else
        {
        	localeStr = config.getLanguageLocale();
        	if("zh_tw".equals(localeStr))
            {
            	conf.locale = Locale.TAIWAN;
            }
            else if("en".equals(localeStr))
            {
            	conf.locale = Locale.US;
            }
            else
            {
            	conf.locale = Locale.SIMPLIFIED_CHINESE;
            }
        }
        res.updateConfiguration(conf, null);
	}

}
