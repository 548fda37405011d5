/*
 * Produces numeric one-time passwords from a 20-byte key and the current time, and sends plain GET
 * requests to an OTP server URL. In getpassword, the clock is divided into fixed intervals and the
 * interval count becomes an 8-byte big-endian message. That message is run through an HMAC-SHA1
 * from oath, and the digest is truncated into 8 ASCII digits whose last six form the short form.
 * Key material comes either straight from the caller or from a 291-character init string decoded
 * through tea and tokeninfoh. Server calls return the trimmed response body, or "" on any
 * exception.
 */
package zalrozo.Android.motp;

import com.elnovik.Android.oath;
import com.elnovik.Android.stringchange;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

public class mobiletoken {
	/**
	 * The len argument picks the format: 1 gives the 6-digit password and any other value gives
	 * the 8-digit one. Both are computed on every call, and val is the interval length in seconds.
	 */
	private String getpassword(byte[] key,int len,int val){
	    long i;
	    byte[] OTP6Len = new byte[6];
	    byte[] OTP8Len = new byte[8];
	    int IntervalInSecond=val;
	    i = GetTotalMovingValueOfNow(IntervalInSecond);
	    FromKeyMovingValueGetOTP(key, 20, i, OTP6Len, OTP8Len);
	    if (len ==1 ){
	    	return bytetoString(OTP6Len);
	    }
	    else{
	    	return bytetoString(OTP8Len);
	    }
	}
	/**
	 * String.valueOf turns a null argument into the text "null" before it is UTF-8
	 * percent-encoded.
	 */
	private static String encodeParam(Object value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	/**
	 * Each byte becomes one char, so the digit bytes 48 to 57 produce the characters "0" to "9".
	 */
	private String bytetoString(byte[] b) {
		String s = "";
		for (int i = 0; i < b.length; i++) {
			if(b[0]!=0)
			    s += (char) b[i];
		}
		return s;
	}
	/**
	 * Example with val 60: at 1,700,000,030,000 ms the time is 1,700,000,030 s, and integer
	 * division by 60 gives 28,333,333. All calls within the same minute therefore give the same
	 * count.
	 */
	private long GetTotalMovingValueOfNow(int IntervalInSecond) {
		long TotalMovingValue;
		Date d = new Date();
		TotalMovingValue = d.getTime() / 1000;
		return TotalMovingValue / IntervalInSecond;
	}

	private void GetInfoDataFromMovingValue(byte[] InfoData, long lMovingValue) {
		// The top four bytes are zeroed, so only the low 32 bits of the moving value enter the
		// HMAC message.
		InfoData[0] = 0;
		InfoData[1] = 0;
		InfoData[2] = 0;
		InfoData[3] = 0;

		// Big-endian order. For example, 28,333,333 is 0x01B05515, which gives bytes 00 00 00 00
		// 01 B0 55 15.
		InfoData[4] = (byte) ((lMovingValue & 0xff000000) >> 24);
		InfoData[5] = (byte) ((lMovingValue & 0x00ff0000) >> 16);
		InfoData[6] = (byte) ((lMovingValue & 0x0000ff00) >> 8);
		InfoData[7] = (byte) ((lMovingValue & 0x000000ff));

	}

	private void FromKeyMovingValueGetOTP(byte[] key, int iKeyLen,
			long lMovingValue, byte[] OTP6Len, byte[] OTP8Len) {
		oath soah=new oath();
		byte[] InfoData = new byte[8];
		byte[] digest;
		GetInfoDataFromMovingValue(InfoData, lMovingValue);

		// The key length is passed as 20 no matter what iKeyLen holds.
		digest = soah.getHmacSHA1(InfoData, 8, key, 20);
		FromDigestGet6Len8LenPassword(digest, OTP6Len, OTP8Len);

	}
	/**
	 * The same HMAC step as FromKeyMovingValueGetOTP, but it returns the raw 20-byte digest
	 * instead of digits.
	 */
	private byte[] gethmacsha1seamoon(byte[] key,int iKeyLen,long lMovingValue){
		oath soah=new oath();
		byte[] InfoData = new byte[8];
		GetInfoDataFromMovingValue(InfoData, lMovingValue);
		return soah.getHmacSHA1(InfoData, 8, key, 20);
	}
	private void FromDigestGet6Len8LenPassword(byte[] hmac_result,
			byte[] Password6Len, byte[] Password8Len) {
		// The low nibble of byte 19 picks an offset from 0 to 15, so offset+3 never goes past
		// index 18 of the 20-byte digest.
		int offset = hmac_result[19] & 0xf;
		// Masking the first byte with 0x7f clears the sign bit, so the 31-bit result is never
		// negative.
		int HOTP = (((hmac_result[offset] & 0x7f) << 24)
				| ((hmac_result[offset + 1] & 0xff) << 16)
				| ((hmac_result[offset + 2] & 0xff) << 8) | (hmac_result[offset + 3] & 0xff));
		// The remainder keeps eight decimal digits. For example, 1234567890 becomes 34567890.
		HOTP = HOTP % 100000000;
		// Adding 48 turns each decimal digit into its ASCII character, so 34567890 becomes the
		// bytes for "34567890".
		Password8Len[0] = (byte) ((HOTP / 10000000) + 48);
		Password8Len[1] = (byte) (((HOTP % 10000000) / 1000000) + 48);
		Password8Len[2] = (byte) (((HOTP % 1000000) / 100000) + 48);
		Password8Len[3] = (byte) (((HOTP % 100000) / 10000) + 48);
		Password8Len[4] = (byte) (((HOTP % 10000) / 1000) + 48);
		Password8Len[5] = (byte) (((HOTP % 1000) / 100) + 48);
		Password8Len[6] = (byte) (((HOTP % 100) / 10) + 48);
		Password8Len[7] = (byte) ((HOTP % 10) + 48);
		// The 6-digit form is the last six of the eight digits, so "34567890" gives "567890".
		Password6Len[0] = Password8Len[2];
		Password6Len[1] = Password8Len[3];
		Password6Len[2] = Password8Len[4];
		Password6Len[3] = Password8Len[5];
		Password6Len[4] = Password8Len[6];
		Password6Len[5] = Password8Len[7];
	}
	private void FromDigest8LenPassword(byte[] hmac_result,
			byte[] Password8Len) {
		// Uses the same truncation as FromDigestGet6Len8LenPassword but fills only the 8-digit
		// buffer.
		int offset = hmac_result[19] & 0xf;
		int HOTP = (((hmac_result[offset] & 0x7f) << 24)
				| ((hmac_result[offset + 1] & 0xff) << 16)
				| ((hmac_result[offset + 2] & 0xff) << 8) | (hmac_result[offset + 3] & 0xff));
		HOTP = HOTP % 100000000;
		Password8Len[0] = (byte) ((HOTP / 10000000) + 48);
		Password8Len[1] = (byte) (((HOTP % 10000000) / 1000000) + 48);
		Password8Len[2] = (byte) (((HOTP % 1000000) / 100000) + 48);
		Password8Len[3] = (byte) (((HOTP % 100000) / 10000) + 48);
		Password8Len[4] = (byte) (((HOTP % 10000) / 1000) + 48);
		Password8Len[5] = (byte) (((HOTP % 1000) / 100) + 48);
		Password8Len[6] = (byte) (((HOTP % 100) / 10) + 48);
		Password8Len[7] = (byte) ((HOTP % 10) + 48);
	}
	private String GetStringValue(int i) {
		// The alphabet has 35 characters: ten digits plus 25 letters with no O. Taking i % 35
		// always picks one valid character.
		String temp = "0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
		return temp.substring(i % 35, i % 35 + 1);
	}

	private String GetDigest8LenNumber(byte[] hmac_result) {
		short newresult[] = new short[20];
		String str;
		for (int j = 0; j < 20; j++) {
			// Java bytes are signed, so adding 256 maps -128..-1 to 128..255 and keeps every value
			// between 0 and 255.
			if (hmac_result[j] < 0) {
				newresult[j] = (short) (hmac_result[j] + 256);
			} else {
				newresult[j] = hmac_result[j];
			}
		}
		String tempstr = "";
		// Each character comes from the sum of byte i and byte i+10, which lies between 0 and 510,
		// taken modulo 35. Ten characters are built and the first eight are kept.
		for (int i = 0; i < 10; i++) {
			tempstr = tempstr
					+ this.GetStringValue((Math.abs(newresult[i]
							+ newresult[i + 10]))
							% 35);
		}
		str = tempstr.substring(0, 8);
		str = str.toUpperCase();
		return str;
	}
	// Pads or truncates the device id to exactly 20 characters
	private String getmobileimei(String strimei){
		// An empty id is replaced by the whole 20-character filler, so every input ends up with a
		// usable key.
		if(strimei.equals(""))
		    strimei="seamoonabcdefghijklm";
		if (strimei.length()>=20){
			strimei=strimei.substring(0, 20);
		}else{
			// Shorter ids are padded at the front with the start of the filler. For example, a
			// 15-character id gets the first 5 filler characters in front of it.
			strimei="seamoonabcdefghijklm".substring(0, 20-strimei.length())+strimei;
		}
		return strimei;
	}
	public String getTokenSN(String  strimei){
		strimei=getmobileimei(strimei);
		// The padded id's bytes act as the HMAC key, and the moving value is fixed instead of
		// time-based, so the same id always gives the same serial.
		byte []digest=gethmacsha1seamoon(strimei.getBytes(),strimei.length(), 33333333);
		byte[] OTP8Len = new byte[8];
		FromDigest8LenPassword(digest, OTP8Len);
		// The leading "0" makes the serial 9 characters long.
		return "0"+bytetoString(OTP8Len);
	}	
	// Decrypts the TEA-encrypted hex section of the 291-character init string
	private static tokeninfoh KingKey_HOTP_GetInfoFromCB(String pInitCB) 
	{		
		tokeninfoh h = null;

     // Any other length, or null, returns null without decoding.
     if(pInitCB!=null && pInitCB.length()==291){
	   	// The substring runs from index 49 to 288, which is 240 hex characters, or 120 bytes,
	   	// before decryption.
	   	String tmpStr = pInitCB.substring(24+25,290-1);
	    tea t=new tea();
	    stringchange cg=new stringchange();
	    byte[] tmpByteInit = cg.hexStringToByte(tmpStr); 
     	byte[] tmpByteResult = t.decryptByTea(tmpByteInit);
        h=new tokeninfoh();
     	h.settokeninfo(tmpByteResult);
     }
     return h;
	}
	public String GetOneTimePassWord(String SNinfo){
	String temp;
	// A null SNinfo throws a NullPointerException here, before the length check.
	SNinfo=SNinfo.trim();
	temp="";
	
	if(SNinfo.length()!=291)
      return temp;
	// After the 291-length check this is never null. Failures while reading the fields or
	// generating the password are caught below and turned into "".
	tokeninfoh h=KingKey_HOTP_GetInfoFromCB(SNinfo);
    try {
  	  temp=getpassword(h.Key, h.OTPType, h.OTPChangeTime);
    } catch (Exception e){
  	  temp="";
    }
	return temp;
    }	
	/**
	 * The key must be exactly 20 characters. The result is the 6-digit password for 60-second
	 * intervals.
	 */
	public String GetOnetimePassWordforKey(String key){
		if(key.length()!=20)
			return "";
		return  getpassword(key.getBytes(),1,60);
	}
	public String GetOnetimePassWordforKey(byte[] key,int len){
		// Both the array length and the declared length must be 20, or "" is returned.
		if((key.length!=20)||(len!=20))
			return "";
		return  getpassword(key,1,60);
	}
	/**
	 * Requests otpurl as given, with no added query parameters.
	 */
	public String GetTokenSninfo(String otpurl,String imei,String TokenSN){
		String s = "";
		try
		{
			URL url = new URL(otpurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// The body is copied through a 10-byte buffer until read returns -1. It is then turned
			// into text with the platform default charset.
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
		}
		catch (Exception e){
			s="";
			return s;
		}
		s=s.trim();
		return s;
		}
	public String GetMobilesmstxt(String otpurl,String UserID){
		String s = "";
		try
		{
	        // Only the user id is sent, with type=getsmspassword.
	        String seamoonurl=otpurl+"?type=getsmspassword&userid="+encodeParam(UserID);
			URL url = new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
		}
		catch (Exception e){
			s="";
			return s;
		}
		s=s.trim();
		return s;
		}
	public String BindUserMobileSN(String otpurl,String UserID,String  PassWord,String  MobileSN){
		String s = "";
		try
		{
	        // The password is sent in the query string, URL-encoded like the other parameters.
	        String seamoonurl=otpurl+"?type=binduser&userid="+encodeParam(UserID)+"&mobilesn="+encodeParam(MobileSN)+"&password="+encodeParam(PassWord);
			URL url = new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
		}
		catch (Exception e){
			s="";
			return s;
		}
		s=s.trim();
		return s;
		}
	/**
	 * Same request as the four-argument overload, with address and device details added as further
	 * encoded parameters.
	 */
	public String BindUserMobileSN(String otpurl,String UserID,String PassWord,String MobileSN, String address,  String devicePlat, String phoneMode,String phoneOs){
		String s = "";
		try 
		{
	        String seamoonurl=otpurl+"?type=binduser&userid="+encodeParam(UserID)+"&mobilesn="
	        		+encodeParam(MobileSN)+"&password="+encodeParam(PassWord)+"&address="+encodeParam(address)
	        		+"&devicePlat="+encodeParam(devicePlat)+"&phoneMode="+encodeParam(phoneMode)+"&phoneOs="+encodeParam(phoneOs);
			URL url = new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
			
		}
		catch (Exception e){
			s="";
			return s;
		}
		s=s.trim();
		return s;
	}
	public String UnBindUserMobileSN(String otpurl,String UserID,String  PassWord,String  MobileSN){
		String s = "";
		try
		{
	        // Identical to the binding request apart from type=unbinduser.
	        String seamoonurl=otpurl+"?type=unbinduser&userid="+encodeParam(UserID)+"&mobilesn="+encodeParam(MobileSN)+"&password="+encodeParam(PassWord);
			URL url = new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
		}
		catch (Exception e){
			s="";
			return s;
		}
		s=s.trim();
		return s;
		}

	public String getUpdateInfo(String otpurl, String platform){
		String s = "";
		try {
			// The failure path also prints the stack trace before returning "".
			String seamoonurl=otpurl+"?type=update&platform="+encodeParam(platform);
			URL url = new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] c = new byte[10];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while (true){
				int n = bis.read(c);
				if (n == -1)
					break;
				content.write(c, 0, n);
			}
			s = content.toString();
			bis.close();
			is.close();
		}catch (Exception e){
			e.printStackTrace();
			s = "";
			return s;
		}
		s = s.trim();
		return s;
	}
}
