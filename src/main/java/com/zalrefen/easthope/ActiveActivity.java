/*
 * Lets the user activate the token: it applies the saved language, shows the token serial computed
 * from the device ID, and on the button press a background thread sends the entered base URL,
 * device ID and serial through mobiletoken.GetTokenSninfo. A non-empty reply is stored in
 * SaveConfig together with the serial and base URL, and MainActivity is opened. Otherwise a toast
 * reports an empty URL, an unusable reply or no network. showTokenSn has to run before any press,
 * because it fills imei, which the thread reads.
 */
package com.zalrefen.easthope;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.east.R;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

import com.elnovik.Android.mobiletoken;

@SuppressLint("HandlerLeak")
public class ActiveActivity extends Activity {

	private SaveConfig config;
	/**
	 * Device ID, filled on the first showTokenSn call and reused by the activation thread to
	 * compute and send the serial.
	 */
	private String imei = null;
	/**
	 * 声明一个 Handler，收到消息时只交给父类处理
	 */
	@SuppressLint("HandlerLeak")
	private Handler netHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// updateView reads the saved language from config, so config must exist first. The locale
		// is applied before setContentView so the layout and the strings loaded below use the
		// chosen language.
		config = new SaveConfig(getBaseContext());
		updateView();
		
		setContentView(R.layout.active);
		
		TextView activeTab = (TextView) findViewById(R.id.activeTab);
		activeTab.setText(getResources().getString(R.string.active));
		initView();
	}
	public void initView(){
		// Runs before the click listener is attached, so imei is already set when the worker
		// thread needs it.
		showTokenSn(getBaseContext());
		EditText urlText = (EditText) findViewById(R.id.activeEditText);
		urlText.setText("http://otp.vendor.example:8080/otp");
		TextView tipText = (TextView) findViewById(R.id.tipText);
		tipText.setText(getResources().getString(R.string.activeTip));
		Button activeBtn = (Button) findViewById(R.id.activeBtn);
		activeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
							// The worker thread needs its own looper because Toast.makeText is
							// called on it rather than on the main thread.
							Looper.prepare();
							String snInfo = "";
							mobiletoken token = new mobiletoken();
							String tokenSn = token.getTokenSN(imei);
							EditText urlText = (EditText) findViewById(R.id.activeEditText);
							String urlStr = urlText.getText().toString().trim();
							// A URL that is blank after trimming stops here with a toast, and no
							// request is made.
							if(urlStr.equals("")){
								Toast.makeText(ActiveActivity.this,
										getResources().getString(R.string.urlIsNull), Toast.LENGTH_LONG)
										.show();
							}else{
							
							
								boolean network = isNetworkConnected(ActiveActivity.this);
									if (network) {
										// The entered base URL gets "/gettokensn.jsp" appended,
										// with the device ID and serial as the imei and tokensn
										// query parameters.
										String otpurl = urlStr+"/gettokensn.jsp?imei="+imei+"&tokensn="+tokenSn;
										snInfo = token.GetTokenSninfo(otpurl,
												imei, tokenSn);
										snInfo = snInfo.trim();
										if(!snInfo.equals("")&&snInfo!=null){
										// The serial, reply and base URL are stored only after a
										// non-empty reply; WelcomeActivity checks the stored
										// serial to decide whether activation is still needed.
										config.setTokenSn(tokenSn);
										config.setTokenInfo(snInfo);
										config.setActiveUrl(urlStr);
										
										Toast.makeText(ActiveActivity.this,
												getResources().getString(R.string.activeSuccess), Toast.LENGTH_LONG)
												.show();
										Intent intent = new Intent(ActiveActivity.this,
												MainActivity.class);
										startActivity(intent);
										// Closing this screen keeps Back from returning to
										// activation after a successful one.
										finish();
										}else{
											Toast.makeText(ActiveActivity.this,
													getResources().getString(R.string.urlValid), Toast.LENGTH_LONG)
													.show();
										}
									} else{
										 Toast.makeText(ActiveActivity.this,
										 getResources().getString(R.string.netTip),
										 Toast.LENGTH_LONG)
										 .show();
										 
									}
								}
							
							// Runs this thread's message queue so the toasts above can be shown;
							// the call blocks until the looper is quit.
							Looper.loop();
							netHandler.sendEmptyMessage(0);
						}
					}.start();
			}

		});
	}

	public void showTokenSn(Context context) {
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        String deviceId = tm.getDeviceId();
        // Only the first device ID read is kept; later calls leave imei unchanged.
        if(imei == null){
        	imei = deviceId;
        }
		mobiletoken token = new mobiletoken();
		TextView snText = (TextView) findViewById(R.id.activeSn);
		// The same mobiletoken.getTokenSN(imei) call the activation thread makes, so the displayed
		// serial matches the one sent.
		String tokenSn = token.getTokenSN(imei);
		snText.setText(getResources().getString(R.string.tokenSn)+tokenSn);
		
	}

	/**
	 * 更新转语言
	 */
	public void updateView() {
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		// A saved code of "zh_tw" gives Taiwan Chinese and "en" gives US English; any other
		// non-empty code, for example "fr", gives Simplified Chinese, and an empty one keeps the
		// system default.
		if (!"".equals(config.getLanguageLocale())&&config.getLanguageLocale()!=null) {
			String localeStr = config.getLanguageLocale();
			if ("zh_tw".equals(localeStr)) {
				conf.locale = Locale.TAIWAN;
			} else if ("en".equals(localeStr)) {
				conf.locale = Locale.US;
			} else {
				conf.locale = Locale.SIMPLIFIED_CHINESE;
			}
		} else {
			conf.locale = Locale.getDefault();
		}
		// Passing null display metrics changes only the locale of this Resources, which affects
		// strings loaded afterwards.
		res.updateConfiguration(conf, null);
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, so that case counts
		// as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}
}
