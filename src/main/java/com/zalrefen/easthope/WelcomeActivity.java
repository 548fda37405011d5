/*
 * Splash screen that waits 200 ms and then picks the next screen: ActiveActivity when no token
 * serial is stored, otherwise MainActivity when no pattern password is set, or
 * PasswordCheckActivity when one is.
 */
package com.zalrefen.easthope;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.example.east.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;

/**
 * APP启动界面（欢迎页）
 */
public class WelcomeActivity extends Activity
{
	private SaveConfig config;
	private PassWordView lpwv;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		config = new SaveConfig(getBaseContext());
		// Created only to ask isPasswordEmpty; it is never added to the layout.
		lpwv = new PassWordView(getBaseContext());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A Handler created here posts to the main thread, so startActivity and finish run there.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent;
				if(config.getTokenSn().equals("")||config.getTokenSn()==null){
					intent = new Intent(WelcomeActivity.this, ActiveActivity.class);
				}else{
					if(lpwv.isPasswordEmpty()){
						intent = new Intent(WelcomeActivity.this, MainActivity.class);
					}else{
						intent = new Intent(WelcomeActivity.this, PasswordCheckActivity.class);
					}
				}
				startActivity(intent);
				finish();//结束当前界面，不允许返回  
			}
		}, 200);//延时跳转
	}
}
