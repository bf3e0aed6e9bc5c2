/*
 * Lazily created singleton that holds an app Context and a private preferences store named
 * "__common", used to read and write an exit-time string and a first-start flag. setContext must
 * run before any preference method, because the store and its editor stay null until it does.
 */
package com.yc.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用数据
 */
public class CommonData {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    private static volatile CommonData instance;
    private Context context;

    public static CommonData getInstance() {
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("__common", Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
    }

    public Context getContext() {
        return context;
    }

    public void updateExitTime(String exitTime) {
        edit.putString("exit_time", exitTime).apply();
    }

    public String getExitTime() {
        return sharedPreferences.getString("exit_time", "");
    }

    /**
     * Returns true until setFirst has written false, because true is the default for a missing
     * key.
     */
    public boolean getFirst() {
        return sharedPreferences.getBoolean("first_start", true);
    }

    public void setFirst() {
        edit.putBoolean("first_start", false).apply();
    }


}
