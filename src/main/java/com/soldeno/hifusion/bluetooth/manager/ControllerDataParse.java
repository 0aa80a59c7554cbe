/*
 * Decodes a 28-byte controller status frame into motor, protection, speed, mileage, voltage, lamp,
 * gear and button values. A single shared instance from getInstance holds the current frame.
 * Callers load a frame whole with parseData, or in two pieces with setFrontData and setEndData,
 * and then read it through the getters. The getters decode at read time, and multi-byte numbers
 * are big-endian.
 */
package com.soldeno.hifusion.bluetooth.manager;

public class ControllerDataParse {
    public static final int DATASIZE = 28;
    private byte[] byteData;

    public static final byte CONTROLLERDATAFIRST = 0x4F;
    public static final byte CONTROLLERDATAEND = 0x0D;
    public static final int ACFIRE = 1;
    public static final int DCFIRE = 2;

    public static final int MODEHEIXIAZI = 1;//黑瞎子
    public static final int MODEFANGDAO = 2;//防盗

    /**
     * Starts with a zeroed 28-byte buffer, so the getters return zero-based values before any
     * frame arrives and the two set methods have room to copy into.
     */
    private ControllerDataParse() {
        if (byteData == null) {
            byteData = new byte[DATASIZE];
        }
    }


    private static ControllerDataParse controllerDataParse;

    public static ControllerDataParse getInstance() {
        if (controllerDataParse == null)
            controllerDataParse = new ControllerDataParse();

        return controllerDataParse;
    }

    /**
     * 1 电机码
     */
    public int getTheMotoCode() {
        return byteData[2] & 0xFF;
    }

    /**
     * 2 功能码
     */
    public int getFuncCode() {
        // Only the top bit of byte 3 counts: 0x80 gives 1 and ACFIRE, while any value below 0x80
        // gives DCFIRE.
        return ((byteData[3] & 0xFF) >> 7) != 1 ? DCFIRE : ACFIRE;
    }



    /**
     * 3 错误码
     */
    public int getErrorCode() {
        return byteData[4] & 0xFF;
    }

    /**
     * 3 错误码
     * 过流保护
     */
    public boolean isOverCurrent() {
        return (byteData[4] & 0x80) == 0x80;
    }

    /**
     * 3 错误码
     * 过压保护
     */
    public boolean isOverVotage() {
        return (byteData[4] & 0x40) == 0x40;
    }

    /**
     * 3 错误码
     * 欠压保护
     */
    public boolean isUnderVoltage() {
        return (byteData[4] & 0x20) == 0x20;
    }

    /**
     * 3 错误码
     * 熄火保护
     */
    public boolean isFlamout() {
        return (byteData[4] & 0x10) == 0x10;
    }


    /**
     * 3 错误码
     * 过热保护
     */
    public boolean isGuore() {
        return (byteData[4] & 0x08) == 0x08;
    }


    /**
     * 3 错误码
     * 故障保护
     */
    public boolean isGuadang() {
        return (byteData[4] & 0x04) == 0x04;
    }

    /**
     * 4 霍尔脉冲数
     */

    public int getHallPulser() {
        return byteData[5] & 0xFF;
    }

    /**
     * 5 车轮周长 单位 CM
     */
    public int getPerimeter() {
        return byteData[6] & 0xFF;
    }

    /**
     * 6 车轮转动一圈的毫秒数
     */
    public int getPerTime() {
        // Big-endian 16-bit value: the bytes 0x01, 0xF4 give 500.
        return (byteData[7] & 0xFF) << 8 | byteData[8] & 0xFF;
    }

    /**
     * 7 行驶速度  单位km/h
     */
    public int getSpeed() {

        // 0xFF 0xFF in bytes 7-8 is reported as the fixed value 3000, and 0x00 0x00 as 0. This
        // also keeps a zero period out of the formula below.
        if ((getValueByIndex(7) & 0xFF) == 0xFF && (getValueByIndex(8) & 0xFF) == 0xFF) {
            return 3000;
        } else if ((getValueByIndex(7) & 0xFF) == 0 && (getValueByIndex(8) & 0xFF) == 0) {
            return 0;
        }

        // Example: a perimeter of 200, 4 pulses and 500 ms give 200/4/500 = 0.1, times 360 = 36.
        // With a non-zero perimeter and zero pulses, the float division gives infinity, which the
        // cast turns into Integer.MAX_VALUE.
        int speed = (int) (360.0F * ((float) getPerimeter() / getHallPulser() / getPerTime()));

        return speed;
    }

    /**
     * 9 发动机转速
     */
    public int getRPM() {
        // The bytes 0x00, 0x32 give 50, which is reported as 3000.
        int RPM = (byteData[9] & 0xFF) << 8 | byteData[10] & 0xFF;

        return RPM * 60;
    }

    /**
     * 11 摩托车行驶里程    单位(千米)    总里程=总脉冲数*车轮周长/100/1000
     */
    public double getTotalMileage() {
        // Bytes 11-14 form a big-endian 32-bit pulse count held in an int, so a set top bit in
        // byte 11 makes the count negative. Example: 100000 pulses with a perimeter of 200 give
        // 200 km.
        double mileagekm = (double) getPerimeter() * ((getValueByIndex(14) & 0xFF) | (getValueByIndex(13) & 0xFF) << 8 | (getValueByIndex(12) & 0xFF) << 16 | (getValueByIndex(11) & 0xFF) << 24) * 0.01 / 1000;

        return mileagekm;
    }

