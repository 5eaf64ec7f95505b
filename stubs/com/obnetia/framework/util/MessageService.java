// Stand-in for the message-push connection (not served): connects to nothing.
package com.obnetia.framework.util;

import android.content.Context;

public class MessageService {

    public static void getConnect(Context context) {
    }
}
