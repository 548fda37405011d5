/*
 * Settings menu built on a UITableView: four rows are added in a fixed order and one
 * CustomClickListener turns the tapped row index into an action. Rows 0, 1 and 3 start the
 * password, language and about screens. Row 2 opens a dialog that edits the activation URL stored
 * in SaveConfig, the same value BindingActivity uses to build its request address.
 */
package com.zalrefen.easthope.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.example.east.R;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.ui.AboutActivity;
import com.zalrefen.easthope.ui.LanguageActivity;
import com.zalrefen.easthope.ui.PasswordActivity;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

public class TableMainActivity extends Activity 
{

    /**
     * onCreate adds every row through createList before calling commit on it.
     */
    UITableView tableView;
    private SaveConfig config;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        config = new SaveConfig(getBaseContext());
        updateView();
        setContentView(R.layout.main);

        tableView = (UITableView) findViewById(R.id.tableView);

        createList();  
        tableView.commit();
    }

    /**
     * The order of these calls fixes the indexes CustomClickListener checks; inserting or moving a
     * row shifts every later index.
     */
    private void createList() 
    {  
        CustomClickListener listener = new CustomClickListener();
        tableView.setClickListener(listener);
        tableView.addBasicItem(R.drawable.padlock,getResources().getString(R.string.protectPsw));
        tableView.addBasicItem(R.drawable.globe,getResources().getString(R.string.language));
        tableView.addBasicItem(R.drawable.pin,getResources().getString(R.string.editUrl));
        tableView.addBasicItem(R.drawable.notepad, getResources().getString(R.string.about));
    }

    private class CustomClickListener implements UITableView.ClickListener 
    {

        /**
         * Any index other than 0, 1 or 2 opens the about screen, so a fifth row added later would
         * open it too.
         */
        public void onClick(int index)
        {
        	if(index == 0)
        	{
        		Intent i=new Intent(TableMainActivity.this,PasswordActivity.class);
    			startActivity(i);
        	}
        	else if(index == 1)
        	{
        		Intent i = new Intent(TableMainActivity.this,LanguageActivity.class);
    			startActivity(i);
        	}
        	else if(index == 2)
        	{
        		// The current URL prefills the field so it can be edited instead of retyped.
        		String url = config.getActiveUrl();
        		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);     
        		final View view = inflater.inflate(R.layout.urledit, null); 
        		EditText activeUrl = (EditText)view.findViewById(R.id.editurl);
        		activeUrl.setText(url);
        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(TableMainActivity.this);
        		builder.setTitle("提示");
        		builder.setView(view);
        		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
        		{  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {    
                    	// The text is trimmed before it is checked and saved.
                    	String result = ((EditText)view.findViewById(R.id.editurl)).getText().toString().trim();
                    	// An empty result shows a second alert with a fixed message and saves
                    	// nothing; a non-empty one replaces the stored URL, which later requests
                    	// read from SaveConfig.
                    	if (result.equals("")) 
                    	{
                    		new AlertDialog.Builder(TableMainActivity.this).setTitle("提示").setMessage("激活地址不能为空!").setPositiveButton("确定", null).show();
                    	} 
                    	else 
                    	{
                    		config.setActiveUrl(result);
                    		dialog.dismiss();
                    	}
                    }  
                });  
                // Cancel does nothing itself; the dialog closes and the stored URL stays as it
                // was.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
                {  
                    @Override  
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {  
                    }  
                });
				builder.show();
        	}
        	else
        	{
        		Intent i=new Intent(TableMainActivity.this,AboutActivity.class);
    			startActivity(i);
        	}
        }
    }
    
    /**
     * Same locale mapping as the other screens; it runs before setContentView so the menu strings
     * come out in the chosen language.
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
