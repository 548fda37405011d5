/*
 * Prints the offline token that mobiletoken builds from a fixed serial number and key string.
 */
package com.elnovik.Android;

public class test //用来测试的函数
{
	public static void main(String[] args) {
		mobiletoken mt = new mobiletoken();
	      String SerialNo = "59585339";
	      String key = "00000000000000000000";
	      String OffMbToKen = mt.GetOffLineMobileToken(SerialNo, key);
	      System.out.println(OffMbToKen);	}
}