    /**
     * 15 电池电压  单位(v)
     */
    public double getVotage() {
        // Only the low two bits of byte 15 belong to the voltage, because its upper bits carry the
        // lamp flags. Example: 0x01, 0x2C give 300, which is 26.25 V.
        double votage = ((byteData[15] & 0x03) << 8 | byteData[16] & 0xFF);
        return votage * 0.0875;
    }

    /**
     * 15 远光灯
     */
    public boolean isHighBeam() {
        return (byteData[15] & 0x80) == 0x80;
    }

    /**
     * 15 左转灯
     */
    public boolean isLeftBeam() {
        return (byteData[15] & 0x40) == 0x40;
    }

    /**
     * 15 右转灯
     */
    public boolean isRightBeam() {
        return (byteData[15] & 0x20) == 0x20;
    }

    /**
     * 17 油位值   实际电压
     */
    public double getOilLevel() {
        double oilLevel = ((byteData[17] & 0x03) << 8 | byteData[18] & 0xFF);
        return oilLevel * 0.0355;
    }

    /**
     * 19 水温  实际电压
     */
    public double getWaterTemp() {
        double waterTemp = ((byteData[19] & 0x03) << 8 | byteData[20] & 0xFF);
        return waterTemp * 0.0355;
    }

    /**
     * 20 档位
     */
    public int getGear() {
        // The gear is the low six bits of byte 21 and is reported only while the start flag in
        // byte 22 is set; otherwise the fixed value 7 is returned.
        return isQidong() ? byteData[21] & 0x3F : 7;
    }

    /**
     * 21 射防（喇叭）
     */
    public boolean isShefang() {
        return (byteData[22] & 0x80) == 0x80;
    }

    /**
     * 21 启动（右边按钮）
     */
    public boolean isQidong() {
        return (byteData[22] & 0x40) == 0x40;
    }

    /**
     * 21 寻车
     */
    public boolean isXunche() {
        return (byteData[22] & 0x20) == 0x20;
    }

    /**
     * 21 报警
     */
    public boolean isBaojing() {
        return (byteData[22] & 0x10) == 0x10;
    }

    /**
     * 21 震动
     */
    public boolean isZhengdong() {
        return (byteData[22] & 0x08) == 0x08;
    }

    /**
     * 21 修改密码
     */
    public boolean isChangePassword() {
        return (byteData[22] & 0x04) == 0x04;
    }

    /**
     * 21 选择火输出模式
     */
    public int getFireMode() {
        return (byteData[22] & 0x02) == 0x02 ? MODEHEIXIAZI : MODEFANGDAO;
    }

    /**
     * 22 RPM调节参数(拧把、油门)
     */
    public int getRpmParma() {
        return byteData[23] & 0xFF;
    }

    /**
     * 27 帧尾校验和
     */
    public int checkData() {
        return byteData[27] & 0xFF;
    }

    /**
     * 数据校验
     */
    public byte checkAll() {
        // XORs bytes 2-26 for comparison with byte 27. The result is a signed byte while checkData
        // returns 0-255, so mask it with 0xFF before comparing: 0x9A is -102 here but 154 there.
        return (byte) (byteData[2] ^
                byteData[3] ^
                byteData[4] ^
                byteData[5] ^
                byteData[6] ^
                byteData[7] ^
                byteData[8] ^
                byteData[9] ^
                byteData[10] ^
                byteData[11] ^
                byteData[12] ^
                byteData[13] ^
                byteData[14] ^
                byteData[15] ^
                byteData[16] ^
                byteData[17] ^
                byteData[18] ^
                byteData[19] ^
                byteData[20] ^
                byteData[21] ^
                byteData[22] ^
                byteData[23] ^
                byteData[24] ^
                byteData[25] ^
                byteData[26]);
    }

    public void parseData(byte[] data) {
        // Keeps the caller's array itself, so later changes to that array show through the
        // getters, which index up to byte 27.
        byteData = data;
    }

    public void setFrontData(byte[] data) {
        // Copies data[0..19]. setEndData fills bytes 20-27, so the two halves may arrive in either
        // order.
        for (int i = 0; i < 20; i++) {
            byteData[i] = data[i];
        }
    }

    public void setEndData(byte[] data) {
        for (int i = 0; i < 8; i++) {
            byteData[i + 20] = data[i];
        }
    }

    public byte[] getData() {
        return byteData;
    }


    private int getValueByIndex(int index) {
        // Returns the raw signed byte, so callers mask it with 0xFF. A null or too-short buffer
        // yields 0 instead of an exception.
        return byteData != null && byteData.length > index ? byteData[index] : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(byteData.length);
        for (int j = 0; j < byteData.length; j++) {
            stringBuilder.append(String.format("%02X ", byteData[j]));
        }
        return stringBuilder.toString();
    }
}
