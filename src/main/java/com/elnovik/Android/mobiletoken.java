/*
 * Generates time-based one-time passwords and device serial numbers from HMAC-SHA1 digests, and
 * talks to a token server over HTTP GET. For a password, the current Unix time divided by a step
 * length becomes a counter, which is packed into 8 bytes and run through oath's HMAC-SHA1 with a
 * 20-byte key; dynamic truncation then turns the 20-byte digest into 8 digits, and the last 6 of
 * those form the short code. Serial numbers use the same digest with a fixed counter, so they
 * depend only on the padded device string. GetOffLineMobileToken checks a serial and activation
 * code with CheckOffLineTokenSN, then builds a 291-character blob whose middle hex section is a
 * TEA-encrypted token record, and GetOneTimePassWord parses such a blob back into a key. The class
 * has no fields, so each call stands alone.
 */
package com.elnovik.Android;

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
	 * val is the step in seconds, except that 1 means a whole day (86400 s); len 1 returns the
	 * 6-digit code and any other value returns the 8-digit one. The key length handed on is always
	 * 20.
	 */
	private String getpassword(byte[] key, int len, int val)
    {
		byte[] OTP6Len = new byte[6];
	    byte[] OTP8Len = new byte[8];
    	
        int IntervalInSecond = val;
        if (IntervalInSecond == 1)
            IntervalInSecond = 24 * 3600;

        long movingValue = GetTotalMovingValueOfNow(IntervalInSecond);

        FromKeyMovingValueGetOTP(key, 20, movingValue, OTP6Len, OTP8Len);
        if (len == 1)
            // 6位
            return bytetoString(OTP6Len);
        else
            // 8位
            return bytetoString(OTP8Len);
    }
	
	/**
	 * Percent-encodes String.valueOf(value) as UTF-8, so a null value is sent as the text null;
	 * the catch returns the text unencoded.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Appends each byte as one character, which turns ASCII digit bytes into a digit string; the
	 * result is empty when the first byte is 0.
	 */
	private String bytetoString(byte[] b) {
		String s = "";
		for (int i = 0; i < b.length; i++) {
			if (b[0] != 0)
				s = s + (char) b[i];

		}
		return s;
	}

	/**
	 * Counts whole steps since the Unix epoch: getTime is in milliseconds, so /1000 gives seconds
	 * before the integer division by the step. For example, 125 s with a 60 s step gives counter
	 * 2, which holds until second 180.
	 */
	private long GetTotalMovingValueOfNow(int IntervalInSecond) {
		Date d = new Date();// 系统当前时间
		long TotalMovingValue = d.getTime() / 1000;
	    
		return TotalMovingValue/IntervalInSecond;
	}

	/**
	 * Builds the 8-byte big-endian HMAC message: bytes 0-3 are zero and bytes 4-7 hold the low 32
	 * bits of the counter, so counter 2 becomes 00 00 00 00 00 00 00 02. InfoData needs at least 8
	 * slots.
	 */
	private void GetInfoDataFromMovingValue(byte[] InfoData, long lMovingValue) {
		InfoData[0] = 0;// 默认类型
		InfoData[1] = 0;// 保留
		InfoData[2] = 0;// 保留
		InfoData[3] = 0;// 保留

		InfoData[4] = (byte) ((lMovingValue & 0xFF000000) >> 24);
		InfoData[5] = (byte) ((lMovingValue & 0x00FF0000) >> 16);
		InfoData[6] = (byte) ((lMovingValue & 0x0000FF00) >> 8);
		InfoData[7] = (byte) (lMovingValue & 0x000000FF);
	}

	/**
	 * Fills both caller arrays, which must hold 6 and 8 bytes, from one digest; the MAC call
	 * always uses 20 key bytes whatever iKeyLen says.
	 */
	private void FromKeyMovingValueGetOTP(byte[] key, int iKeyLen, long lMovingValue,
			byte[] OTP6Len, byte[] OTP8Len) {
		byte[] InfoData = new byte[8];
		GetInfoDataFromMovingValue(InfoData, lMovingValue);

		oath o = new oath();
		byte[] digest = o.getHmacSHA1(InfoData, 8, key, 20);
		
        FromDigestGet6Len8LenPassword(digest, OTP6Len, OTP8Len);
	}
	
	/**
	 * Uses the same message layout but returns the raw 20-byte digest, which the serial-number
	 * methods below consume.
	 */
	private byte[] gethmacsha1seamoon(byte[] key, int iKeyLen, long lMovingValue) {
		byte[] InfoData = new byte[8];
		GetInfoDataFromMovingValue(InfoData, lMovingValue);

		oath o = new oath();
		return o.getHmacSHA1(InfoData, 8, key, 20);
	}

	/**
	 * Dynamic truncation: the low nibble of byte 19 picks an offset from 0 to 15, so bytes offset
	 * to offset+3 stay inside the 20-byte digest. Masking the first of those bytes with 0x7f keeps
	 * the 31-bit value non-negative before the mod 10^8.
	 */
	private void FromDigestGet6Len8LenPassword(byte[] hmac_result, byte[] Password6Len,
			byte[] Password8Len) {
		// some math to generate a successful HOTP

		int offset = (hmac_result[19] & 0xf);
		
		// 生成8 位的密码
		int HOTP = (((hmac_result[offset] & 0x7f) << 24)
				| ((hmac_result[offset + 1] & 0xff) << 16)
				| ((hmac_result[offset + 2] & 0xff) << 8)
				| (hmac_result[offset + 3] & 0xff)) % 100000000;

		// Digits are written most significant first as ASCII, with leading zeros kept; for
		// example, HOTP 12345678 fills "12345678".
		Password8Len[0] = (byte) (HOTP / 10000000 + '0');
		Password8Len[1] = (byte) ((HOTP % 10000000) / 1000000 + '0');
		Password8Len[2] = (byte) ((HOTP % 1000000) / 100000 + '0');
		Password8Len[3] = (byte) ((HOTP % 100000) / 10000 + '0');
		Password8Len[4] = (byte) ((HOTP % 10000) / 1000 + '0');
		Password8Len[5] = (byte) ((HOTP % 1000) / 100 + '0');
		Password8Len[6] = (byte) ((HOTP % 100) / 10 + '0');
		Password8Len[7] = (byte) (HOTP % 10 + '0');

		// The 6-digit code equals HOTP mod 10^6, so 12345678 gives "345678".
		Password6Len[0] = Password8Len[2];
		Password6Len[1] = Password8Len[3];
		Password6Len[2] = Password8Len[4];
		Password6Len[3] = Password8Len[5];
		Password6Len[4] = Password8Len[6];
		Password6Len[5] = Password8Len[7];	
	}
	
	/**
	 * Runs the same truncation but fills only the 8-digit array, which getTokenSN uses.
	 */
	private void FromDigest8LenPassword(byte[] hmac_result, byte[] Password8Len) {
		// some math to generate a successful HOTP

		int offset = (hmac_result[19] & 0xf);
		
		// 生成8 位的密码
		int HOTP = (((hmac_result[offset] & 0x7f) << 24)
				| ((hmac_result[offset + 1] & 0xff) << 16)
				| ((hmac_result[offset + 2] & 0xff) << 8)
				| (hmac_result[offset + 3] & 0xff)) % 100000000;

		Password8Len[0] = (byte) (HOTP / 10000000 + '0');
		Password8Len[1] = (byte) ((HOTP % 10000000) / 1000000 + '0');
		Password8Len[2] = (byte) ((HOTP % 1000000) / 100000 + '0');
		Password8Len[3] = (byte) ((HOTP % 100000) / 10000 + '0');
		Password8Len[4] = (byte) ((HOTP % 10000) / 1000 + '0');
		Password8Len[5] = (byte) ((HOTP % 1000) / 100 + '0');
		Password8Len[6] = (byte) ((HOTP % 100) / 10 + '0');
		Password8Len[7] = (byte) (HOTP % 10 + '0');
	}
	
	/**
	 * Maps value mod 35 to one symbol of a 35-character alphabet of digits and capital letters
	 * without O; for example, 20 gives 'K'.
	 */
	private String GetStringValue(int value)
    {
        String temp = "0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
        int index = value % 35;
        return temp.substring(index, index + 1);
    }
	
	/**
	 * Turns each signed byte into the range 0 to 255, adds byte i to byte i+10 for i from 0 to 9,
	 * and maps each sum to a symbol, keeping the first eight of the ten. For example, bytes 200
	 * and 100 sum to 300, and 300 mod 35 is 20, which gives 'K'.
	 */
	private String GetDigest8LenNumber(byte[] hmac_result)
    {
        short[] newresult = new short[20];
        int i = 0;
        int j = 0;

        for (j = 0; j < 20; j++)
        {
            if (hmac_result[j] < 0)
                newresult[j] = (short)(hmac_result[j] + 256);
            else
                newresult[j] = hmac_result[j];
        }

        String tempstr = "";
        for (i = 0; i < 10; i++)
        {
            tempstr = tempstr + GetStringValue(Math.abs(newresult[i] + newresult[i + 10]) % 35);
        }
        String str = tempstr.substring(0, 8).toUpperCase();
        return str;
    }
	
	/**
	 * The first eight digits come from normal truncation of the digest. The last four come from a
	 * second truncation over the reversed copy, whose offset nibble is read from hmac2[19], which
	 * holds the original byte 0. Password12Len needs 12 slots.
	 */
	public  void FromDigest12LenPassword(byte[] hmac_result, byte[] Password12Len)
    {
        byte[] hmac2 = new byte[20];

        // reversed copy of the digest, used for the last four digits
        for (int k = 0; k < 20; k++)
        {
            hmac2[k] = hmac_result[(19 - k)];
        }

        // some math to generate a successful HOTP
        int offset = (hmac_result[19] & 0xf);

        int HOTP = (((hmac_result[offset] & 0x7f) << 24)
                    | ((hmac_result[offset + 1] & 0xff) << 16)
                    | ((hmac_result[offset + 2] & 0xff) << 8)
                    | (hmac_result[offset + 3] & 0xff)) % 100000000;

        Password12Len[0] = (byte)(HOTP / 10000000 + '0');
        Password12Len[1] = (byte)((HOTP % 10000000) / 1000000 + '0');
        Password12Len[2] = (byte)((HOTP % 1000000) / 100000 + '0');
        Password12Len[3] = (byte)((HOTP % 100000) / 10000 + '0');
        Password12Len[4] = (byte)((HOTP % 10000) / 1000 + '0');
        Password12Len[5] = (byte)((HOTP % 1000) / 100 + '0');
        Password12Len[6] = (byte)((HOTP % 100) / 10 + '0');
        Password12Len[7] = (byte)(HOTP % 10 + '0');

        offset = (hmac2[19] & 0xf);
        HOTP = (((hmac2[offset] & 0x7f) << 24)
                    | ((hmac2[offset + 1] & 0xff) << 16)
                    | ((hmac2[offset + 2] & 0xff) << 8)
                    | (hmac2[offset + 3] & 0xff)) % 100000000;

        // Only HOTP mod 10000 is kept here, so 87654321 contributes "4321".
        Password12Len[8] = (byte)((HOTP % 10000) / 1000 + '0');
        Password12Len[9] = (byte)((HOTP % 1000) / 100 + '0');
        Password12Len[10] = (byte)((HOTP % 100) / 10 + '0');
        Password12Len[11] = (byte)(HOTP % 10 + '0');
    }
	
    /**
     * Forces the device string to exactly 20 characters. Empty input becomes the fixed string,
     * longer input keeps its first 20 characters, and shorter input gets the leading characters of
     * the fixed string in front, so "12345" receives 15 of them. A null argument throws
     * NullPointerException at equals.
     */
    private String getmobileimei(String strimei)
    {
        if (strimei.equals(""))
            strimei = "PLACEHOLDER_KEY_0000";

        if (strimei.length() >= 20)
            strimei = strimei.substring(0, 20);
        else
            strimei = ("PLACEHOLDER_KEY_0000".substring(0, 20 - strimei.length()))
                        + strimei;
        return strimei;
    }
	
    /**
     * The counter is the fixed value 33333333, so the same device string always yields the same
     * 12-digit serial. getBytes uses the platform default charset.
     */
    public String getTokenSN12(String strimei)   
    {                                                         
        String key = getmobileimei(strimei);
        long data = 33333333;
        byte[] digest = gethmacsha1seamoon(key.getBytes(), key.length(), data);
        byte[] OTP12Len = new byte[12];
        FromDigest12LenPassword(digest, OTP12Len);
        return bytetoString(OTP12Len);
    }

    /**
     * Returns "0" followed by 8 digits, 9 characters in all; CheckOffLineTokenSN relies on that
     * length.
     */
    public String getTokenSN(String strimei)   
    {                                                         
        String key = getmobileimei(strimei);
        long data = 33333333;
        byte[] digest = gethmacsha1seamoon(key.getBytes(), key.length(), data);
        byte[] OTP8Len = new byte[8];
        FromDigest8LenPassword(digest, OTP8Len);
        return "0" + bytetoString(OTP8Len);
    }
    
	/**
	 * Returns null unless the blob is exactly 291 characters. Characters 49 to 288, which is 240
	 * hex characters, hold the TEA-encrypted token record, matching the layout that
	 * GetOffLineMobileToken produces.
	 */
	private tokeninfoh KingKey_HOTP_GetInfoFromCB(String pInitCB)
    {
        String tmpStr = "";
        tokeninfoh h = null;
        if (pInitCB == null || pInitCB.length() != 291)
            return h;
        tmpStr = pInitCB.substring(49, 289);

        tea t = new tea();
        stringchange cg = new stringchange();
        byte[] tmpByteInit = cg.hexStringToByte(tmpStr);
        byte[] tmpByteResult = t.decryptByTea(tmpByteInit);
       
	    h = new tokeninfoh();
        h.settokeninfo(tmpByteResult);

        return h;
    }
	
    /**
     * Whitespace is trimmed before the length check, and "" means the blob was rejected. The
     * record's OTPType and OTPChangeTime choose the digit count and step as getpassword describes.
     */
    public String GetOneTimePassWord(String SNinfo)
    {
    	String s = SNinfo.trim();
        if (s.length() != 291)
            return "";

        tokeninfoh h = KingKey_HOTP_GetInfoFromCB(s);
        if (h == null)
            return "";
        else
            return getpassword(h.Key, h.OTPType, h.OTPChangeTime);
    }
    
    /**
     * Accepts only a 20-character key and always returns the 6-digit code for a 60-second step.
     */
    public String GetOnetimePassWordforKey(String key)
    {
    	
        if (key.length() != 20)
            return "";
        else
            return getpassword(key.getBytes(), 1, 60);
    }

    /**
     * Both the array length and len must be 20, otherwise the result is "".
     */
    public String GetOnetimePassWordforKey(byte[] key, int len)
    {
    	
        if (key.length != 20 || len != 20)
            return "";
        else
            return getpassword(key, 1, 60);
    }

    /**
     * Sends a GET to otpurl and returns the trimmed body, read 10 bytes at a time and decoded with
     * the platform default charset; any exception gives "".
     */
    public String GetTokenSninfo(String otpurl, String imei, String TokenSN)   
    { 
		String s = "";

		try {
			URL url=new URL(otpurl);
			URLConnection con = url.openConnection();
			InputStream is=con.getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[]c=new byte[10];
			ByteArrayOutputStream content=new ByteArrayOutputStream();
			int n=0;
			while((n=bis.read(c))!=-1){
							content.write(c,0,n);
							}
							bis.close();
							is.close();
			s = content.toString().trim();
		} catch (Exception  e) {
				return s;

		}
		
		return s;    	
	}
	
	/**
	 * Performs the same download, but a failure returns "-100" rather than "", and
	 * GetSNinfoFromServer passes that value on to its caller.
	 */
	private String GetMessageFromurl(String url)
	{
		String s = "-100";

		try {
			URL otpurl=new URL(url);
			URLConnection con = otpurl.openConnection();
			InputStream is=con.getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[]c=new byte[10];
			ByteArrayOutputStream content=new ByteArrayOutputStream();
			int n=0;
			while((n=bis.read(c))!=-1){
							content.write(c,0,n);
							}
							bis.close();
							is.close();

			s = content.toString().trim();
		} catch (Exception  e) {
				return s;

		}
		
		return s;    	
	}

	
    public String GetSNinfoFromServer(String UserID, String PassWord)   
    {
    	MD5 m = new MD5();

        String url = "http://www.tokenvendor.example";
        String tmpurl = "/otp/getsninfoforuser.aspx?type=1&user=" + encodeParam(UserID) + "&pwd=" + encodeParam(PassWord) + "&sign=";
        // The sign value is the MD5 helper's result over the path built so far, trailing "&sign="
        // included, so the host is not part of the signed text.
        tmpurl += m.getMD5ofStr2(tmpurl);
        url += tmpurl;

        String tmpstr = GetMessageFromurl(url);
        // When the reply holds "sninfostart" before "sninfoend", only the text between them is
        // returned, and +11 skips the 11-character start marker. Any other reply, "-100" included,
        // is returned as it is.
        if (tmpstr.length() > 10 && tmpstr.indexOf("sninfostart") >= 0 && tmpstr.indexOf("sninfoend") > tmpstr.indexOf("sninfostart"))
        {
            tmpstr = tmpstr.substring(tmpstr.indexOf("sninfostart") + 11, tmpstr.indexOf("sninfoend"));
            return tmpstr;
        }
        
        return tmpstr;
        
    }

    /**
     * Parameters are appended after "?", so otpurl must not carry a query string of its own; a
     * failure returns "".
     */
    public String GetMobilesmstxt(String otpurl, String UserID)   
    { 
		String s = "";

		try {
			String seamoonurl = otpurl;
			seamoonurl = seamoonurl + "?type=getsmspassword&userid=" + encodeParam(UserID);

			URL url=new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is=con.getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[]c=new byte[10];
			ByteArrayOutputStream content=new ByteArrayOutputStream();
			int n=0;
			while((n=bis.read(c))!=-1){
							content.write(c,0,n);
							}
							bis.close();
							is.close();
			s = content.toString().trim();
		} catch (Exception  e) {
				return s;

		}
		
		return s;    	

    }


    /**
     * Follows the same request pattern with type=binduser and returns the trimmed reply, or "" on
     * any exception.
     */
    public String BindUserMobileSN(String otpurl, String UserID, String PassWord, String MobileSN)   
    { 
		String s = "";

		try {
			String seamoonurl = otpurl;
			seamoonurl = seamoonurl + "?type=binduser&userid=" + encodeParam(UserID) + "&mobilesn=" + encodeParam(MobileSN) + "&password=" + encodeParam(PassWord);

			URL url=new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is=con.getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[]c=new byte[10];
			ByteArrayOutputStream content=new ByteArrayOutputStream();
			int n=0;
			while((n=bis.read(c))!=-1){
							content.write(c,0,n);
							}
							bis.close();
							is.close();
			s = content.toString().trim();
		} catch (Exception  e) {
				return s;

		}
		
		return s;    	

    }


    /**
     * Works like BindUserMobileSN but sends type=unbinduser.
     */
    public String UnBindUserMobileSN(String otpurl, String UserID, String PassWord, String MobileSN)   
    { 
		String s = "";

		try {
			String seamoonurl = otpurl;
			seamoonurl = seamoonurl + "?type=unbinduser&userid=" + encodeParam(UserID) + "&mobilesn=" + encodeParam(MobileSN) + "&password=" + encodeParam(PassWord);

			URL url=new URL(seamoonurl);
			URLConnection con = url.openConnection();
			InputStream is=con.getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			byte[]c=new byte[10];
			ByteArrayOutputStream content=new ByteArrayOutputStream();
			int n=0;
			while((n=bis.read(c))!=-1){
							content.write(c,0,n);
							}
							bis.close();
							is.close();
			s = content.toString().trim();
		} catch (Exception  e) {
				return s;

		}
		
		return s;    	

    }

    /**
     * Passes when the last four characters of the activation code equal the last four digits of
     * getTokenSN, taken over the serial's first 4 characters plus the code's first 16. That input
     * is exactly 20 characters, so getmobileimei neither pads nor trims it.
     */
    public boolean CheckOffLineTokenSN(String TokenSN, String activecode)   
    {
    	
		boolean z=false;//返回一个boolean型变量值
        if (TokenSN.length() != 8)
            return false;
        if (activecode.length() != 20)
            return false;

        // substring(5) drops the leading "0" and the first four digits, so "012345678" gives
        // "5678".
        String SN3 = getTokenSN(TokenSN.substring(0, 4) + activecode.substring(0, 16)).substring(5);

        if (SN3.equals(activecode.substring(16)))
            z = true;

        return z; 
    }

    /**
     * Returns "-1" if the check fails. Otherwise it returns the prefix ("SS0000600" plus the
     * 8-character serial, 17 characters), then the MD5 helper's string over the constant text plus
     * prefix, hex and "==", then the hex of the TEA-encrypted record, then "==", laid out for the
     * 291-character parse in KingKey_HOTP_GetInfoFromCB.
     */
    public String GetOffLineMobileToken(String TokenSN, String activecode)   
    { 
    	
    	if (CheckOffLineTokenSN(TokenSN, activecode) == false)
    		return "-1";
    	String SN1 = activecode.substring(0, 8);
        String SN2 = activecode.substring(8, 16);
        
        tokeninfoh h = new tokeninfoh(); 

        h.InitTimeYear = 1;
        h.InitTimeMonth = 3;
        h.InitTimeDay = 5;
        h.InitTimeHour = 10;
        h.InitTimeMinute = 12;
        h.InitTimeSecond = 13;

        // The 20-byte key is serial characters 4 to 7 followed by the first 16 activation
        // characters. Together with OTPType 1 and OTPChangeTime 60, GetOneTimePassWord then yields
        // a 6-digit code that changes every 60 seconds.
        String key = TokenSN.substring(4) + SN1 + SN2;
        h.Key = key.getBytes();
        h.KeyLen = 20;
        h.LastLoginSecond = 0;
        h.LastLoginTotalMovingValue = 0;
        for (int i = 0; i < 48; i++)
            h.othersByte[i] = 0x37;
        h.OTPChangeTime = 60;
        h.OTPCheckPassType = 0;
        h.OTPType = 1;
        h.TokenTimeOffsetMinute = 0;
        h.TokenTimeOffsetSecond = 0;
        String pintStr = "SS0000600" + TokenSN;
        
        String tmpStr = "";
        
        stringchange cg = new stringchange();
        tea mt = new tea();

        byte[] tmpByteInit = h.gettokeninfo();
        byte[] tmpByteResult = mt.encryptByTea(tmpByteInit);

        tmpStr = cg.bytesToHexString(tmpByteResult);

        MD5 md5 = new MD5();
        String cMd5ResultStr = "";
        String cMd5InputStr = "SALT_PLACEHOLDER";
        
        // The MD5 input covers the constant, the prefix, the encrypted hex and the trailing "==",
        // in that order.
        cMd5InputStr = cMd5InputStr + pintStr + tmpStr + "==";
        cMd5ResultStr = md5.getMD5ofStr(cMd5InputStr);

        return pintStr + cMd5ResultStr + tmpStr + "==";
    }

}
