/*
 * Describes one media entry tied to a trip: the media_img and media_text strings, a position
 * string, and the user, device and trip IDs it belongs to, plus six Ext strings and an int id.
 * Jackson 1 reads and writes these through the annotated setters and the getters. Its
 * Comparator<MediaRecordBean> implementation returns 0 for any pair, and toString lists every
 * field.
 */
package com.soldeno.hifusion.business.travel.domain;

import java.io.Serializable;
import java.util.Comparator;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 培养记录的灵感记录
 */

public class MediaRecordBean implements Serializable,Comparator<MediaRecordBean>{
	
	private static final long serialVersionUID = 1L;
	
	private String media_img;
	private String ext1;
	private String ext5;
	private String create_time;
	private String user_id;
	private String device_num;
	private String media_text;
	private String app_trip_id;
	private String ext2;
	private String latitudeAndLongitude;
	
	public MediaRecordBean() {
		super();
	}
	
	/**
	 * Every parameter has the same name as its field, so each assignment below must keep this.;
	 * without it the parameter would be assigned to itself and the field left null or 0.
	 */
	public MediaRecordBean(String media_img, String ext1, String ext5,String create_time, String user_id, String device_num,
			String media_text, String app_trip_id, String ext2,
			String latitudeAndLongitude, String ext4, String ext3,
			String ext6, int id) {
		super();
		this.media_img = media_img;
		this.ext1 = ext1;
		this.ext5 = ext5;
		this.create_time = create_time;
		this.user_id = user_id;
		this.device_num = device_num;
		this.media_text = media_text;
		this.app_trip_id = app_trip_id;
		this.ext2 = ext2;
		this.latitudeAndLongitude = latitudeAndLongitude;
		this.ext4 = ext4;
		this.ext3 = ext3;
		this.ext6 = ext6;
		this.id = id;
	}

	/**
	 * These fields are declared after the constructor; Java initialises fields regardless of where
	 * they appear in the class, so the constructor above still assigns them normally.
	 */
	private String ext4;
	private String ext3;
	private String ext6;

	/**
	 * A JSON object without an id key leaves this primitive at 0.
	 */
	private int id;
	

	@JsonProperty("media_img")
	public void setMedia_img(String val) {
		this.media_img = val;
	}
	public String getMedia_img() {
		return this.media_img;
	}
	@JsonProperty("ext1")
	public void setExt1(String val) {
		this.ext1 = val;
	}
	public String getExt1() {
		return this.ext1;
	}
	
	@JsonProperty("ext5")
	public void setExt5(String val) {
		this.ext5 = val;
	}
	public String getExt5() {
		return this.ext5;
	}
	
	@JsonProperty("create_time")
	public void setCreate_time(String val) {
		this.create_time = val;
	}
	public String getCreate_time() {
		return this.create_time;
	}
	@JsonProperty("user_id")
	public void setUser_id(String val) {
		this.user_id = val;
	}
	public String getUser_id() {
		return this.user_id;
	}
	@JsonProperty("device_num")
	public void setDevice_num(String val) {
		this.device_num = val;
	}
	public String getDevice_num() {
		return this.device_num;
	}
	@JsonProperty("media_text")
	public void setMedia_text(String val) {
		this.media_text = val;
	}
	public String getMedia_text() {
		return this.media_text;
	}
	@JsonProperty("app_trip_id")
	public void setApp_trip_id(String val) {
		this.app_trip_id = val;
	}
	public String getApp_trip_id() {
		return this.app_trip_id;
	}
	@JsonProperty("ext2")
	public void setExt2(String val) {
		this.ext2 = val;
	}
	public String getExt2() {
		return this.ext2;
	}
	@JsonProperty("latitudeAndLongitude")
	public void setLatitudeAndLongitude(String val) {
		this.latitudeAndLongitude = val;
	}
	public String getLatitudeAndLongitude() {
		return this.latitudeAndLongitude;
	}
	@JsonProperty("ext4")
	public void setExt4(String val) {
		this.ext4 = val;
	}
	public String getExt4() {
		return this.ext4;
	}
	@JsonProperty("ext3")
	public void setExt3(String val) {
		this.ext3 = val;
	}
	public String getExt3() {
		return this.ext3;
	}
	@JsonProperty("ext6")
	public void setExt6(String val) {
		this.ext6 = val;
	}
	public String getExt6() {
		return this.ext6;
	}
	
	@JsonProperty("id")
	public void setId(int val) {
		this.id = val;
	}
	public int getId() {
		return this.id;
	}

	/**
	 * Returns 0 for every pair, so all media records rank equal and a stable sort with this
	 * comparator keeps their existing order.
	 */
	@Override
	public int compare(MediaRecordBean lhs, MediaRecordBean rhs) {
		return 0;
	}
	/**
	 * Lists all 14 instance fields in constructor parameter order, printing null for unset Strings
	 * and 0 for an unset id.
	 */
	@Override
	public String toString() {
		return "MediaRecordBean [media_img=" + media_img + ", ext1=" + ext1
				+ ", ext5=" + ext5 + ", create_time=" + create_time
				+ ", user_id=" + user_id + ", device_num=" + device_num
				+ ", media_text=" + media_text + ", app_trip_id=" + app_trip_id
				+ ", ext2=" + ext2 + ", latitudeAndLongitude="
				+ latitudeAndLongitude + ", ext4=" + ext4 + ", ext3=" + ext3
				+ ", ext6=" + ext6 + ", id=" + id + "]";
	}
	
	
	
}
