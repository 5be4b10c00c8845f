/*
 * Holds app-wide settings: the web portal base URL, the text charset name and the splash delay.
 */
package com.eltetro.android.constant;

public final class AppConstant {
    public static final String APP_WEB_URL = "http://webportal.example";

    public static final String DEFAULT_CHARSET = "utf-8";

    public static final int SPLASH_DELAY_TIME = 5000;
}
