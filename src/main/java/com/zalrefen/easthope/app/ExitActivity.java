/*
 * Asks the user to confirm leaving: each resume builds and shows a dialog with confirm and cancel
 * buttons, and each pause dismisses it. Confirm finishes this activity; cancel only closes the
 * dialog and leaves the activity open. The stored language is applied in onCreate before the
 * layout is inflated, as on the other screens.
 */
package com.zalrefen.easthope.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.example.east.R;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

public class ExitActivity extends Activity
{
	private SaveConfig config;
	/**
	 * Held in a field so onPause can dismiss the dialog shown by the latest onResume.
	 */
	private AlertDialog alertDialog;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        config = new SaveConfig(getBaseContext());
        updateView();
        setContentView(R.layout.exitactivity);
    }
    
    private void showTips()
    {
    	alertDialog = new AlertDialog.Builder(this) 
		.setTitle(getResources().getString(R.string.exitApp)) 
		.setMessage(getResources().getString(R.string.exitTip)) 
		.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() 
		{    
		   @Override    
		   public void onClick(DialogInterface dialog, int which) 
		   {    
			   finish();
		   }    
		}) 
		.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{         
		   @Override     
		   public void onClick(DialogInterface dialog, int which) 
		   {     
		        
		   }    
		})
		.create();
		// With outside touches turned off, the dialog closes only through one of its buttons or by
		// the back key.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();  
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// A new dialog on every resume means coming back to this screen asks again.
    	showTips();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// The next resume shows a new dialog, so this one goes now.
    	alertDialog.dismiss();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    /**
     * Same locale mapping as the other screens: empty or null keeps the device default, "zh_tw"
     * and "en" pick Taiwan and US, anything else Simplified Chinese.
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
