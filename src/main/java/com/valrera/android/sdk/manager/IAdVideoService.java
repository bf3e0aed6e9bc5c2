/*
 * Common surface of the video ad managers, so MainActivity can wire each one to a button through a
 * single method.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

public interface IAdVideoService {

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listner);

    void clearPlay();

    void preLoad();

    String getVideoType();

    String checkAdStatus();
}
