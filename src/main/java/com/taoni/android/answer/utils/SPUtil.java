package com.taoni.android.answer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taoni.android.answer.AppApplication;

public class SPUtil {

    private static final String NAME = "answer_sp";
    private static final String ACS_REQUEST_USER_ID = "acs_request_user_id";
    private static final String ACS_REGISTER_TIMER = "acs_register_timer";
    /** How many ads were shown and not played to the end. */
    private static final String AD_COMPLETION_TIMES = "ad_completion_times";

    private static SharedPreferences getSp() {
        return AppApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored user id, or null when none is stored.
     */
    public static String getAcsRequestUserID() {
        return getSp().getString(ACS_REQUEST_USER_ID, null);
    }

    public static long getAcsRegisterTimer() {
        return getSp().getLong(ACS_REGISTER_TIMER, 0L);
    }

    /**
     * True adds one to the count (an ad was shown), false takes one off (it played to the end).
     */
    public static synchronized void putAdCompletionTimes(boolean shown) {
        int times = getSp().getInt(AD_COMPLETION_TIMES, 0);
        getSp().edit().putInt(AD_COMPLETION_TIMES, shown ? times + 1 : times - 1).apply();
    }

    public static void putAdCompletionTimesZero() {
        getSp().edit().putInt(AD_COMPLETION_TIMES, 0).apply();
    }
}
