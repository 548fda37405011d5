/*
 * Bound service that exposes ITokenService. Its getTokenPsw reads the stored token info from
 * SaveConfig and returns mobiletoken's one-time password for it, or null when the info is not
 * exactly 291 characters long.
 */
package com.zalrozo.token.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.zalrefen.easthope.util.SaveConfig;

import com.elnovik.Android.mobiletoken;

public class TokenService extends Service {
	private SaveConfig config;
	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}
	public String getDeviceImei(){
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getDeviceId();
	}
	private class MyBinder extends ITokenService.Stub{

		@Override
		public String getTokenPsw() throws RemoteException {
			String pwd = null;
			// A new SaveConfig is made on each call, so the stored token info is read fresh every
			// time.
			config = new SaveConfig(getBaseContext());
			mobiletoken token = new mobiletoken();
			String snInfo = config.getTokenInfo();
			if(snInfo.length()==291){
				pwd = token.GetOneTimePassWord(snInfo);
			}
			return pwd;
		}
		
	}
}
