package com.soldeno.hifusion.http;

/**
 * <p>
 * 标  题: hos请求用设置信息
 * 功  能: 记录hos请求用设置信息
 * </p>
 */
public class HttpSetting {
	/** 服务器根地址: the system property hidrive.server, read once, else the address below. */
	public static final String SERVER = System.getProperty("hidrive.server",
			"http://203.0.113.10:8089/hidrive");
	/**超时设置*/
	private int timeout = 10000;
	/**是否显示进度*/
	private boolean showProg = true;
	/**显示文字*/
	private String content;
	
	/**
	 * showProg stays true, so a progress dialog is still shown.
	 */
	public HttpSetting(int timeout){
		this.timeout = timeout;
	}
	
	public HttpSetting(int timeout, boolean showProg){
		this.timeout = timeout;
		this.showProg = showProg;
	}
	
	/**
	 * Keeps the 10000 ms timeout, which replaces the callers' 15 or 60 second defaults.
	 */
	public HttpSetting(boolean showProg){
		this.showProg = showProg;
	}
	
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isShowProg() {
		return showProg;
	}

	public void setShowProg(boolean showProg) {
		this.showProg = showProg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
