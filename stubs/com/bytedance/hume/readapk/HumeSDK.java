package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the attribution SDK that reads a channel written into the APK. Not rebuilt: no
 * channel is ever found, so callers fall back to the manifest channel.
 */
public final class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
