package com.taoni.android.answer.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.hnzy.feichang.R;

/**
 * Stands in for an ad while AppConstant.isDebug is set: its text names the ad, and its three
 * buttons (skip, watched to the end, load failed) each call the listener and close the dialog.
 */
public class TextWatchAdDialog extends Dialog {

    /** By layout change: 1 full-screen video, 2 rewarded video, 3 interstitial. */
    private static final int[] AD_TYPE_TEXTS = {
            R.string.watch_ad_full_video, R.string.watch_ad_reward_video, R.string.watch_ad_interstitial};

    private final TextView tvAdType;
    private OnListener onListener;

    public TextWatchAdDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        setContentView(R.layout.dialog_text_watch_ad);
        setCancelable(false);
        tvAdType = findViewById(R.id.tv_ad_type);
        findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onListener.OnClickJumpVideo();
            }
        });
        findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onListener.OnClickComplete();
            }
        });
        findViewById(R.id.btn_load_failed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onListener.OnClickAdLoadFaile();
            }
        });
    }

    public void setLayoutChange(int type) {
        tvAdType.setText(AD_TYPE_TEXTS[type - 1]);
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public interface OnListener {
        void OnClickJumpVideo();

        void OnClickComplete();

        void OnClickAdLoadFaile();
    }
}
