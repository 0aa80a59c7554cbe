/*
 * Checks the byte layout of the frames the app sends to a bike controller, and the parsing of the
 * 28-byte status frame it sends back. Each outgoing builder is a singleton that is given a
 * password and parameters and then asked for its 15-byte frame. assertFrame checks that frame's
 * code, password, body, end byte and XOR checksum. Status frames are built by statusFrame and fed
 * to DataManager in two parts, after which ControllerDataParse must report the decoded readings.
 * Parts that fit neither shape must leave the parsed data untouched.
 */
package com.soldeno.hifusion.bluetooth.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControllerFramesTest {
	private static final String PASSWORD = "0000075BCD15";
	private static final byte[] PASSWORD_BYTES = {0x00, 0x00, 0x07, 0x5B, (byte) 0xCD, 0x15};

	/**
	 * XOR of frame[from..to] with both ends included; a range where from is above to gives 0.
	 */
	private static byte xor(byte[] frame, int from, int to) {
		byte x = 0;
		for (int i = from; i <= to; i++) {
			x ^= frame[i];
		}
		return x;
	}

	/**
	 * Outgoing frames are 15 bytes: command code at 0, checksum at 1, the six password bytes at 2
	 * to 7, body from 8, and 0x0D at 14. The checksum is the XOR of bytes 2 to 13. Only as many
	 * body bytes as are passed are compared.
	 */
	private static void assertFrame(byte[] frame, int code, byte[] password, int... body) {
		assertEquals(15, frame.length);
		assertEquals((byte) code, frame[0]);
		for (int i = 0; i < 6; i++) {
			assertEquals("password byte " + i, password[i], frame[i + 2]);
		}
		for (int i = 0; i < body.length; i++) {
			assertEquals("byte " + (i + 8), (byte) body[i], frame[i + 8]);
		}
		assertEquals(0x0D, frame[14]);
		assertEquals("checksum", xor(frame, 2, 13), frame[1]);
	}

	@Test
	public void settingsFramePacksNibblesFlagsAndLights() {
		SendSettingPackaging p = SendSettingPackaging.getInstance();
		// The builders are shared singletons, so each test sets the password before building.
		p.setPassword(PASSWORD);
		p.setParas(true, false, true, false, true, false, 5, 3, 7, 9, 0xA5, 0x5A);
		assertFrame(p.getData(), 0x3F, PASSWORD_BYTES, 0x35, 7, 0xC8, 0xA5, 0x5A, 9);
		p.setParas(false, true, false, true, false, true, 18, 15, 0, 0, 0, 0);
		assertFrame(p.getData(), 0x3F, PASSWORD_BYTES, 0xF2, 0, 0x34, 0, 0, 0);
	}

	@Test
	public void controlFrameCarriesCommandAndArgument() {
		SendControlPackaging p = SendControlPackaging.getInstance();
		p.setPassword(PASSWORD);
		p.setStart(true);
		assertFrame(p.getData(), 0x4F, PASSWORD_BYTES, 0x0C, 0x02);
		p.setAlarm(false);
		assertFrame(p.getData(), 0x4F, PASSWORD_BYTES, 0x0A, 0x01);
		p.setNoAlarm(true);
		assertFrame(p.getData(), 0x4F, PASSWORD_BYTES, 0x0B, 0x00);
		p.setFind();
		assertFrame(p.getData(), 0x4F, PASSWORD_BYTES, 0x0D, 0x01);
		p.setColorLight(false);
		assertFrame(p.getData(), 0x4F, PASSWORD_BYTES, 0x0F, 0x00);
	}

	@Test
	public void parameterFrameSetsAndClearsFireMode() {
		SendParamSettingPackaging p = SendParamSettingPackaging.getInstance();
		p.setPassword(PASSWORD);
		p.setParas(300, 4, 20, 1);
		// The first body byte is the low byte of 300: 300 is 0x12C, so the byte is 0x2C.
		assertFrame(p.getData(), 0x5F, PASSWORD_BYTES, 0x2C, 4, 20, 0x80);
		// Mode 3 is expected to leave the 0x80 at byte 11 set, while mode 2 clears it.
		p.setFireMode(3);
		assertEquals((byte) 0x80, p.getData()[11]);
		p.setFireMode(2);
		assertFrame(p.getData(), 0x5F, PASSWORD_BYTES, 0x2C, 4, 20, 0x00);
	}

	@Test
	public void phoneFrameHoldsTheNumberAsSixBytes() {
		SendPhonePackaging p = SendPhonePackaging.getInstance();
		p.setPassword(PASSWORD);
		p.setPhoneNum("13800138000");
		// The 11-digit number must fill all six body bytes, 8 to 13.
		assertFrame(p.getData(), 0x7F, PASSWORD_BYTES, 0x00, 0x03, 0x36, 0x8D, 0x65, 0x10);
	}

	@Test
	public void passwordFrameHoldsOldAndNewPassword() {
		SendPasswordPackaging p = SendPasswordPackaging.getInstance();
		p.setPassword("A1B2C3D4E5F6", "112233445566"); // the device's own password, not a fixed one
		// The old password takes the password slot at bytes 2 to 7, and the new one takes the body
		// at 8 to 13.
		assertFrame(p.getData(), 0x2F, new byte[] {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6},
				0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
	}

	/** A status frame whose checksum byte 27 is also the end code 0x0D, as the controller sends. */
	static byte[] statusFrame(int perTime, boolean started) {
		byte[] f = new byte[28];
		f[0] = 'O';
		f[3] = (byte) 0x80;
		f[4] = (byte) 0xA0;
		f[5] = 1;
		f[6] = (byte) 200;
		// perTime is stored big-endian in bytes 7 and 8; 400, which is 0x0190, gives 0x01 and
		// 0x90.
		f[7] = (byte) (perTime >> 8);
		f[8] = (byte) perTime;
		f[10] = 0x32;
		f[13] = 0x03;
		f[14] = (byte) 0xE8;
		f[15] = (byte) 0x81;
		f[21] = 3;
		f[22] = (byte) (started ? 0x50 : 0x10);
		// With X the XOR of bytes 2 to 25, byte 26 becomes X ^ 0x0D. The XOR of bytes 2 to 26 then
		// comes out as 0x0D, the same as byte 27.
		f[26] = (byte) (xor(f, 2, 25) ^ 0x0D);
		f[27] = 0x0D;
		return f;
	}

	private static void receive(byte[] frame) {
		// The frame is split into a 20-byte front part starting with 'O' and an 8-byte end part,
		// and both are delivered to setResult in that order.
		byte[] front = new byte[20];
		byte[] end = new byte[8];
		System.arraycopy(frame, 0, front, 0, 20);
		System.arraycopy(frame, 20, end, 0, 8);
		DataManager.getInstance().setResult(front);
		DataManager.getInstance().setResult(end);
	}

	@Test
	public void statusFrameArrivingInTwoPartsIsParsed() {
		receive(statusFrame(400, true));
		ControllerDataParse d = ControllerDataParse.getInstance();
		assertEquals(180, d.getSpeed());
		assertEquals(3000, d.getRPM());
		assertEquals(2.0, d.getTotalMileage(), 1e-9);
		assertEquals(256 * 0.0875, d.getVotage(), 1e-9);
		assertEquals(ControllerDataParse.ACFIRE, d.getFuncCode());
		assertTrue(d.isOverCurrent());
		assertTrue(d.isUnderVoltage());
		assertFalse(d.isOverVotage());
		assertTrue(d.isHighBeam());
		assertTrue(d.isBaojing());
		assertEquals(3, d.getGear());
		assertEquals(d.checkData(), d.checkAll() & 0xFF);

		// A period of 0xFFFF with the start bit cleared is expected to give speed 3000 and gear 7,
		// and a period of 0 gives speed 0.
		receive(statusFrame(0xFFFF, false));
		assertEquals(3000, d.getSpeed());
		assertEquals(7, d.getGear());
		receive(statusFrame(0, false));
		assertEquals(0, d.getSpeed());
	}

	@Test
	public void partsThatAreNeitherFrontNorEndAreIgnored() {
		byte[] frame = statusFrame(360, true);
		receive(frame);
		// The snapshot is cloned so it can't change along with whatever getData returns.
		byte[] before = ControllerDataParse.getInstance().getData().clone();
		byte[] stray = new byte[20];
		stray[0] = 'X';
		// A 20-byte part that doesn't start with 'O' is not taken as a front part.
		DataManager.getInstance().setResult(stray);
		DataManager.getInstance().setResult(new byte[] {'X', 0x0D}); // too short to be an end part
		assertArrayEquals(before, ControllerDataParse.getInstance().getData());
	}
}
