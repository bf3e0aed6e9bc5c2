package com.valrera.android.sdk.bean;

/**
 * What one ad show is about; the managers log it and hand it back to the listener as Gson text.
 */
public class AdData {
    private String adSourceId;
    private boolean jumpAd;

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setJumpAd(boolean jumpAd) {
        this.jumpAd = jumpAd;
    }
}
