// Stand-in for Walle's WalleChannelReader (APK channel block reader, not served): the APK carries no channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }

    public static String get(Context context, String key) {
        return null;
    }
}
