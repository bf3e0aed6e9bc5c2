/* Stand-in for the mediation ad SDK: a plain replacement, no real ads are served. */
package com.bytedance.msdk.api;

public class AdError {
    /** The stand-in's failures: the device has no network, */
    public static final int ERROR_CODE_NETWORK_ERROR = 40000;
    /** a load before the config has loaded, */
    public static final int ERROR_CODE_CONFIG_NOT_LOADED = 40001;
    /** a show on an activity that is finishing. */
    public static final int ERROR_CODE_SHOW_FAIL = 40002;

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
