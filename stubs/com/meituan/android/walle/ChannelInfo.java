// Stand-in for Walle's ChannelInfo (APK channel block reader, not served): never created here.
package com.meituan.android.walle;

public class ChannelInfo {
}
