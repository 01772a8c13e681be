/*
 * Holds mutable static settings: a debug flag that writeLog reads, the no-network alert text, and
 * the success and token-invalid codes that CheckResult compares against.
 */
package com.alvalix.service;

public class APPConfig {
    public static boolean DEBUG = true;//for develop
    public static String TITLE_ALERT_NO_NETWORK = "";
    public static String MESSAGE_ALERT_NO_NETWORK = "The Internet connection appears to be offline.";

    public static String RETURN_SUCCESS = "0000";
    public static String RETURN_TOKEN_INVALID = "9001";

    public static int REUSLT_SUCCESS = 1;
    public static int TOKEN_INVALID = -4;
}
