/*
 * Encrypts and decrypts data in 8-byte blocks with a 16-round TEA-style cipher that works on two
 * 32-bit words. encryptByTea and decryptByTea walk the input one block at a time, using the shared
 * KEY field, and call encrypt or decrypt on each block. Those two methods read two words through
 * stringchange and run the rounds in longs to emulate unsigned 32-bit sums. They then turn each
 * word back into four bytes through TEA_ntoh, intToByte and ByteToByte.
 */
package com.elnovik.Android;

public class tea //安卓移动令牌的加密算法
{
	 int[] KEY = new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };//加密解密所用的密钥
	 
	 /**
	  * Reads the block at offset, runs times rounds and returns a new 8-byte array. content needs
	  * at least offset+8 bytes and key needs at least four entries.
	  */
	 public byte[] encrypt(byte[] content, int offset, int[] key, int times)// times为加密轮数
	   { 

	     
	 
	    int[] tempInt = new int[2];
	    byte[] y1=new byte[4];
	    byte[] z1=new byte[4];
	    int i;
	    for (i = 0; i<4; i++) y1[i] = content[i+offset];
	    for (i = 0; i<4; i++) z1[i] = content[i+4+offset];
	    stringchange sc = new stringchange();
	    tempInt[0] = sc.byteArrayToInt(y1);
	    tempInt[1] = sc.byteArrayToInt(z1);
	    int y = tempInt[0], z = tempInt[1];
	    
	    long sum=0;
	    long temp1,temp2,temp3,temp4,delta,tmp;
	    long a,b,c,d;
	    delta =0x9e3779b9;
	    a=key[0];
	    b=key[1];
	    c=key[2];
	    d=key[3];
	    // The int literal is negative when widened to long, so adding 2^32 gives its unsigned
	    // value.
	    if(delta<0) delta +=0x100000000L;
	    // Each round adds delta to sum, updates y from z with key words a and b, then updates z
	    // from the new y with c and d.
	    for (long n=0; n < times; n++) /* basic cycle start */
	    {
	     sum += delta;
	     if(sum < 0) sum +=0x100000000L;
	     if(sum > 0x100000000L) sum -=0x100000000L;
	     // Each ternary lifts a negative sum into the 0..2^32 range, and the checks that follow
	     // pull overflow back down. The int cast afterwards keeps only the low 32 bits.
	     temp1 = (z << 4) + a >0? (z << 4) + a:(z << 4)+ a + 0x100000000L ;
	     temp2 =z + sum;
	     temp3 = (z >>> 5) + b>0? (z >>> 5) + b:(z >>> 5)+ b + 0x100000000L ;
	     if(temp3 >0x100000000L) temp3 -=0x100000000L;
	     temp4 = temp1 ^ temp2 ^ temp3;
	    	
	     temp4 += y >0? y:y+ 0x100000000L;
	     if(temp4 > 0x100000000L) temp4 -=0x100000000L;
	     y = (int)temp4;
	    
	     temp1 = (y << 4) + c>0? (y << 4) + c:(y << 4)+ c + 0x100000000L ;
	     if(temp1 > 0x100000000L) temp1 -=0x100000000L;
	     temp2 =y + sum;
	     if(temp2 < 0)temp2 +=0x100000000L;
	     if(temp2 > 0x100000000L) temp2 -=0x100000000L;
	     temp3 = (y >>> 5) + d>0? (y >>> 5) + d:(y >>> 5)+ d + 0x100000000L ;
	     if(temp3 >0x100000000L) temp3 -=0x100000000L;
	     
	    
	     temp4 = temp1 ^ temp2 ^ temp3;
	    	
	     tmp = z >0? z:z+ 0x100000000L;
	     temp4 =tmp+ (temp4 >0? temp4:temp4 + 0x100000000L );
	     if(temp4 > 0x100000000L) temp4 -=0x100000000L;
	     z =(int) temp4;
	    
	    } /* end cycle */
	    
	    // For y = 0x11223344, TEA_ntoh gives 0x44332211, intToByte writes 44 33 22 11 and
	    // ByteToByte reverses it, so the output bytes are 11 22 33 44.
	    if(y<0) 
	    {	 temp4 =y+ 0x100000000L;
	    }
	    else temp4 = y; 
	    tmp = (TEA_ntoh(temp4, true));
	    tempInt[0] =(int) tmp;
	    
	    if(z<0)
	    {
	    	temp4 =z+ 0x100000000L;
		}
	    else temp4=z;
	    
	    tmp = (TEA_ntoh(temp4, true));
	    tempInt[1] =(int) tmp;
	    
	    
	    return ByteToByte(intToByte(tempInt,0));//返回加密的结果
	   }
	 
     /**
      * Reverses one 8-byte block at offset by running 16 rounds backwards, updating z first and
      * then y while sum counts down.
      */
     public byte[] decrypt( byte[] encryptContent, int offset, int[] key, int times )//解密过程
     { 
    	
    	byte[] y1=new byte[4];
	    byte[] z1=new byte[4];
	    int i;
	    for (i = 0; i<4; i++) y1[i] = encryptContent[i+offset];
	    for (i = 0; i<4; i++) z1[i] = encryptContent[i+4+offset];
	    long temp1,temp2,temp3,temp4,delta,a,b,c,d;
	    int[] tempInt = new int[2];
	    stringchange sc = new stringchange();
	    tempInt[0] = sc.byteArrayToInt(y1);
	    tempInt[1] = sc.byteArrayToInt(z1);
	    
	    int y = tempInt[0], z = tempInt[1];
    
	         // The start value is 16 deltas reduced to 32 bits (0x9E3779B9 * 16 = 0x9E3779B90),
	         // which matches the sum encrypt reaches after 16 rounds.
	         long sum=0xE3779B90L,n;
	    	 delta=0x9e3779b9;
		     a=key[0];
		     b=key[1];
		     c=key[2];
		     d=key[3];
		    
	         if(sum < 0) sum +=0x100000000L;
	         if(delta < 0) delta +=0x100000000L;
	         for (n=0; n < 16; n++) /* basic cycle start */
	         { 
	    	   
	          temp4 = (y << 4) + c>0? (y << 4) + c:(y << 4)+ c + 0x100000000L;
	          
	          
	          temp2 =y + sum;
	          if(temp2 < 0)temp2 +=0x100000000L;
	          temp3 = (y >>> 5 )+ d>0? (y >>> 5 ) + d:(y >>> 5 )+ d + 0x100000000L;
	      	 
		      // z and y are lifted to unsigned before the subtraction, and the int cast wraps the
		      // difference back into 32 bits.
		      if(z < 0)z +=0x100000000L;
	      	  temp3 = temp4 ^ temp2 ^ temp3 ;
	      	 
	      	  temp3 = temp3>0? temp3:temp3 + 0x100000000L;
	          z =(int) (z-temp3);
	          
	          temp4 = (z << 4) + a> 0? (z << 4) + a:(z << 4)+ a + 0x100000000L;
	          temp2 =z+ sum;
	      	  temp3 = (z >>> 5 )+ b>0? (z >>> 5 ) + b:(z >>> 5 )+ b + 0x100000000L;
	      	 
	          temp3 = temp4 ^ temp2 ^ temp3 ;
	         
	      
	          temp3 = temp3>0? temp3:temp3 + 0x100000000L ;
	          if(y < 0)y +=0x100000000L;
	      	  y =(int) (y-temp3);
	          sum -= delta;
	    	  if(sum < 0) sum +=0x100000000L;
	         } /* end cycle */
    	if(y<0) 
	    {	temp4 =y+ 0x100000000L;
	    }
	    else temp4 = y;
	        y =(int)TEA_ntoh(temp4, true);
	    if(z<0)
	    {
	    	temp4 =z+ 0x100000000L;
		}
	    else temp4=z;
            z =(int)TEA_ntoh(temp4, true);
	    tempInt[0] = y;
	    tempInt[1] = z;
	    return ByteToByte(intToByte(tempInt, 0));
    }
     /**
      * With _isNetByte true, reverses the four low bytes (0x11223344 becomes 0x44332211) and drops
      * any higher bits. With false it returns netlong unchanged.
      */
     public long TEA_ntoh(long netlong, boolean _isNetByte)    
     {    
                    
    	 long x = 0;

    	 x =(( netlong & 0x000000FF)<<24);
    	
    	 x |= ((netlong& 0x0000FF00)<<8);    
          
    	 x |= ((netlong& 0x00FF0000)>>8) ;

    	 x |= ((netlong& (0xFF000000))>>24);
          
         if (! _isNetByte){    
        	 
        	 x= netlong;    
         }    
         
         return x;    
     }
     /**
      * Packs each group of four bytes from offset into a big-endian int, using transform so the
      * lower bytes are not sign-extended. The result length is content.length/4 whatever the
      * offset.
      */
     private int[] byteToInt(byte[] content,int offset)
     {
     int[] result=new int[content.length>>2];
     
     for(int i=0,j=offset; j<content.length; i++,j=j+4)
     {
     result[i]=transform(content[j+3])|
     transform(content[j+2])<<8|
     transform(content[j+1])<<16|
     content[j]<<24;
     }
    
     return result;
     }
     
     /**
      * Reverses the byte order within each 4-byte group. An array whose length is not a multiple
      * of 4 is returned as it is, not copied.
      */
     public  byte[] ByteToByte(byte[] b)
 	{
 		int i = b.length;

 		if (i % 4 == 0)
 		{
 			byte[] re = new byte[b.length];
 			for (int z = 0; z < b.length; z = z+4)
 			{
 				re[z] = b[z+3];
 				re[z+1] = b[z+2];
 				re[z+2] = b[z+1];
 				re[z+3] = b[z];
 			}
 			return re;
 		}
 		else
 		{
 			return b;
 		}
 	}
     
    

     /**
      * Writes each int as four big-endian bytes, starting at offset.
      */
     private byte[] intToByte(int[] content,int offset)
     {
     byte[] result=new byte[content.length<<2];

     for(int i=0,j=offset; j<result.length; i++,j=j+4)
     {
     result[j+3]=(byte)(content[i] &0xFF);
     result[j+2]=(byte)((content[i]>>8) &0xFF);
     result[j+1]=(byte)((content[i]>>16) &0xFF);
     result[j]=(byte)((content[i]>>24) &0xFF);
     }
     
     return result;
    }

     /**
      * Returns the byte as a value in 0..255, so -1 becomes 255.
      */
     private int transform(byte temp)
     {
     int tempInt=temp;
     if(tempInt<0)
     {
     tempInt+=256;
     }
     return tempInt;
     }


    
  /**
   * The output has the same length as the input. That length must be a multiple of 8, since every
   * step reads and copies a full block.
   */
  public byte[] encryptByTea(byte[] info) {

	
  byte[] temp;
  byte[] realEncrypt0=new byte[info.length];
  for (int i=0;i<realEncrypt0.length;i=i+8)
  {
	  temp=encrypt(info,i,KEY,16);
	  System.arraycopy(temp, 0,realEncrypt0,i, 8);
  }
  return realEncrypt0;
  }
    
  /**
   * Mirrors encryptByTea using decrypt, under the same multiple-of-8 length rule.
   */
  public byte[] decryptByTea(byte[] secretInfo) {

  
   byte[] temp;
   byte[] realDecrypt=new byte[secretInfo.length];
   for (int i=0;i<secretInfo.length;i=i+8)
   {
   temp=decrypt(secretInfo,i,KEY,16);
	  System.arraycopy(temp, 0,realDecrypt,i, 8);
   }
   return realDecrypt;
  }
}
