/*
 * Hands out message codes: static initializers run top to bottom, so each constant takes the next
 * BASE_MARK value. WelCome_Finish is 0x00FF001E, Main_Auto 0x00FF001F, DownMerchantQrCode
 * 0x00FF002A.
 */
package com.dalrafen.scrollplayer.util;

public class WhatConfig {
    /**
     * Inserting or reordering constants shifts every later value. They are not compile-time
     * constants, so they cannot be switch case labels.
     */
    private static int BASE_MARK = 0x00FF001E;

    public static final int WelCome_Finish = BASE_MARK++;
    public static final int Main_Auto = BASE_MARK++;
    public static final int APK_INSTALL = BASE_MARK++;
    public static final int SD_Enough = BASE_MARK++;

    public static final int Update_Progress = BASE_MARK++;

    public static final int APK_DOWN = BASE_MARK++;
    public static final int APK_TITLE_DOWN = BASE_MARK++;

    public static final int SEND_TO_ADVERT_PLAYER = BASE_MARK++;
    public static final int ReuqestResfreShWel = BASE_MARK++;
    public static final int BindMerchat = BASE_MARK++;

    public static final int DeleteScreenPass = BASE_MARK++;
    public static final int GetToken = BASE_MARK++;

    public static final int DownMerchantQrCode = BASE_MARK++;


    public static final int ReadNetTxt = BASE_MARK++;

    public static final int SystemReset = BASE_MARK++;
    public static final int SystemRestart = BASE_MARK++;
    public static final int ResetGallery = BASE_MARK++;
    public static final int COUNT_DOWNTIME_FINISH = BASE_MARK++;
}
