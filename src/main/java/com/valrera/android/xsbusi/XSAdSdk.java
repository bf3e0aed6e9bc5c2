package com.valrera.android.xsbusi;

import com.valrera.android.sdk.bean.AdData;

import java.util.Collections;
import java.util.Set;

public class XSAdSdk {

    /**
     * Load-failure codes that mean no ad was there to show, as opposed to a failed request. "10000"
     * is the debug dialog's load-failure code.
     */
    private static final Set<String> MIND_ERROR_CODES = Collections.singleton("10000");

    public static boolean isMindError(String code) {
        return MIND_ERROR_CODES.contains(code);
    }

    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void adShow(AdData adData);

        void reward(boolean success, AdData adData);

        void error(String code, AdData adData);
    }
}
