/*
 * Two static helpers for home-screen shortcuts. One asks the launcher, through a broadcast, to
 * install a shortcut. The other queries the launcher's favorites content provider for a row with a
 * given title.
 */
package com.obnetia.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class ShortCutTool {
    private static final String TAG = "ShortCutTool";

	
	/**
	 * 添加快捷方式
	 *
	 * @param act      Context对象
	 * @param name     快捷方式的名字
	 * @param iconBitmap     快捷方式的Bitmap
	 *
	 * @param shortcutIntent 快捷方式的Intent
	 */
	public static void addShortcut(Context act, String name,  Bitmap iconBitmap, Intent shortcutIntent) {
		// The broadcast is sent only below Android O (API 26); on O and later the method does
		// nothing at all.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {

			Intent localIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			localIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			// A "duplicate" extra of false tells launchers that honour it not to add a second
			// shortcut with the same name.
			localIntent.putExtra("duplicate", false);
			
			/**设置快捷桌面Icon*/
			localIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
			localIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			act.sendBroadcast(localIntent);
		}

	}

    public static boolean isShortCutExist(Context context, String title) {
	    boolean result = false;
	    try {
            final ContentResolver resolver = context.getContentResolver();
            // The authority is looked up from the provider guarded by the current launcher's
            // READ_SETTINGS permission, formed as "<launcher package>.permission.READ_SETTINGS".
            final String AUTHORITY = LauncherUtil.getAuthorityFromPermission(context, LauncherUtil.getCurrentLauncherPackageName(
                    context) + ".permission.READ_SETTINGS");
            StringBuilder sb = new StringBuilder();
            sb.append("content://");
            // When no authority is found, a default is chosen by API level: below 8 it is
            // launcher, from 8 to 18 it is launcher2, and from 19 on it is launcher3.
            if (TextUtils.isEmpty(AUTHORITY)) { //默认的
                if (Build.VERSION.SDK_INT < 8) {
                    sb.append("com.android.launcher.settings");
                } else if (Build.VERSION.SDK_INT < 19) {
                    sb.append("com.android.launcher2.settings");
                } else {
                    sb.append("com.android.launcher3.settings");
                }
            } else {
                DcLogUtil.d("authority="+AUTHORITY);
                sb.append(AUTHORITY);
            }

            sb.append("/favorites?notify=true");
            final Uri CONTENT_URI = Uri.parse(sb.toString());
            // The title must match exactly, and any matching row means the shortcut exists. Any
            // exception, such as a missing read permission, is caught, and the result stays false.
            Cursor c = resolver.query(CONTENT_URI, null, "title=? ", new String[]{title}, null);
            result = c != null && c.getCount() > 0;
            if (null != c && !c.isClosed()) {
                c.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        DcLogUtil.d("result isShortCutExist="+result);
        return result;
    }
}
