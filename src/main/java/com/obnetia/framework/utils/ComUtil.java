/*
 * Static Android helpers for dialogs and toasts, screen size and orientation, unit conversion,
 * soft-keyboard control, date formatting, version comparison and package lookup. The screen-size
 * helpers build on each other. getWpixels and getHpixels each measure again through
 * getDisplayScreenResolution, which needs an Activity context. The two getFrameLayoutParams
 * overloads combine those results with getOrientation and dip2px. Two static flags, PAYRESULT and
 * payDebug, hold process-wide switches that any caller can read or change through their accessors.
 * Several helpers print or log failures and return a fallback such as "", null or partial text
 * instead of throwing.
 */
package com.obnetia.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.obnetia.framework.util.DcLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComUtil {

	/**
	 * Log tag passed to DcLogUtil by this class.
	 */
	public static final String TAG = "CommonUtil";

	/**
	 * 是否支持以标准方式使用sdk付费
	 */
	private static boolean PAYRESULT = false;

	/**
	 * Writes the shared static flag, which starts false; getPayResult reads the same field with no
	 * synchronization.
	 */
	public static void setPayResult(boolean payResult) {
		PAYRESULT = payResult;
	}

	public static boolean getPayResult() {
		return PAYRESULT;
	}

	/**
	 * Builds and shows a dialog whose 确定 button always appears; the 取消 button appears only when
	 * listener2 is non-null, and an iconId of 0 means no icon. The dialog is already showing when
	 * it is returned, so callers keep it only to dismiss it later.
	 */
	public static AlertDialog showInfoDialog(Context context, String title,
			String msg, int iconId, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listener2, boolean cancelable) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if(iconId != 0){
			dialog.setIcon(iconId);
		}
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", listener);
		if(listener2!=null){
			
			dialog.setNegativeButton("取消", listener2);
		}
	
		dialog.setCancelable(cancelable);
		AlertDialog dia = dialog.create();
		dia.show();
		return dia;
	}

	/***
	 * @param context
	 * @param title
	 * @param msg
	 * @param iconId
	 *            为null的时候不显示icon
	 * @param positiveListener
	 * @param positiveTxt
	 *            肯定按钮的文字。默认:确定
	 * @param negativeListener
	 *            否定按钮的监听。为null的时候不显示否定按钮。
	 * @param negativeTxt
	 *            否定按钮的文字。默认:取消。
	 * @param cancelable
	 *            能否在外面点击取消，返回取消。
	 * @return
	 */
	public static AlertDialog showInfoDialog(Context context, String title,
			String msg, Integer iconId,
			DialogInterface.OnClickListener positiveListener,
			String positiveTxt,
			DialogInterface.OnClickListener negativeListener,
			String negativeTxt, boolean cancelable) {
		// Unlike the int overload, this one skips the icon on a null iconId rather than 0, and an
		// empty or null button text falls back to the default label.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		if (iconId != null) {
			dialog.setIcon(iconId);
		}
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(
				TextUtils.isEmpty(positiveTxt) ? "确定" : positiveTxt,
				positiveListener);
		if (TextUtils.isEmpty(negativeTxt)) {
			negativeTxt = "取消";
		}
		if (negativeListener != null) {
			dialog.setNegativeButton(negativeTxt, negativeListener);
		}
		
		dialog.setCancelable(cancelable);
		AlertDialog dia = dialog.create();
		dia.show();
		return dia;
	}

	/**
	 * Plain short toast; DcToastUtil provides a styled one.
	 */
	public static void showToast(Context context, String content) {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 开启关闭支付测试模式的开关
	 */
	public static boolean payDebug = false;

	/**
	 * Turns the public payDebug flag into the string "1" when it is set and "0" otherwise.
	 */
	public static String getPayDebug() {

		if (payDebug) {
			return "1";
		} else {
			return "0";
		}
	}

	public static void setPayDebug(boolean payDebug) {
		ComUtil.payDebug = payDebug;
	}

	/**
	 * Joins the lines with no separator, because readLine strips line ends, so "a\nb" becomes
	 * "ab". Bytes are decoded with the platform default charset. The finally block closes the
	 * stream, and on a read error the text gathered so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 改变文件的或者文件夹的权限
	 */
	public static void chmod(String permission, String path) {
		try {
			// The process is started but never awaited, and its exit status and output are
			// ignored.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocalMacAddress(Context context) {
		// Reads the MAC from the Wi-Fi service's current connection info and returns "" instead of
		// null when none is reported.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		return info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/**
	 * 获取分辨率
	 * 
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private static String getDisplayScreenResolution(Context context) {

		// Returns "width*height" in pixels, such as "1080*1920", which is the form getWpixels and
		// getHpixels split on '*'. A context that is not an Activity raises a RuntimeException.
		// The width always comes from DisplayMetrics. On SDK 13 the height comes from
		// getRealHeight through reflection, and above 13 from getRawHeight. If that lookup fails,
		// the metrics height is used instead.
		Display display;
		int Wpixels;
		int Hpixels;
		int ver = Build.VERSION.SDK_INT;
		DisplayMetrics dm = new DisplayMetrics();
		try {
			display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
		} catch (Exception ex) {
			throw new RuntimeException("Context 应该是activity");

		}
		display.getMetrics(dm);
		Wpixels = dm.widthPixels;
		Hpixels = dm.heightPixels;
		DcLogUtil.d(TAG, "Run1 first get resolution:" + dm.widthPixels + " * "
				+ dm.heightPixels+ ", ver " +ver);

		if (ver < 13) {
			Hpixels = dm.heightPixels;
		} else if (ver == 13) {

			try {

				Method mt = display.getClass().getMethod("getRealHeight");
				Hpixels = (Integer) mt.invoke(display);
			} catch (Exception e) {
				return Wpixels + "*" + dm.heightPixels;
			}

		} else if (ver > 13) {
			try {

				Method mt = display.getClass().getMethod("getRawHeight");
				Hpixels = (Integer) mt.invoke(display);

			} catch (Exception e) {
				return Wpixels + "*" + dm.heightPixels;
			}
		}

		
		DcLogUtil.d(TAG, "Run2 Calibration  resolution:"+ Wpixels + "*" + Hpixels);
		return Wpixels + "*" + Hpixels;
	}

	/**
	 * 获取分辨率宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getWpixels(Context context) {
		// Parses the part before '*', so "1080*1920" gives 1080. Each call measures the display
		// again.
		String screen = getDisplayScreenResolution(context);
		return Integer.valueOf(screen.substring(0, screen.indexOf("*")));
	}

	/**
	 * 获取分辨率高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getHpixels(Context context) {
		// Parses the part after '*', so "1080*1920" gives 1920.
		String screen = getDisplayScreenResolution(context);
		return Integer.valueOf(screen.substring(screen.indexOf("*") + 1));
	}

	/**
	 * 获取系统当前时间
	 * 
	 * @return 系统当前时间， 格式：UNIX 时间戳 （int）
	 */
	public static int getTime() {
		Time time = new Time("GMT+8");
		time.setToNow();
		// Epoch milliseconds divided by 1000, giving seconds truncated into an int.
		int s = (int) (time.toMillis(true) / 1000);
		return (s == 0) ? 0 : s;
	}
	
	public static String getBrand() {
		// MODEL is static on Build, so this instance only serves as the access path; the result is
		// the device model name.
		Build bt = new Build();
		return bt.MODEL;
	}
	
	
	/**
	 * Ends the app from a background thread after a one-second pause. On SDK versions above 7 it
	 * opens the home screen and then calls System.exit(0). On older versions it asks
	 * ActivityManager to restart the package. Any exception, including an interrupted sleep, is
	 * swallowed.
	 */
	public static void killSDK(final Context mContext){
		Runnable killTask = new Runnable() {
			public void run() {
				int ver = Build.VERSION.SDK_INT;
				try {
					Thread.sleep(1000);
					if (ver > 7) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(intent);

						System.exit(0);
					} else {
						ActivityManager am = (ActivityManager) mContext
								.getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(mContext.getPackageName());
					}
				} catch (Exception e) {
				}

			}

		};
		new Thread(killTask).start();
	}
	
	/***
	 * <p>Description:比较两个版本号大小</p>
	 * @param preversion
	 * @param curversion
	 * @return
	 */
	public static boolean compareVersion(String preversion, String curversion) {
		// True when curversion is newer than preversion. Dot-separated parts are compared in pairs
		// up to the shorter length, as integers when both parse and by String.compareTo otherwise.
		// The first larger current part gives true and the first smaller one gives false. For
		// example, pre "1.9" and cur "1.10" give true because 10 > 9; pre "1.2" and cur "1.2.0"
		// give true; equal strings give false.
		boolean isneedupdate = false;
		String[] curstrs = curversion.split("\\.");
		String[] prestrs = preversion.split("\\.");
		int minlen = 0;
		if(curstrs.length > prestrs.length){
			minlen = prestrs.length;
		}else{
			minlen = curstrs.length;
		}
		for(int i = 0 ; i < minlen ; i ++){
			try
			{
				int curint = Integer.valueOf(curstrs[i]);
				int preInt = Integer.valueOf(prestrs[i]);
				if(curint > preInt){
					isneedupdate = true;
					break;
				}
				if(curint < preInt){
					return false;
				}
			}catch(Exception e){//根据字典顺序去比较
				int ret = curstrs[i].compareTo(prestrs[i]);
				if(ret > 0){
					isneedupdate = true;
					break;
				}
				if(ret < 0){
					return false;
				}
			}
					
		}
		
		 // After a break the result is already true. Otherwise every shared part was equal, and
		 // only a longer current version counts as newer.
		 if(curstrs.length > prestrs.length){
				isneedupdate = true;
			}

		return isneedupdate;
	}
	
	
	/***
	 * @return 获取当前设备的方向。
	 * @see android.content.res.Configuration#ORIENTATION_UNDEFINED
	 * @see android.content.res.Configuration#ORIENTATION_LANDSCAPE
	 * @see android.content.res.Configuration#ORIENTATION_PORTRAIT
	 * @see android.content.res.Configuration#ORIENTATION_SQUARE
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}
	
	/***
	 * 显示输入法
	 * @param context
	 * @param editText
	 */
	public static void showInput(final Context context,final EditText editText){
		// The field is focused before the keyboard is requested, and the cursor is then placed
		// after the last character.
		editText.requestFocus();//获得焦点
		    InputMethodManager  imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    imm.showSoftInput(editText, 0);
		    editText.setSelection(editText.getText().toString().length());//保证光标显示在最后
		
	}
	
	
	/***
	 * 隐藏输入法
	 * @param act
	 */
	public static void hideInput(Activity act){
		// Uses whichever view currently has focus; if none does, the overload below returns
		// without doing anything.
		hideInput(act,act.getCurrentFocus());
	}
	
	/***
	 * 隐藏输入法
	 * @param act
	 * @param view
	 */
	public static void hideInput(Activity act, View view){
		// A null view has no window token to hide the keyboard from.
		if(view==null){
			return;
		}
		InputMethodManager  imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	

	
	public static String getDateStr(Date date,String format){
		// A new formatter is built per call from the given pattern; for example, "yyyy-MM-dd"
		// gives year, month and day.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}
	
	public static Date getDate(String strDate,String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// Stays null, and is returned as null, when strDate does not match format; the
		// ParseException is only printed.
		Date date=null;
		try {
			date = dateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
		
	}
	/**
	 * Full-screen params minus a margin on each side. In landscape the height loses twice
	 * landscapehdp and the width loses twice portraitwdp. In portrait the height loses twice
	 * portraithdp and the width loses twice landscapewdp. Any other orientation keeps the full
	 * screen. Example: portrait 1080x1920 at density 3, with portraithdp 20 and landscapewdp 10,
	 * gives 1020 by 1800.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(Context context,int portraitwdp,int portraithdp,int landscapehdp,int landscapewdp,int gravity){

		FrameLayout.LayoutParams params;
		int wpixels = getWpixels(context);
		int hpixels = getHpixels(context);		
		int ori = getOrientation(context);
		if(ori==Configuration.ORIENTATION_LANDSCAPE){
			hpixels = hpixels - ComUtil.dip2px(context, landscapehdp)*2;
			wpixels = wpixels - ComUtil.dip2px(context,portraitwdp)*2;
		}else if(ori==Configuration.ORIENTATION_PORTRAIT){
			hpixels = hpixels - ComUtil.dip2px(context, portraithdp)*2;
			wpixels = wpixels - ComUtil.dip2px(context,landscapewdp)*2;			
		}
		params = new FrameLayout.LayoutParams(wpixels,hpixels);
		params.gravity = gravity;
		return params;
	}
	
	
	/**
	 * Scales the screen size by fractions and truncates to int. Landscape uses portraitwPercent
	 * and portraithPercent, portrait uses landscapewPercent and landscapehPercent, and other
	 * orientations keep the full size. Example: portrait 1080x1920 with 0.8 and 0.5 gives 864 by
	 * 960.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParams(Context context,double portraitwPercent,double landscapewPercent,double portraithPercent,double landscapehPercent,int gravity){

		FrameLayout.LayoutParams params;
		int wpixels = getWpixels(context);
		int hpixels = getHpixels(context);		
		int ori = getOrientation(context);
		if(ori==Configuration.ORIENTATION_LANDSCAPE){
			hpixels = (int) (hpixels*portraithPercent);
			wpixels = (int)(wpixels*portraitwPercent);
		}else if(ori==Configuration.ORIENTATION_PORTRAIT){
			hpixels =(int) (hpixels*landscapehPercent);
			wpixels =(int) (wpixels*landscapewPercent);			
		}
		params = new FrameLayout.LayoutParams(wpixels,hpixels);
		params.gravity = gravity;
		return params;
	}
	
	public static WebView getWebview(Activity activity,String url){
		// The view starts loading url here but is not attached to any layout.
		WebView wv = new WebView(activity);
		wv.loadUrl(url);
		return wv;
		
	}
	
	
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) { 
	    // applyDimension multiplies by the display density, and the cast truncates without
	    // rounding, so 10.5 dp at density 1.5 gives 15, not 16.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}
	
	
	/** 
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素) 
	 */  
	public static int sp2px(Context context, float spValue) { 
	    final float scale = context.getResources().getDisplayMetrics().scaledDensity; 
	    // scaledDensity includes the user's font scale, and adding 0.5 before the cast rounds to
	    // the nearest pixel; 14 sp at 2.0 gives 28.
	    return (int) (spValue * scale + 0.5f); 
	}
	
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of the dp conversion, rounded by adding 0.5: 45 px at density 3 gives 15.
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	public static ScrollView scrollView(Activity activity,WebView wv){
		ScrollView sv = new ScrollView(activity);
		sv.setBackgroundColor(Color.WHITE);
		// addView rejects a child that already has a parent, so wv must be unattached.
		sv.addView(wv);
		return sv;		
	}
	
	/**
	 * Example with maxLength 5: "abcde!" becomes "abcde", while "abcdef" stays at six characters.
	 * Any exception is logged and swallowed.
	 */
	public static void setEditTextInputTypeAndMaxlength(Editable text,int maxLength) {
		String editable = "";
		try{
			editable = text.toString();
			int len = editable.length();
			
			if (len > 0) {
		       	// 截取最后一个字符(注：即最近的输入的字符)
				char a = editable.substring(editable.length() - 1,editable.length()).toCharArray()[0];
	            
				// 若最后一个字符为'0'~'9'或'A'~'Z' 或'a'~'z' 或'_'，则忽略；否则在超出最大长度时删除
				if (a >= '0' && a <= '9') {
	            } else if (a >= 'A' && a <= 'Z') {
	            } else if (a >= 'a' && a <= 'z') {
	            } else if (a == '_') {
	            } else {
	            	// len is measured before the delete, so each call removes at most one
	            	// character.
	            	if (len > maxLength) {
	     	        	text.delete(editable.length() - 1, editable.length());
	            	}
	            }
	        }

		} catch(Exception e){
			DcLogUtil.e(TAG, "edittext error");
		}
    }
	
	/***
	 * 判断某个app是否安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context,String packageName){
		boolean isInstalled  = false;
		PackageManager pm = context.getPackageManager();
        try {
            // The flag also matches apps that were uninstalled with their data kept. An unknown
            // package surfaces as NameNotFoundException, which gives false.
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        	isInstalled  = false;
        }
		return isInstalled;
	}


	
}
