/*
 * Holds one token record and converts it to and from a fixed 120-byte array. settokeninfo reads
 * each field from its fixed offset, and both gettokeninfo forms write to the same offsets.
 * Multi-byte fields have their byte order reversed around each stringchange conversion in both
 * directions.
 */
package zalrozo.Android.motp;

import com.elnovik.Android.stringchange;

public class tokeninfoh {
	public short KeyLen;
	public byte[] Key;
	public short InitTimeYear;
	public byte InitTimeMonth;
	public byte InitTimeDay;
	public byte InitTimeHour;
	public byte InitTimeMinute;
	public byte InitTimeSecond;
	public long LastLoginTotalMovingValue;
	public byte LastLoginSecond;
	public long TokenTimeOffsetMinute;
	public byte TokenTimeOffsetSecond;
	public byte OTPType;
	public byte OTPChangeTime;
	public byte OTPCheckPassType;
	public byte[] othersByte;
	/**
	 * Every number starts at zero, Key gets a 50-byte buffer, and all 48 othersByte are set to
	 * 0x37, so an unset record writes that byte into positions 72-119.
	 */
	public tokeninfoh(){
		KeyLen = 0;
		Key = new byte[50];
		InitTimeYear = 0;
		InitTimeMonth = 0;
		InitTimeDay = 0;
		InitTimeHour = 0;
		InitTimeMinute = 0;
		InitTimeSecond = 0;
		LastLoginTotalMovingValue = 0;
		LastLoginSecond = 0;
		TokenTimeOffsetMinute = 0;
		TokenTimeOffsetSecond = 0;
		OTPType = 0;
		OTPChangeTime = 0;
		OTPCheckPassType = 0;
		othersByte = new byte[48];
		for(int j=0;j<48;j++)
			othersByte[j]=0x37;
	}
	/**
	 * info needs at least 120 bytes, and KeyLen must not exceed 50, because Key has 50 slots and
	 * the key takes bytes 2..51. Key slots past KeyLen keep their earlier contents.
	 */
	public void settokeninfo(byte[] info){
		stringchange sg = new stringchange();
		byte[] k ={info[1],info[0]};
		KeyLen = sg.byteArrayToShort(k);
		for(int i=0;i<KeyLen;i++)
			Key[i]=info[i+2];
		k[0]=info[53];k[1]=info[52];
		InitTimeYear=sg.byteArrayToShort(k);
		InitTimeMonth=info[54];
		InitTimeDay=info[55];
		InitTimeHour=info[56];
		InitTimeMinute=info[57];
		InitTimeSecond=info[58];
		// The bytes go to stringchange in reverse order, which matches the reversed writes in
		// gettokeninfo.
		byte[] k2 = {info[62],info[61],info[60],info[59]};
		LastLoginTotalMovingValue=sg.byteArrayToInt(k2);
		LastLoginSecond=info[63];
		k2[0]=info[67];k2[1]=info[66];k2[2]=info[65];k2[3]=info[64];
		TokenTimeOffsetMinute = sg.byteArrayToInt(k2);
		TokenTimeOffsetSecond = info[68];
		OTPType = info[69];
		OTPChangeTime = info[70];
		OTPCheckPassType = info[71];
		for(int j=0;j<48;j++)
			othersByte[j]=info[j+72];
	}//120Byte
	public byte[] gettokeninfo(){
		int i;
		stringchange sg = new stringchange();
		// The layout is: 0-1 KeyLen, 2-51 key, 52-53 year, 54-58 month through second, 59-62
		// LastLoginTotalMovingValue, 63 LastLoginSecond, 64-67 TokenTimeOffsetMinute, 68
		// TokenTimeOffsetSecond, 69-71 the three OTP bytes, and 72-119 othersByte. Key bytes past
		// KeyLen stay zero.
		byte[] info = new byte[120];
		byte[] sk = sg.shortToByteArray(KeyLen);
		info[0]=sk[1];info[1]=sk[0];
		for(i=0;i<KeyLen;i++)
			info[i+2]=Key[i];
		sk=sg.shortToByteArray(InitTimeYear);
		info[52]=sk[1];info[53]=sk[0];
		info[54]=InitTimeMonth;
		info[55]=InitTimeDay;
		info[56]=InitTimeHour;
		info[57]=InitTimeMinute;
		info[58]=InitTimeSecond;
		// Only the low 32 bits of each long field are stored.
		byte[] k = sg.intToByteArray((int)LastLoginTotalMovingValue);
		info[59]=k[3];info[60]=k[2];info[61]=k[1];info[62]=k[0];
		info[63]=LastLoginSecond;
		k = sg.intToByteArray((int)TokenTimeOffsetMinute);
		info[64]=k[3];info[65]=k[2];info[66]=k[1];info[67]=k[0];
		info[68]=TokenTimeOffsetSecond;
		info[69] = OTPType;
		info[70] = OTPChangeTime;
		info[71] = OTPCheckPassType;
		for(i=0;i<48;i++)
			info[72+i]=othersByte[i];
		return info;
	}
	
		/**
		 * Builds the same 120 bytes as gettokeninfo(), but reads every field from h and ignores
		 * this object's own fields.
		 */
		public byte[] gettokeninfo(tokeninfoh h){
			int i;
			stringchange sg = new stringchange();
			byte[] info = new byte[120];
			byte[] sk = sg.shortToByteArray(h.KeyLen);
			info[0]=sk[1];info[1]=sk[0];
			for(i=0;i<h.KeyLen;i++)
				info[i+2]=h.Key[i];
			sk=sg.shortToByteArray(h.InitTimeYear);
			info[52]=sk[1];info[53]=sk[0];
			info[54]=h.InitTimeMonth;
			info[55]=h.InitTimeDay;
			info[56]=h.InitTimeHour;
			info[57]=h.InitTimeMinute;
			info[58]=h.InitTimeSecond;
			byte[] k = sg.intToByteArray((int)h.LastLoginTotalMovingValue);
			info[59]=k[3];info[60]=k[2];info[61]=k[1];info[62]=k[0];
			info[63]=h.LastLoginSecond;
			k = sg.intToByteArray((int)h.TokenTimeOffsetMinute);
			info[64]=k[3];info[65]=k[2];info[66]=k[1];info[67]=k[0];
			info[68]=h.TokenTimeOffsetSecond;
			info[69] = h.OTPType;
			info[70] = h.OTPChangeTime;
			info[71] = h.OTPCheckPassType;
			for(i=0;i<48;i++)
				info[72+i]=h.othersByte[i];
			return info;
	}
}
