/*
 * Holds string constants for broadcast messaging: dotted names for a login check and for syncing
 * information, news, system and public messages, plus the JPUSH-prefixed names and the type codes
 * "1", "2" and "3" for information, news and system pushes. Sender and receiver must share the
 * same constant, since a string differing by one character matches nothing.
 */
package com.soldeno.hifusion.receiver;

public class ReceiverConstants {
    /**
     * 登录状态检测
     */
    public static final String RECEIVER_LOGIN_CHECK = "com.ccy.login.check";

    /**
     * 资讯推送
     */
    public static final String RECEIVER_SYNC_INFORMATION = "com.ccy.information.sync";
    /**
     * 新闻推送
     */
    public static final String RECEIVER_SYNC_NEWS = "com.ccy.news.sync";
    /**
     * 系统消息推送
     */
    public static final String RECEIVER_SYNC_NEWS_SYS = "com.ccy.newsyss.sync";
    /**
     * 公共消息推送
     */
    public static final String RECEIVER_SYNC_PUBLIC_NEW = "com.ccy.publicnew.sync";

    /**
     * JPUSH资讯推送
     */
    public static final String RECEIVER_JPUSH_INFORMATION = "com.ccy.jpush.information.sync";
    /**
     * JPUSH新闻推送
     */
    public static final String RECEIVER_JPUSH_NEWS = "com.ccy.jpush.news.sync";

    /**
     * JPUSH资讯类型
     */
    public static final String JPUSH_TYPE_INFORMATION = "1";
    /**
     * JPUSH新闻类型
     */
    public static final String JPUSH_TYPE_NEWS = "2";
    /**
     * JPUSH系统类型
     */
    public static final String JPUSH_TYPE_SYSS = "3";
}
