package com.taoni.android.answer;

public class AppConstant {
    /**
     * When true, every ad show is a TextWatchAdDialog instead of an ad.
     */
    public static boolean isDebug = false;
}
