/*
 * Holds the fields of a token record and converts them to and from a fixed 120-byte layout.
 * settokeninfo parses a byte array into the fields. Both gettokeninfo forms write the same layout
 * back, one from this object and one from another instance. Multi-byte numbers are stored with
 * their bytes in the reverse of the order stringchange uses, so each conversion swaps them around
 * the stringchange call.
 */
package com.elnovik.Android;

public class tokeninfoh //安卓令牌信息包含的内容、内容长度、内容格式
{
  public short KeyLen;//密钥的长度
  public byte[] Key;//密钥
  public short InitTimeYear;//初始化时间年份
  public byte InitTimeMonth;//初始化时间月份
  public byte InitTimeDay;//初始化时间日
  public byte InitTimeHour;//初始化时间小时
  public byte InitTimeMinute;//初始化时间分
  public byte InitTimeSecond;//初始化时间秒
  public long LastLoginTotalMovingValue;//记录上次登陆时令牌的移动次数
  public byte LastLoginSecond;//记录上次登陆时的秒数
  public long TokenTimeOffsetMinute;//记录本地时间与服务器时间的偏差的分钟数
  public byte TokenTimeOffsetSecond;//记录本地时间与服务器时间的偏差的秒数
  public byte OTPType;//OTP类型
  public byte OTPChangeTime;//OTP密码时间间隔
  public byte OTPCheckPassType;//OTP执行规则
  public byte[] othersByte;//其他无意义补全字符
  /**
   * Key is fixed at 50 bytes and othersByte at 48, the sizes of their slots in the 120-byte
   * layout. othersByte starts filled with 0x37.
   */
  public tokeninfoh()
  {
   KeyLen=0;
   Key=new byte[50];
  
   InitTimeYear=0;
   InitTimeMonth=0;
   InitTimeDay=0;
   InitTimeHour=0;
   InitTimeMinute=0;
   InitTimeSecond=0;
   LastLoginTotalMovingValue=0;
   LastLoginSecond=0;
   TokenTimeOffsetMinute=0;
   TokenTimeOffsetSecond=0;
   OTPType=0;
   OTPChangeTime=0;
   OTPCheckPassType=0;
   othersByte=new byte[48];
   for (int i=0;i<48;i++)
   {
	   othersByte[i]=0x37;
   }
  }
  /**
   * info needs at least 120 bytes, and its length word must not exceed 50, the size of Key.
   * Layout: 0-1 length, 2-51 key, 52-58 initial time, 59-62 moving count, 63 login second, 64-67
   * offset minutes, 68 offset second, 69-71 OTP settings, 72-119 filler.
   */
  public void settokeninfo(byte[] info) {
  stringchange sc=new stringchange();
  byte[] temp=new byte[2];
  temp[0]=info[1];
  temp[1]=info[0];
  KeyLen=sc.byteArrayToShort(temp);
  // Key bytes past KeyLen keep their earlier contents.
  for(int i=0;i<KeyLen;  i++) Key[i]=info[i+2];
  temp[0]=info[53];
  temp[1]=info[52];
  InitTimeYear=sc.byteArrayToShort(temp);
  InitTimeMonth=info[54];
  InitTimeDay=info[55];
  InitTimeHour=info[56];
  InitTimeMinute=info[57];
  InitTimeSecond=info[58];
  byte[] temp1=new byte[4];
  temp1[0] = info[62];
  temp1[1] = info[61];
  temp1[2] = info[60];
  temp1[3] = info[59];
  LastLoginTotalMovingValue=sc.byteArrayToInt(temp1);
  LastLoginSecond=info[63];
  temp1[0] = info[67];
  temp1[1] = info[66];
  temp1[2] = info[65];
  temp1[3] = info[64];
  TokenTimeOffsetMinute=sc.byteArrayToInt(temp1);
  TokenTimeOffsetSecond=info[68];
  OTPType=info[69];
  OTPChangeTime=info[70];
  OTPCheckPassType =info[71];
  for (int i=0;i<48;i++)
  {
	  othersByte[i]=info[i+72];
  }
  }

  /**
   * Unused key bytes from 2+KeyLen up to 51 stay zero, and the long fields are cut to their low 32
   * bits before they are written.
   */
  public byte[] gettokeninfo() {
  stringchange sc=new stringchange();
  byte[] info=new byte[120];
  byte[] temp=sc.shortToByteArray(KeyLen);
  info[0]=temp[1];
  info[1]=temp[0];
  int i=0;
  for(i=0;i<KeyLen;  i++) info[i+2]=Key[i];
  temp=sc.shortToByteArray(InitTimeYear);
  info[52]=temp[1];
  info[53]=temp[0];
  info[54]=InitTimeMonth;
  info[55]=InitTimeDay;
  info[56]=InitTimeHour;
  info[57]=InitTimeMinute;
  info[58]=InitTimeSecond;
  byte[] temp1=sc.intToByteArray((int)LastLoginTotalMovingValue);
  info[59]= temp1[3];
  info[60]= temp1[2];
  info[61]= temp1[1];
  info[62]= temp1[0];
  info[63]=LastLoginSecond;
  temp1=sc.intToByteArray((int)TokenTimeOffsetMinute);
  info[64]= temp1[3];
  info[65]= temp1[2];
  info[66]= temp1[1];
  info[67]= temp1[0];
  info[68]=TokenTimeOffsetSecond;
  info[69]=OTPType;
  info[70]=OTPChangeTime;
  info[71]=OTPCheckPassType;
  for (i=0;i<48;i++)
  {
	 info[i+72]=othersByte[i];
  }
  return info;
  }
  /**
   * Uses the same layout as gettokeninfo() but reads th's fields, so the result does not depend on
   * this object.
   */
  public byte[] gettokeninfo(tokeninfoh th) {
  stringchange sc=new stringchange();
  byte[] info=new byte[120];
  byte[] temp=sc.shortToByteArray(th.KeyLen);
  info[0]=temp[1];
  info[1]=temp[0];
  int i=0;
  for(i=0;i<th.KeyLen;  i++) info[i+2]=th.Key[i];
  temp=sc.shortToByteArray(th.InitTimeYear);
  info[52]=temp[1];
  info[53]=temp[0];
  info[54]=th.InitTimeMonth;
  info[55]=th.InitTimeDay;
  info[56]=th.InitTimeHour;
  info[57]=th.InitTimeMinute;
  info[58]=th.InitTimeSecond;
  byte[] temp1=sc.intToByteArray((int)th.LastLoginTotalMovingValue);
  info[59]= temp1[3];
  info[60]= temp1[2];
  info[61]= temp1[1];
  info[62]= temp1[0];
  info[63]=th.LastLoginSecond;
  temp1=sc.intToByteArray((int)th.TokenTimeOffsetMinute);
  info[64]= temp1[3];
  info[65]= temp1[2];
  info[66]= temp1[1];
  info[67]= temp1[0];
  info[68]=th.TokenTimeOffsetSecond;
  info[69]=th.OTPType;
  info[70]=th.OTPChangeTime;
  info[71]=th.OTPCheckPassType;
  for (i=0;i<48;i++)
  {
	 info[i+72]=th.othersByte[i];
  }

  return info;
  }
}
