/*
 * Binds an employee number to this device's token in two server round trips. The first button
 * sends the typed number to the activation URL plus "/gettokensn.jsp" through
 * mobiletoken.GetMobilesmstxt on a worker thread. A "1" reply lets validHandler enable the confirm
 * button and start a 60-second countdown on the first button, driven by countdownHandler ticks and
 * ended by resetHandler. The confirm button sends the number, the typed code and the stored token
 * serial through BindUserMobileSN; on "1" it saves the binding to SaveConfig, broadcasts
 * ACTION_NAME, and netHandler moves on to MainActivity. The count and timer fields are shared by
 * both timers and the handlers.
 */
package com.zalrefen.easthope.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.east.R;
import com.zalrefen.easthope.MainActivity;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import com.elnovik.Android.mobiletoken;

@SuppressLint("HandlerLeak")
public class BindingActivity extends Activity 
{
	private SaveConfig config;
	private EditText idNum;
	/**
	 * Seconds elapsed in the current countdown; set back to 0 when a countdown starts and when the
	 * reset task fires.
	 */
	private int count = 0;
	/**
	 * Ticks once per second during a countdown; it is replaced on each successful code request, so
	 * only the latest countdown can be cancelled through this field.
	 */
	private Timer timer;
	/**
	 * Action of the broadcast sent after a successful binding, so receivers registered for it
	 * learn the stored binding changed.
	 */
	private static final String ACTION_NAME = "MyReceiver";
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// SaveConfig must exist before updateView, which reads the stored language from it.
		config = new SaveConfig(getBaseContext());
		// The locale is applied before setContentView so the layout inflates with strings of the
		// chosen language.
		updateView();
		setContentView(R.layout.bindingactivity);
		idNum = (EditText)findViewById(R.id.cardNoEdit);
		Button confirmBtn = (Button)findViewById(R.id.confirmButton);
		// Confirm stays disabled until validHandler gets a success message from a code request.
		confirmBtn.setEnabled(false);
		confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.greybutton));
		// A number bound earlier is prefilled so the current binding is visible.
		if ((!config.getEmpIdNumber().equals("")) && (config.getEmpIdNumber() != null)) 
		{
			idNum.setText(config.getEmpIdNumber().trim());
			idNum.setEnabled(false);
		}
		idNum.setEnabled(true);
		Button validBtn = (Button) findViewById(R.id.validButton);
		validBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) 
			{
				final EditText idNum = (EditText) findViewById(R.id.cardNoEdit);
				String cardNumber = idNum.getText().toString().trim();
				// trim() never returns null, so only the empty check decides here.
				if ((cardNumber.equals("")) || (cardNumber == null)) 
				{
					Toast toast = Toast.makeText(BindingActivity.this,getResources().getString(R.string.numNotNull),Toast.LENGTH_LONG);
					toast.show();
				} 
				else 
				{
					String oldNumber = config.getEmpIdNumber();
					// Re-entering the number that is already bound only shows a tip and sends no
					// request.
					if (cardNumber.equals(oldNumber)) 
					{
						Toast toast = Toast.makeText(BindingActivity.this,getResources().getString(R.string.isBandTip), Toast.LENGTH_LONG);
						toast.show();
					} 
					else 
					{
						Button validBtn = (Button) findViewById(R.id.validButton);
						// The button stays disabled until the request ends: on success
						// resetHandler re-enables it after 60 s, otherwise validHandler re-enables
						// it at once.
						validBtn.setEnabled(false);
						validBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.greybutton));
						new Thread() 
						{
							public void run() 
							{
								// Looper.prepare gives this worker thread a message queue, which
								// the dialog built below on this same thread needs; Looper.loop at
								// the end runs that queue.
								Looper.prepare();
								mobiletoken token = new mobiletoken();
								String otpurl = config.getActiveUrl();
								otpurl+="/gettokensn.jsp";
								// The number is read again from the field at send time, not taken
								// from cardNumber captured at the click.
								String re = token.GetMobilesmstxt(otpurl, ((EditText) findViewById(R.id.cardNoEdit)).getText().toString().trim());
								AlertDialog.Builder builder = new AlertDialog.Builder(BindingActivity.this);
								builder.setTitle(getResources().getString(R.string.tips));
								builder.setPositiveButton(getResources().getString(R.string.confirm),null);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								Message msg = new Message();
								// Reply "1" sets what=1 so validHandler starts the countdown; "-3"
								// shows its own message and leaves what at its default of 0; any
								// other reply is appended to the failure text, e.g. reply "-1"
								// shows the failure string followed by "-1".
								if ("1".equals(re)) 
								{
									builder.setMessage(getResources().getString(R.string.textSuccess));
									msg.what = 1;
								} 
								else if("-3".equals(re))
								{
									builder.setMessage(getResources().getString(R.string.bindNoSms));
								}
								else
								{
									builder.setMessage(getResources().getString(R.string.textFailure) + re);
									msg.what = 0;
								}
								builder.show();
								// validHandler was created on the main thread, so sending to it
								// moves the button changes off this worker thread.
								validHandler.sendMessage(msg);
								Looper.loop();
							}
						}.start();
					}
				}
			}
		});

		// submit button
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View view) {
				EditText idNum = (EditText)findViewById(R.id.cardNoEdit);
				String cardNumber = idNum.getText().toString().trim();
				EditText validNum = (EditText)findViewById(R.id.validNumText);
				String confirmNumber = validNum.getText().toString().trim();
				// Both the employee number and the code must be non-empty before anything is sent.
				if ((cardNumber.equals("")) || (cardNumber == null) || (confirmNumber.equals("")) || (confirmNumber == null)) {
					Toast toast = Toast.makeText(BindingActivity.this,getResources().getString(R.string.enterTips), Toast.LENGTH_LONG);
					toast.show();
				} else {
					Button confirmBtn = (Button) findViewById(R.id.confirmButton);
					// netHandler re-enables this button whatever the reply is.
					confirmBtn.setEnabled(false);
					new Thread() 
					{
						public void run() 
						{
							Looper.prepare();
							mobiletoken token = new mobiletoken();
							String otpurl = config.getActiveUrl();
							otpurl+="/gettokensn.jsp";
							String empNo = ((EditText)findViewById(R.id.cardNoEdit)).getText().toString().trim();
							String validNo = ((EditText)findViewById(R.id.validNumText)).getText().toString().trim();
							// The stored token serial is sent along with the number and the typed
							// code.
							String snNo = config.getTokenSn();
							AlertDialog.Builder builder = new AlertDialog.Builder(BindingActivity.this);
							builder.setTitle(getResources().getString(R.string.tips));
							builder.setPositiveButton(getResources().getString(R.string.confirm),null);
							builder.setIcon(android.R.drawable.ic_dialog_info);
							String re = token.BindUserMobileSN(otpurl,empNo,validNo,snNo);
							// Only a "1" reply writes to SaveConfig: active and refresh flags set
							// to "1" and the number saved, then the ACTION_NAME broadcast goes
							// out; other replies leave the stored binding untouched.
							if ("1".equals(re)) 
							{
								config.setActiveFlag("1");
								config.setEmpIdNumber(empNo);
								config.setRefreshFlag("1");
								sendBroadcast(new Intent(ACTION_NAME));
								builder.setMessage(getResources().getString(R.string.bindSuccess));
							} 
							else
							{
								if("-3".equals(re))
								{
									builder.setMessage(getResources().getString(R.string.handBind));
								}
								else
								{
									builder.setMessage(getResources().getString(R.string.bindFailure) + re);
								}
							}
							builder.show();
							Message msg = new Message();
							// what=1 tells netHandler to leave this screen; every other reply,
							// "-3" included, gives 0.
							if ("1".equals(re)) 
							{
								msg.what = 1;
							} 
							else 
							{
								msg.what = 0;
							}
							netHandler.sendMessage(msg);
							Looper.loop();
						}
					}.start();
				}
			}
		});
	}

	/**
	 * Runs on the main thread after a bind attempt: on success it shows a toast, opens
	 * MainActivity and finishes this activity; in every case it re-enables the confirm button.
	 */
	private Handler netHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Button confirmBtn = (Button) findViewById(R.id.confirmButton);
			if (msg.what == 1) {
				Toast toast = Toast.makeText(BindingActivity.this,getResources().getString(R.string.bindSuccess), Toast.LENGTH_LONG);
				toast.show();
				Intent i = new Intent(BindingActivity.this,MainActivity.class);
				startActivity(i);
				finish();
			}
			confirmBtn.setEnabled(true);
		}
	};
	
	/**
	 * Fired by the 60-second reset task: restores the code button's label, enabled state and
	 * background so a new code can be requested.
	 */
	private Handler resetHandler = new Handler ()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Button validBtn = (Button)findViewById(R.id.validButton);
			validBtn.setText(getResources().getString(R.string.getValidNumber));
			validBtn.setEnabled(true); 
			validBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.validbutton));
		}
	};
	
	/**
	 * Each tick with what=1 increments count; while count is 1 to 59 the label shows 60 - count,
	 * e.g. count 15 shows 45 followed by the secLeft string; at 60 the timer is cancelled and the
	 * label keeps its last text until resetHandler restores it.
	 */
	private Handler countdownHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				count ++;
				Button validBtn = (Button)findViewById(R.id.validButton);
				if( (count < 60) && (count > 0))
				{
					validBtn.setText( (60 - count) + getResources().getString(R.string.secLeft));
				}
				else
				{
					timer.cancel();
				}
			}
			else
			{
				timer.cancel();
			}
		}
	};
	
	/**
	 * Result of a code request. On success confirm is enabled, the code button is greyed out, and
	 * two timers start: one ticking every 1000 ms into countdownHandler, one firing once after 60
	 * 000 ms to stop the ticks and restore the button. On failure the code button is simply
	 * enabled again.
	 */
	private Handler validHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Button validBtn = (Button) findViewById(R.id.validButton);
			if (msg.what == 1) {
				Button confirmBtn = (Button) findViewById(R.id.confirmButton);
				confirmBtn.setEnabled(true);
				confirmBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.confirmbutton));
				validBtn.setEnabled(false);
				validBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.greybutton));
				count = 0;
				timer = new Timer();
				TimerTask task = new TimerTask()
				{

					@Override
					public void run() 
					{
						Message message = new Message();
						message.what = 1;
						countdownHandler.sendMessage(message);
					}
				
				};
				// Delay 0 makes the first tick immediate, so the label shows 59 at once.
				timer.schedule(task, 0, 1000);
				Timer resetTimer = new Timer();
				TimerTask resetTask = new TimerTask()
				{

					@Override
					public void run() 
					{
						// Cancelling here also covers the case where countdownHandler has not yet stopped
						// the countdown, so a late tick cannot overwrite the restored label.
						timer.cancel();
						// Zeroing count here makes the next countdown start again from 60.
						count = 0;
						Message msg = new Message();
						msg.what = 1;
						resetHandler.sendMessage(msg);
					}
					
				};
				// 60 * 1000 ms matches the 60 one-second ticks, so the reset lands as the
				// countdown runs out.
				resetTimer.schedule(resetTask, 60* 1000);
				
			} else {
				validBtn.setEnabled(true);
				validBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.validbutton));
			}
		}
	};
	
	/**
	 * Maps the stored language to a Locale: empty or null uses the device default, "zh_tw"
	 * Locale.TAIWAN, "en" Locale.US, any other value Simplified Chinese. It changes the shared
	 * resource configuration, so it must run before setContentView for the layout to use it.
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
        // Passing null for the DisplayMetrics leaves the current display metrics as they are.
        res.updateConfiguration(conf, null);
	}

}
