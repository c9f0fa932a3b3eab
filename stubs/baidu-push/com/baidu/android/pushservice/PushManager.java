/*
 * Stand-in for the Baidu cloud push SDK, which no registry serves: it binds this install
 * on the device itself, with no push server, and hands the bind result to the app's
 * PushMessageReceiver as the SDK would. Only the members the app calls are here.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    /** Error code of a bind without an api key. */
    public static final int ERROR_NO_API_KEY = 10001;

    /**
     * Binds this install for the api key and broadcasts the result to the app's receiver. The user
     * and channel ids are made on the first bind and kept for later ones.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences ids = context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE);
            if (!ids.contains(PushMessageReceiver.EXTRA_USER_ID)) {
                ids.edit().putString(PushMessageReceiver.EXTRA_USER_ID, newId())
                        .putString(PushMessageReceiver.EXTRA_CHANNEL_ID, newId()).commit();
            }
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                    .putExtra(PushMessageReceiver.EXTRA_APP_ID, Integer.toString(apiKey.hashCode() & 0x7fffffff))
                    .putExtra(PushMessageReceiver.EXTRA_USER_ID, ids.getString(PushMessageReceiver.EXTRA_USER_ID, null))
                    .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, ids.getString(PushMessageReceiver.EXTRA_CHANNEL_ID, null));
        }
        context.sendBroadcast(intent);
    }

    private static String newId() {
        return Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    }
}
