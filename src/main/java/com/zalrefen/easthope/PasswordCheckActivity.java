/*
 * Asks for the pattern password and enforces a lockout after repeated failures. Wrong attempts are
 * counted in errorNum and SaveConfig; the fifth one stores the failure time and disables input. A
 * Timer task runs every second, computes the whole minutes since the stored time and sends them to
 * handler on the main thread, which shows the minutes left or, once five have passed, clears the
 * count and time and re-enables input. A correct password clears both values and opens
 * MainActivity. The timer cancels itself when no failure time is stored, and onDestroy also
 * cancels it.
 */
package com.zalrefen.easthope;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.example.east.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class PasswordCheckActivity extends Activity  {
	private PassWordView lpwv;
	/**
	 * Failed attempts so far, loaded from config in onCreate; values above 4 send new input to the
	 * lockout branch.
	 */
	private int errorNum;
	private SaveConfig config;
	private Timer timer;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TextView pswTip = (TextView) findViewById(R.id.checkPswTip);
			
			// msg.what is the number of whole minutes since the lockout started; at 3 the tip
			// shows 5 - 3 = 2 minutes left.
			if (msg.what>=5) {
				timer.cancel();
				lpwv.enableTouch();
				config.setErrorNum(0);
				config.setErrorTime(0l);
				errorNum = config.getErrorNum();
				pswTip.setText(getResources().getString(R.string.enterProPsw));
			}else{
				pswTip.setText(getResources().getString(R.string.pswWrongTime)+(5-msg.what)+getResources().getString(R.string.tryLater));
				lpwv.disableTouch();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = new SaveConfig(getBaseContext());
		updateView();
		setContentView(R.layout.check_password);

		TextView pswTip = (TextView) findViewById(R.id.checkPswTip);
		pswTip.setText(getResources().getString(R.string.enterProPsw));
		lpwv = (PassWordView) findViewById(R.id.checkLocusPassWordView);

		
		// 每秒检查一次锁定是否已经过期
		timer = new Timer();

		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Long errorDate = config.getErrorTime();
				// A stored time of 0 means no lockout, so the timer stops itself instead of
				// ticking.
				if (errorDate != 0l) {
					Long wrongTime = System.currentTimeMillis();
					// The division is done on long values before the conversion to float, so it
					// truncates: 299000 ms gives 4 minutes, and unlocking needs a full 300000 ms.
					float dis = (wrongTime - errorDate) / 1000 / 60;
					int min = (int) dis;
	
					// Posting to handler, which is created when the activity is constructed, moves
					// the text and touch changes onto the main thread.
					Message message = new Message();
					message.what = min;
					handler.sendMessage(message);
				} else {
					timer.cancel();
				}
			}

		};
		// The first run happens at once, then one runs every 1000 ms.
		timer.schedule(task, 0, 1000);
		errorNum = config.getErrorNum();
		lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
						// Passwords are checked only while there have been at most 4 earlier
						// failures.
						if(errorNum<=4){
						if(lpwv.verifyPassword(mPassword)){		
							// 验证成功后，重置lpwv，开启主界面
							lpwv.clearPassword();
							config.setErrorNum(0);
							config.setErrorTime(0l);
							
							Intent intent = new Intent(PasswordCheckActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}else{
							errorNum = errorNum+1;
							TextView pswTip = (TextView) findViewById(R.id.checkPswTip);
							lpwv.clearPassword();
							// On the fifth failure the lockout start is stored and the timer is
							// restarted, because it may already have stopped itself when no time
							// was stored.
							if(errorNum==5){
								pswTip.setText(getResources().getString(R.string.pswError5Times));
								config.setErrorTime(System.currentTimeMillis());
								lpwv.disableTouch();
								restartTimer(task);
								
								}else{
									// Failures 1 to 4 are saved, and the tip shows the tries left;
									// after 2 failures it shows 3.
									config.setErrorNum(errorNum);
									String s = getResources().getString(R.string.haveTime);
									pswTip.setText(s+( 5 - errorNum ) + getResources().getString(R.string.changeRight));
								}
							}
							
					}else{
						lpwv.disableTouch();
						TextView pswTip = (TextView) findViewById(R.id.checkPswTip);
						Long date = config.getErrorTime();
						Long wrongTime = System.currentTimeMillis();
						// Same truncated minute count as the timer task. Once 5 minutes have
						// passed the lock is cleared, but this attempt's password is not checked.
						float dis = (wrongTime - date) / 1000 / 60;
						int min = (int) dis;
						if(min>=5){
							lpwv.enableTouch();
							config.setErrorNum(0);
							config.setErrorTime(0l);
							errorNum = config.getErrorNum();
						}else{

							String s = getResources().getString(R.string.pswWrongTime);
							pswTip.setText(s+(5-min)+getResources().getString(R.string.tryLater));
						}
					}
					
				
			}

		});

	}
	// 锁定后重新开始检查，显示剩余分钟并在到期后解锁
	private void restartTimer(final TimerTask task) {
		// A cancelled Timer cannot be given new tasks and a TimerTask cannot be scheduled twice,
		// so a new Timer runs a fresh task that delegates to the old one.
		timer.cancel();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks once the activity is gone so no more messages reach handler.
		timer.cancel();
	}
	/**
	 * 更新转语言
	 */
	public void updateView() {
		Resources res = getResources();
		Configuration conf = res.getConfiguration();
		// Same language mapping as the activation screen: "zh_tw", "en", any other non-empty code,
		// or the system default.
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
		res.updateConfiguration(conf, null);
	}
	
}
