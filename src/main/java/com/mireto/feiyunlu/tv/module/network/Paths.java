/*
 * Keeps the server addresses as mutable static fields, so readers see whatever was assigned last.
 * The Biz classes join NEWBASEPATH with their endpoint inside their constructors. A later change
 * to it therefore does not reach Dao objects that already exist.
 */
package com.mireto.feiyunlu.tv.module.network;

/**
 * Server addresses. DYANMIC_URL names the host config, and WelcomeActivity replaces BASEPATH,
 * NEWBASEPATH and SOCKET_URL with what that config returns; DYANMIC_URL and the two push-line hosts
 * are the settings, and may name a server on any host and port. Every base path ends with "/".
 */
public class Paths {
    /** 主机配置地址 */
    public static String DYANMIC_URL = "http://127.0.0.1:8866/api/host/config";

    /**
     * Endpoints are joined by plain concatenation, such as NEWBASEPATH + "api/earning/card_info",
     * so the base's final "/" separates the segments. SOCKET_URL is used without one.
     */
    public static String BASEPATH = "http://127.0.0.1:8866/";
    public static String NEWBASEPATH = "http://127.0.0.1:8866/";
    /** 弹幕地址, host.danmu */
    public static String SOCKET_URL = "http://127.0.0.1:8866";

    /** The hosts of the two push lines that NetTestManager pings to choose the default line. */
    public static String QINIU_LINE_HOST = "qiniu-line.example";
    public static String KSYUN_LINE_HOST = "ksyun-line.example";

    /** Derived from BASEPATH by WelcomeActivity.initHost. */
    public static String BASEPATH2 = "";
    public static String BASEPATH_2 = "";
    public static String BASEPATH_3 = "";
    public static String BASEPATH_4 = "";

    /** With ISTEST / IS_DANMU_TEST set, these replace the addresses from the host config. */
    public static boolean ISTEST = false;
    public static boolean IS_DANMU_TEST = false;
    public static String TEST_PATH = "http://127.0.0.1:8866/";
    public static String TEST_SOCKET_URL = "http://127.0.0.1:8866";
}
