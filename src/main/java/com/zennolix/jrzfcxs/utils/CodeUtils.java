/*
 * Fixed integer codes, consecutive from 3300 to 3306, one per permission or setting kind named in
 * the trailing comments. Every value is distinct, so a code identifies exactly one kind.
 */
package com.zennolix.jrzfcxs.utils;

/**
 * 结果码工具类
 */
public class CodeUtils {

    public static final int QUERY_ALL_PACKAGES_CODE = 3300;//获取所有应用列表权限
    public static final int USAGE_STATS_CODE = 3301;//使用情况访问权限
    public static final int OVERLAY_CODE = 3302;//悬浮窗权限
    public static final int BATTERY_CODE = 3303;//电池权限
    public static final int AUTO_START_CODE = 3304;//自启动权限
    public static final int NOTIFICATION_CODE = 3305;//通知权限
    public static final int KILL_BACKGROUND_PROCESS = 3306;//结束后台进程
}
