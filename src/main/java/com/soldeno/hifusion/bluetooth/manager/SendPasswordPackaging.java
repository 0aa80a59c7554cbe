/*
 * Builds the 15-byte password-change frame (function code 0x2F, end code 0x0D) in one lazily
 * created shared instance; setPassword decodes both passwords into it, and getData stamps the
 * byte-1 checksum before returning the buffer itself.
 */
package com.soldeno.hifusion.bluetooth.manager;

import com.soldeno.hifusion.utils.StringUtil;

/**
 * Password-change frame: the device's current password goes in [2..7] and the new password in
 * [8..13].
 */
public class SendPasswordPackaging {
	
	private final String TAG = SendPasswordPackaging.class.getSimpleName() ;
	
	public static final byte FUNCTION_CODE_SEND = 0x2F ;
	
	public static final byte END_CODE_SEND = 0x0D ;
 	
	private byte[] sendData ;
	
	private static SendPasswordPackaging sendDataPackaging ;
	
	private SendPasswordPackaging(){
		initData();
	}
	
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
	
	public static SendPasswordPackaging getInstance(){
		if(sendDataPackaging == null){
			sendDataPackaging = new SendPasswordPackaging() ;
		}
		return sendDataPackaging ;
	}
	
	/**
	 * Each string must decode to at least six bytes; only the first six of each are copied.
	 */
	public void setPassword(String oldPassword, String newPassword){
		byte[] temp = StringUtil.hexStringToBytes(oldPassword) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 2] = temp[i] ;
		}
		
		temp = StringUtil.hexStringToBytes(newPassword) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 8] = temp[i] ;
		}
		
		byte checksum = sendData[2] ;

		for(int i = 0 ; i < 12 ; i++){
			checksum = (byte) (sendData[i + 2] ^ checksum) ;
		}
		sendData[1] = checksum ;
		
	}
	
	/**
	 * Recomputes byte 1 as the XOR of bytes 2..13, so whatever setPassword stored there is
	 * replaced on every call.
	 */
	public byte[] getData(){
		sendData[1] = (byte) (sendData[2] ^ sendData[3] ^ sendData[4] ^ sendData[5]
				^ sendData[6] ^ sendData[7] ^ sendData[8] ^ sendData[9]
						^ sendData[10] ^ sendData[11] ^ sendData[12] ^ sendData[13]) ;
		return sendData ;
	}
	
	/**
	 * Also resets both password fields to 0x00 until setPassword runs again.
	 */
	public void clearSendData(){
		sendData = null ;
		initData();
	}
}
