/*
 * Stores a small set of settings in one private SharedPreferences file and reads them back. Each
 * setter and getter opens the file named by the runtime class's fully qualified name and touches a
 * single key. Setters write with a blocking commit. Getters return "" for strings and 0 for
 * numbers when nothing was stored. The pairs share nothing but that file, so they can be called in
 * any order.
 */
package com.zalrefen.easthope.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Extends View only so that getContext() is available; nothing here draws. The file name comes
 * from getClass().getName(), so a subclass would read and write a different preferences file than
 * SaveConfig itself.
 */
public class SaveConfig extends View{

	public SaveConfig(Context context) {
		super(context);
	}

	public void setTokenSn(String str){
		// MODE_PRIVATE limits the file to this app. The edit is held in the Editor until commit()
		// below, which blocks until the write reaches storage.
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tokenSn", str);
		editor.commit();
	}

	public String getTokenSn(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		// Returns "" both when no serial was ever saved and when "" was saved, so callers cannot
		// tell those two cases apart.
		return settings.getString("tokenSn", "");
	}

	public void setTokenInfo(String str){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("tokenInfo", str);
		editor.commit();
	}

	public String getTokenInfo(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("tokenInfo", "");
	}

	/**
	 * Flags are stored as strings, not booleans, so callers must agree on the exact text they
	 * compare against.
	 */
	public void setActiveFlag(String str){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("activeFlag", str);
		editor.commit();
	}

	public String getActiveFlag(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("activeFlag", "");
	}

	/**
	 * The key is "empNumber", which does not match the method name; getEmpIdNumber reads that same
	 * key.
	 */
	public void setEmpIdNumber(String str){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("empNumber", str);
		editor.commit();
	}

	public String getEmpIdNumber(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("empNumber", "");
	}

	public void setRefreshFlag(String str){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("refreshFlag", str);
		editor.commit();
	}

	public String getRefreshFlag(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("refreshFlag", "");
	}

	/**
	 * Saved under the key "language"; getLanguageLocale returns "" until this is first called.
	 */
	public void saveLanguageLocale(String language) {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("language", language);
		editor.commit();
	}

	public String getLanguageLocale() {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("language", "");
	}

	/**
	 * Saved under the key "url", which getActiveUrl reads back.
	 */
	public void setActiveUrl(String URL){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("url", URL);
		editor.commit();
	}

	public String getActiveUrl(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("url", "");
	}

	/**
	 * Kept as an int. getErrorNum yields 0 before the first call; after setErrorNum(3) it returns
	 * 3.
	 */
	public void setErrorNum(int error) {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("errorNum", error);
		editor.commit();
	}

	public int getErrorNum() {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getInt("errorNum", 0);
	}

	/**
	 * Saved under "errorDate". The Long is unboxed for putLong, so passing null throws a
	 * NullPointerException before anything is written.
	 */
	public void setErrorTime(Long date) {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("errorDate", date);
		editor.commit();
	}

	/**
	 * The stored long, or 0 when none was saved, is boxed into a Long on return.
	 */
	public Long getErrorTime() {
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getLong("errorDate", 0);
	}

	public void setIsBind(String isBind){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isBind", isBind);
		editor.commit();
	}

	public String getIsBind(){
		SharedPreferences settings = getContext().getSharedPreferences(this.getClass().getName(), Activity.MODE_PRIVATE);
		return settings.getString("isBind", "");
	}
}
