/*
 * Static network-status helpers that all obtain their Context from Utils.getContext(). One opens
 * the wireless settings screen and one reports whether the active network is connected. A View
 * overload reports the same state and, when offline, shows a snackbar whose action opens those
 * settings.
 */
package com.cn.zenlenix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

public class NetworkUtils {
    private NetworkUtils(){
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 打开无线设置
     */
    public static void openWirelessSettings() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets the intent start from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    /**
     * 获取网络信息
     *
     * @return network info
     */
    private static NetworkInfo getActiveNetworkInfo() {
        @SuppressLint("ServiceCast")
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which getConnectState
        // treats as disconnected.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 判断网络连接状态
     *
     * @return is connected
     */
    public static boolean getConnectState() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络连接状态
     *
     * @return is connected
     */
    public static boolean getConnectState(View view) {
        // Returns false right after showing the snackbar; the result does not wait for the user to
        // act on it.
        if (getConnectState()) {
            return true;
        } else {
            SnackBarUtils.showSnackBar(view, "当前没有网络连接", "前去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWirelessSettings();
                }
            });
            return false;
        }
    }
}
