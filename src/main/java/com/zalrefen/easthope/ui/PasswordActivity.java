/*
 * Drives a pattern password screen built on PassWordView in three modes. With no stored password,
 * a pattern must be drawn twice the same way to set it. With one stored, the old pattern must be
 * verified first, and then a new one is set the same way. The remove button instead makes a
 * verified pattern clear the stored one. Failures are counted in SaveConfig, and the fifth records
 * an error time and locks input. A Timer then posts whole elapsed minutes to a Handler, which
 * shows the wait left and unlocks after five minutes.
 */
package com.zalrefen.easthope.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.east.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StringUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PasswordActivity extends Activity {
	private PassWordView lpwv;
	private Toast toast;

	/**
	 * Edit mode: true until the old pattern is verified, after which entries set the new pattern.
	 */
	private boolean needverify = true;
	/**
	 * Set mode: true after the first entry, when the next entry must match oldPassword.
	 */
	private boolean needconfirm = false;
	/**
	 * Edit mode after verification: true when the next entry must match password.
	 */
	private boolean confirmFlag = false;
	/**
	 * Set by the remove button; after that, a verified pattern clears the stored password instead
	 * of starting an edit.
	 */
	private boolean removeFlag = false;
 	private String oldPassword;
	private String password;
	/**
	 * Local copy of the failure count, loaded from SaveConfig and written back after each failure
	 * below five.
	 */
	private int errorNum;
 	private SaveConfig config;
	private Timer timer;
	/**
	 * Created on the UI thread, so messages sent from the Timer's thread are handled where views
	 * may be changed. msg.what carries the whole minutes since the last recorded error.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			TextView pswTip = (TextView)PasswordActivity.this.findViewById(R.id.pswTip);
			
			// Example: 7 minutes stops polling, re-enables drawing, clears the stored count and
			// time, and restores the normal prompt. 2 minutes shows 5 - 2 = 3 minutes to wait and
			// keeps touch disabled.
			if(msg.what >= 5){
				// 定时器取消
				timer.cancel();
				lpwv.enableTouch();
				
				config.setErrorNum(0);
				config.setErrorTime(0L);
				errorNum = config.getErrorNum();
				
				pswTip.setText(getResources().getString(R.string.enterProPsw));
			}else{
				pswTip.setText(getResources().getString(R.string.pswWrongTime) + (5-msg.what) + getResources().getString(R.string.tryLater));
				lpwv.disableTouch();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The config must exist before updateView reads it, and updateView runs before
		// setContentView so the layout uses the saved language.
		config = new SaveConfig(this.getBaseContext());
		
		// 修改语言环境
		updateView();
		
		setContentView(R.layout.password);
		
		//设置标题
		TextView pswTab = (TextView)findViewById(R.id.pswTab);
		pswTab.setText(getResources().getString(R.string.protectPsw));
		
		lpwv = (PassWordView) findViewById(R.id.mLocusPassWordView);
		
		timer = new Timer();//实例化定时器对象
		final TimerTask task = new TimerTask(){
			@Override
			public void run(){
				 // 获取上次出错的时间
				Long errorDate = config.getErrorTime();
				
				 if(errorDate != 0){
					 // 当前时间
					 Long time = System.currentTimeMillis();  
					 
					 // Long division truncates to whole minutes before the float cast. For
					 // example, 299,999 ms elapsed gives 299 s and then 4 minutes, so the unlock
					 // waits for a full 300,000 ms.
					 float timePart = ((time-errorDate)/1000)/60;
					 int min = (int) timePart;  
					 Message message = new Message();  
					 message.what = min;  
					 handler.sendMessage(message);  // 抛事件，事件处理由handler处理。
				 }else{
					 timer.cancel();
				 }
			}
		};
		// Polls every 800 ms and stops itself once the stored error time is 0, meaning not locked;
		// a fifth error starts it again through restartTimer.
		timer.schedule(task, 0, 800); 
		
		// 获取错误次数
		errorNum = config.getErrorNum();
		
		Button removeBtn = (Button)findViewById(R.id.removePswBtn);
		// The remove button appears only when a password is stored.
		if (lpwv.isPasswordEmpty()) {
			removeBtn.setVisibility(View.INVISIBLE);
		}else{
			removeBtn.setVisibility(View.VISIBLE);
			removeBtn.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					errorNum = config.getErrorNum();
					// With four or more stored failures the button only disables drawing;
					// otherwise it prompts for the old pattern. removeFlag is set in both cases.
					if(errorNum >= 4){
						lpwv.disableTouch();
					}else{
 						//显示提示信息：验证之前的密码
						TextView pswTip = (TextView)findViewById(R.id.pswTip);
						pswTip.setText(getResources().getString(R.string.removePswText));
						
						PasswordActivity.this.showToast(getResources().getString(R.string.enterProPsw));
 						lpwv.clearPassword();
					}
					removeFlag = true;
				}
			});
		}
		
		//显示提示信息
		TextView pswTip = (TextView)findViewById(R.id.pswTip);
		
		//无密码，则表示设置密码，需要确认两次
		if (lpwv.isPasswordEmpty()) {
				pswTip.setText(getResources().getString(R.string.setPsw));
				lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {		
					@Override
					public void onComplete(String mPassword) {
						// First entry: an empty pattern is ignored, and a non-empty one is kept
						// while confirmation is requested.
						if(!needconfirm){
							if (StringUtil.isNotEmpty(mPassword)) {
								PasswordActivity.this.showToast(getResources().getString(R.string.confirmPsw));
								oldPassword = mPassword;
								needconfirm = true;
 								lpwv.clearPassword();
							}
						}else{
							// Second entry: a match stores the pattern with resetPassWord and
							// closes the screen. A mismatch clears needconfirm so the user starts
							// again from the first entry.
							if (oldPassword.equals(mPassword)) {
								PasswordActivity.this.showToast(getResources().getString(R.string.setPswSuccess));
								needconfirm = false;
								lpwv.clearPassword();
								lpwv.resetPassWord(mPassword);
								PasswordActivity.this.finish();
							} else {
								PasswordActivity.this.showToast(getResources().getString(R.string.setPswError));
								needconfirm = false;
								lpwv.clearPassword();
							}
						}
					}
				});
		}else{
			//修改密码：先验证原密码，验证通过后再设置两次新密码。
			pswTip.setText(getResources().getString(R.string.editPsw));
			//显示提示信息：验证之前的密码
			PasswordActivity.this.showToast(getResources().getString(R.string.oldPsw));
			
			lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {		
				@Override
				public void onComplete(String mPassword) {
					// Entries are checked only while the count is at most four; otherwise the else
					// branch below tests the lock time.
					if(errorNum <= 4){
						// 删除密码验证
						if(removeFlag){
							// Removing: a correct pattern stores an empty password, resets the
							// failure record and closes the screen.
							if (lpwv.verifyPassword(mPassword)) {
								lpwv.resetPassWord("");
								
								config.setErrorNum(0);
								config.setErrorTime(0L);
								
								PasswordActivity.this.showToast(getResources().getString(R.string.removePswSuccess));
								// 清除界面密码标记的路径
								lpwv.clearPassword();
								PasswordActivity.this.finish();
							} else {
								// Example: with 3 failures, a wrong pattern makes 4 and the tip
								// says 1 try remains. The next wrong one reaches 5, which records
								// the time, disables touch and starts the lock timer.
								errorNum =  errorNum + 1;
								lpwv.clearPassword();
								
								//设置提示信息
								TextView pswTip = (TextView)findViewById(R.id.pswTip);
								if(errorNum == 5){
									pswTip.setText(getResources().getString(R.string.pswError5Times));
									config.setErrorTime(System.currentTimeMillis());
									lpwv.disableTouch();
									// The first timer stops itself while the error time is 0, so a
									// fresh one is started to poll the new lock time.
									restartTimer(task);
								}else{
									config.setErrorNum(errorNum);
									pswTip.setText(getResources().getString(R.string.haveTime) + (5-errorNum) + getResources().getString(R.string.changeRight));
								}
							}
						
						}else{
							if(needverify){
								// A correct old pattern resets the failure record and sets
								// needverify to false, so the next entry becomes the new pattern.
								if (lpwv.verifyPassword(mPassword)) {
									config.setErrorNum(0);
									config.setErrorTime(0L);
									
									errorNum = config.getErrorNum();
									PasswordActivity.this.showToast(getResources().getString(R.string.checkRight));
									// 清除界面密码标记的路径
									lpwv.clearPassword();
									needverify = false;
								} else {
									errorNum = errorNum + 1;
									
									//设置提示信息
									TextView pswTip = (TextView)findViewById(R.id.pswTip);
									
					 				lpwv.clearPassword();
									if(errorNum == 5){
										pswTip.setText(getResources().getString(R.string.pswError5Times));
										config.setErrorTime(System.currentTimeMillis());
										lpwv.disableTouch();
										restartTimer(task);
									}else{
										config.setErrorNum(errorNum);
										pswTip.setText(getResources().getString(R.string.haveTime) + (5-errorNum) + getResources().getString(R.string.changeRight));
									}
									
									password = "";
		 						}
							}else{
								//设置新密码，需要确认。
								TextView pswTip = (TextView)findViewById(R.id.pswTip);
								pswTip.setText(getResources().getString(R.string.editPsw));
								// New-pattern entry uses the same two-step confirmation as set
								// mode, with password and confirmFlag in place of oldPassword and
								// needconfirm.
								if(!confirmFlag){
									if (StringUtil.isNotEmpty(mPassword)) {
										PasswordActivity.this.showToast(getResources().getString(R.string.confirmPsw));
										password = mPassword;
										confirmFlag = true;
		 								lpwv.clearPassword();
									}
								}else{
									if (password.equals(mPassword)) {
										PasswordActivity.this.showToast(getResources().getString(R.string.setPswSuccess));
										confirmFlag = false;
										lpwv.clearPassword();
										lpwv.resetPassWord(mPassword);
										PasswordActivity.this.finish();
									} else {
										PasswordActivity.this.showToast(getResources().getString(R.string.setPswError));
										confirmFlag = false;
										lpwv.clearPassword();
									}
								}
							}
 						}
					}else{
						// Locked: recompute whole minutes since the error time. At five or more,
						// drawing is re-enabled and the record reset; otherwise the tip shows the
						// minutes left, for example 3 gives 5 - 3 = 2.
						lpwv.disableTouch();
						TextView pswTip = (TextView) findViewById(R.id.pswTip);
						//检查距上次出错已过去的分钟数
						Long date = config.getErrorTime();
						Long time = System.currentTimeMillis(); 
						float timePart = (time-date)/1000/60;
						int min = (int) timePart;
						if(min >= 5){  
							lpwv.enableTouch();
							
							config.setErrorNum(0);
							config.setErrorTime(0L);
							
							errorNum = config.getErrorNum();
						}else{
							pswTip.setText(getResources().getString(R.string.pswWrongTime) + (5-min) + getResources().getString(R.string.tryLater));
						}
					}
				}
			});
		}
				
		Button backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				PasswordActivity.this.finish();
			}
		});
	}

	// 锁定后重新开始检查，显示剩余分钟并在到期后解锁
	private void restartTimer(final TimerTask task) {
		// A cancelled java.util.Timer accepts no new tasks, and a TimerTask can be scheduled only
		// once. So a new Timer runs a fresh wrapper that calls the original task, with the first
		// check after 800 ms.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				task.run();
			}
		}, 800, 800);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so no more messages are posted after the screen is
		// gone.
		timer.cancel();
	}

	private void showToast(CharSequence message) {
		// One Toast is reused and its text replaced, so a new message updates that toast instead
		// of creating another.
		if (null == toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}
	
	 // 修改语言环境
	 public void updateView(){
		 // Same mapping as the other screens: "zh_tw" and "en" map to their own locales, other
		 // non-empty codes to simplified Chinese, and null or empty to the device default.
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
