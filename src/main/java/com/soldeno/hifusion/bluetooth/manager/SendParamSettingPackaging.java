/*
 * Builds the 15-byte parameter frame (function code 0x5F, end code 0x0D) in one lazily created
 * shared instance: bytes 2..7 carry the password, bytes 8 to 10 the low bytes of the perimeter,
 * hall and rpm values, and the top bit of byte 11 the fire mode. setParas writes all four settings
 * at once; getData adds the byte-1 XOR over bytes 2..13 and returns the live buffer.
 */
package com.soldeno.hifusion.bluetooth.manager;

import com.soldeno.hifusion.utils.StringUtil;

public class SendParamSettingPackaging {
  private final String TAG = SendParamSettingPackaging.class.getSimpleName() ;
	
	public static final byte FUNCTION_CODE_SEND = (byte) 0x5F ;
	
	public static final byte END_CODE_SEND = 0x0D ;
 	
	private byte[] sendData ;
	
	private static SendParamSettingPackaging sendParamSettingPackaging ;
	
	private SendParamSettingPackaging(){
		initData();
	}
	
	/**
	 * Public, but does nothing once the frame exists; clearSendData drops it first.
	 */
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
	
	public static SendParamSettingPackaging getInstance(){
		if(sendParamSettingPackaging == null){
			sendParamSettingPackaging = new SendParamSettingPackaging() ;
		}
		return sendParamSettingPackaging ;
	}
	
	public void setParas(int perimeter,int hall,int rpm,int fireparam) {
		setPerimeter(perimeter);
		setHallParam(hall);
		setRpmParam(rpm);
		setFireMode(fireparam);
	}
	
	public void setPassword(String password){
		byte[] temp = StringUtil.hexStringToBytes(password) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 2] = temp[i] ;
		}
	}
	
	/**
	 * Keeps only the low 8 bits: 300 becomes 0x2C.
	 */
	public void setPerimeter(Integer v) {
		sendData[8] = (byte) (v & 0xFF) ;
	}
	
	public void setHallParam(Integer v) {
		sendData[9] = (byte) (v & 0xFF) ;
	}
	
	public void setRpmParam(Integer v) {
		sendData[10] = (byte) (v & 0xFF) ;
	}
	
	/**
	 * 1 sets bit 0x80 of byte 11, 2 clears it, and any other value leaves it as it was; the other
	 * seven bits of byte 11 are never touched.
	 */
	public void setFireMode(Integer temp){
		if(temp == 1){
			sendData[11] = (byte) (sendData[11] | 0x80) ;
		} else if(temp == 2) {
			sendData[11] = (byte) (sendData[11] & 0x7F) ;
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
	
	/**
	 * Two uppercase hex digits and a space per byte, so 0x5F prints as "5F " and the text ends
	 * with a space.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder(sendData.length);
		for (byte byteChar : sendData)
			stringBuilder.append(String.format("%02X ", byteChar));
		return stringBuilder.toString();
	}
}
