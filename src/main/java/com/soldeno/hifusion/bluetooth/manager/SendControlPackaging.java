/*
 * Builds the 15-byte control frame held in one lazily created shared instance: byte 0 is 0x4F,
 * byte 14 is 0x0D, bytes 2..7 the password, byte 8 a command code and byte 9 its argument. getData
 * fills byte 1 and returns the buffer itself, so later setter calls change an array a caller may
 * still hold.
 */
package com.soldeno.hifusion.bluetooth.manager;

import com.soldeno.hifusion.utils.StringUtil;

public class SendControlPackaging {
	
	private final String TAG = SendControlPackaging.class.getSimpleName() ;
	
	public static final byte FUNCTION_CODE_SEND = 0x4F ;
	
	public static final byte END_CODE_SEND = 0x0D ;
 	
	private byte[] sendData ;
	
	private static SendControlPackaging sendControlPackaging ;
	
	private SendControlPackaging(){
		initData();
	}
	
	/**
	 * The frame is built only when sendData is null; clearSendData drops it first, so it starts
	 * over.
	 */
	private void initData(){
		if(sendData == null){
			sendData = new byte[15] ;
			for(int i = 1 ;i < sendData.length ; i++){
				sendData[i] = 0x00 ;
			}
			sendData[0] = FUNCTION_CODE_SEND ;
			sendData[14] = END_CODE_SEND ;
		}
	}
	
	public static SendControlPackaging getInstance(){
		if(sendControlPackaging == null){
			sendControlPackaging = new SendControlPackaging() ;
		}
		return sendControlPackaging ;
	}
	
	/**
	 * The decoded password must give at least six bytes; only the first six land in bytes 2..7.
	 */
	public void setPassword(String password){
		byte[] temp = StringUtil.hexStringToBytes(password) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 2] = temp[i] ;
		}
	}
	
	/**
	 * Each command setter overwrites bytes 8 and 9, so only the last one called before getData is
	 * sent; here protect gives argument 0x00, otherwise 0x01.
	 */
	public void setAlarm(boolean isProtect){
		sendData[8] = 0x0A ;
		if(isProtect){
			sendData[9] = 0x00 ;
		}else{
			sendData[9] = 0x01 ;
		}
	}

	public void setNoAlarm(boolean isProtect){
		sendData[8] = 0x0B ;
		if(isProtect){
			sendData[9] = 0x00 ;
		}else{
			sendData[9] = 0x01 ;
		}
	}
	
	public void setStart(boolean isStart){
		sendData[8] = 0x0C ;
		if(isStart){
			sendData[9] = 0x02 ;
		}else{
			sendData[9] = 0x01 ;
		}
	}
	
	public void setFind(){
		sendData[8] = 0x0D ;
		sendData[9] = 0x01 ;
	}
	
	public void setColorLight(boolean isLightOn){
		if(isLightOn){
			sendData[8] = 0x0E ;
			sendData[9] = 0x00 ;
		}else{
			sendData[8] = 0x0F ;
			sendData[9] = 0x00 ;
		}
	}
	
	
	/**
	 * Byte 1 is the XOR of bytes 2..13; after setFind, its 0x0D and 0x01 alone contribute 0x0C to
	 * it.
	 */
	public byte[] getData(){
		sendData[1] = (byte) (sendData[2] ^ sendData[3] ^ sendData[4] ^ sendData[5]
				^ sendData[6] ^ sendData[7] ^ sendData[8] ^ sendData[9]
						^ sendData[10] ^ sendData[11] ^ sendData[12] ^ sendData[13]) ;
		return sendData ;
	}
	
	/**
	 * Also zeroes the password bytes, so setPassword must be called again.
	 */
	public void clearSendData(){
		sendData = null ;
		initData();
	}
}
