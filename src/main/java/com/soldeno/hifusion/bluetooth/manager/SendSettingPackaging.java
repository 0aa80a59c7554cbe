/*
 * Builds the 15-byte settings frame (function code 0x3F, end code 0x0D) in one lazily created
 * shared instance, seeding it from the values kept by SharedUtil. Byte 8 packs alarm time and wait
 * time as two nibbles, byte 9 holds sensitivity, byte 10 six on/off flags, bytes 11 and 12 the
 * left and right light values, and byte 13 the interval time. setParas rewrites all of them at
 * once. DataManager's query timer calls getData every tick, which stamps the byte-1 XOR over bytes
 * 2..13 and returns the live buffer.
 */
package com.soldeno.hifusion.bluetooth.manager;

import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.StringUtil;

public class SendSettingPackaging {
	
	private final String TAG = SendSettingPackaging.class.getSimpleName() ;
	
	public static final byte FUNCTION_CODE_SEND = 0x3F ;
	
	public static final byte END_CODE_SEND = 0x0D ;
 	
	private byte[] sendData ;
	
	private static SendSettingPackaging sendSettingPackaging ;
	
	private SendSettingPackaging(){
		initData();
	}
	
	public void initData(){
		if(sendData == null){
			sendData = new byte[15] ;
			for(int i = 1 ;i < sendData.length ; i++){
				sendData[i] = 0x00 ;
			}
			sendData[0] = FUNCTION_CODE_SEND ;
			// The setters run before byte 14 is written and none of them touch it, so the end code
			// stays 0x0D; clearSendData re-reads SharedUtil through this path, while bytes 2..7
			// stay 0x00 until setPassword runs.
			setAlarmTime(SharedUtil.getAlarmTime());
			setWaitTime(SharedUtil.getWaitTime());
			setSensitivity(SharedUtil.getSensitivity());
			setIntervalTime(SharedUtil.getIntervalTime());
			setRightLight(SharedUtil.getRightLight());
			setLeftLight(SharedUtil.getLeftLight());
			setIsAlarmImm(SharedUtil.isAlarmImm());
			setIsAlarm(SharedUtil.isProtect());
			setIsAutoAlarm(SharedUtil.isAutoProtect());
			setIsSilence(SharedUtil.isSilence());
			setIsWaitLight(SharedUtil.isWaitLight());
			setIsAlarmLight(SharedUtil.isAlarmLight());
			sendData[14] = END_CODE_SEND ;
		}
	}
	
	public static SendSettingPackaging getInstance(){
		if(sendSettingPackaging == null){
			sendSettingPackaging = new SendSettingPackaging() ;
		}
		return sendSettingPackaging ;
	}
	
	/**
	 * Each flag lands on one bit of byte 10: vIsXcbj on 0x80, vIsSfts on 0x40, vIsZdsf on 0x20,
	 * vIsJykg on 0x10, vIsYsdg on 0x08 and vIsXsdg on 0x04.
	 */
	public void setParas(boolean vIsSfts, boolean vIsZdsf,
			boolean vIsXcbj, boolean vIsJykg, boolean vIsYsdg, boolean vIsXsdg,
			int vWaitTime, int vAlarmTime, int vSen, int vLightTime,
			int nowLeftValue, int nowRightValue) {
		setAlarmTime(vAlarmTime);
		setWaitTime(vWaitTime);
		setSensitivity(vSen);
		setIntervalTime(vLightTime);
		setRightLight(nowRightValue);
		setLeftLight(nowLeftValue);
		setIsAlarmImm(vIsXcbj);
		setIsAlarm(vIsSfts);
		setIsAutoAlarm(vIsZdsf);
		setIsSilence(vIsJykg);
		setIsWaitLight(vIsYsdg);
		setIsAlarmLight(vIsXsdg);
	}
	
	public void setPassword(String password){
		byte[] temp = StringUtil.hexStringToBytes(password) ;
		for(int i = 0 ; i < 6 ; i++){
			sendData[i + 2] = temp[i] ;
		}
	}
	
	/**
	 * Keeps the low nibble (wait time) and puts the low 4 bits of time in the high nibble: alarm 3
	 * with wait 5 gives 0x35, and 17 is stored as 1.
	 */
	public void setAlarmTime(Integer time){
		sendData[8] = (byte) (sendData[8] & 0x0F) ;
		sendData[8] = (byte) (sendData[8] | ((time << 4 ) & 0xF0)) ;
	}
	
	public void setWaitTime(Integer time){
		sendData[8] = (byte) (sendData[8] & 0xF0) ;
		sendData[8] = (byte) (sendData[8] | (time & 0x0F)) ;
	}
	
	/**
	 * Low 8 bits only, as with the light and interval setters.
	 */
	public void setSensitivity(Integer sensitivity){
		sendData[9] = (byte) (sensitivity & 0xFF) ;
	}
	
	public void setIntervalTime(Integer intervalTime){
		sendData[13] = (byte) (intervalTime & 0xFF) ;
	}
	
	public void setLeftLight(Integer nowLeftValue){
		sendData[11] = (byte) (nowLeftValue & 0xFF) ;
	}
	
	public void setRightLight(Integer rightLight){
		sendData[12] = (byte) (rightLight & 0xFF) ;
	}
	
	/**
	 * Each flag setter ORs its bit in or ANDs it out, leaving the other bits of byte 10 intact;
	 * bits 0x02 and 0x01 are never set here.
	 */
	public void setIsAlarmImm(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x80) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0x7F) ;
		}
	}
	
	public void setIsAlarm(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x40) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0xBF) ;
		}
	}
	
	public void setIsAutoAlarm(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x20) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0xDF) ;
		}
	}
	
	public void setIsSilence(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x10) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0xEF) ;
		}
	}
	
	public void setIsWaitLight(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x08) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0xF7) ;
		}
	}
	
	public void setIsAlarmLight(boolean temp){
		if(temp){
			sendData[10] = (byte) (sendData[10] | 0x04) ;
		}else{
			sendData[10] = (byte) (sendData[10] & 0xFB) ;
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
