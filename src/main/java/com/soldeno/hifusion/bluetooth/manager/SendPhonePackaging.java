/*
 * Builds the 15-byte phone frame (function code 0x7F, end code 0x0D) in one lazily created shared
 * instance: bytes 2..7 hold the password and bytes 8..13 the phone number written as twelve hex
 * digits. DataManager's phone timer calls getData on each tick, which adds the byte-1 XOR over
 * bytes 2..13.
 */
package com.soldeno.hifusion.bluetooth.manager;

import com.soldeno.hifusion.utils.StringUtil;

public class SendPhonePackaging {
	
	private final String TAG = SendPhonePackaging.class.getSimpleName() ;
	
	public static final byte FUNCTION_CODE_SEND = (byte) 0x7F ;
	
	public static final byte END_CODE_SEND = 0x0D ;
 	
	private byte[] sendData ;
	
	private static SendPhonePackaging sendPhonePackaging ;
	
	private SendPhonePackaging(){
		initData();
	}

	public void initData(){
		if(sendData == null){
			sendData = new byte[15] ;
			for(int i = 1 ;i < sendData.length ; i++){
				sendData[i] = 0x00 ;
			}
			sendData[0] = FUNCTION_CODE_SEND ;
			sendData[14] = END_CODE_SEND ;
		}
	}
	
	public static SendPhonePackaging getInstance(){
		if(sendPhonePackaging == null){
			sendPhonePackaging = new SendPhonePackaging() ;
		}
		return sendPhonePackaging ;
	}
	
	public void setPassword(String password) {
		byte[] temp = StringUtil.hexStringToBytes(password) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 2] = temp[i] ;
		}
	}
	
	public void setPhoneNum(String phone) {
		// The decimal string is re-encoded in hex and left-padded to 12 digits: "1000" gives
		// "3e8", then "0000000003e8", whose first six decoded bytes fill bytes 8..13. Leading
		// zeros of the input are lost in parsing, and non-digits throw NumberFormatException.
		String result = Long.toString(Long.parseLong(phone, 10), 16) ;
		while(result.length() < 12) {
			result = "0" + result ;
		}
		byte[] temp = StringUtil.hexStringToBytes(result) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 8] = temp[i] ;
		}
	}
	
	public byte[] getData(){
		sendData[1] = (byte) (sendData[2] ^ sendData[3] ^ sendData[4] ^ sendData[5]
				^ sendData[6] ^ sendData[7] ^ sendData[8] ^ sendData[9]
						^ sendData[10] ^ sendData[11] ^ sendData[12] ^ sendData[13]) ;
		return sendData ;
	}
	
	public void clearSendData(){
		sendData = null ;
		initData();
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(sendData.length);
		for (byte byteChar : sendData)
			stringBuilder.append(String.format("%02X ", byteChar));
		return stringBuilder.toString();
	}
}
