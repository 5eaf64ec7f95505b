/*
 * Reads text, key-value pairs and images from app assets or from a file path. Each method catches
 * its own I/O failures and prints them. It then returns a fallback instead of throwing: an empty
 * or partial map, an empty, partial or null string, or a null drawable.
 */
package com.obnetia.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FileUtil {
	private static String sLogTag = FileUtil.class.getSimpleName();

	/**
	 * Treats each line of the asset as its own XML document and maps each start tag's name to its
	 * text, so an element must open and close on one line. A line "<key>value</key>" adds key to
	 * value, and a repeated name keeps the last value. A line that fails to parse stops the
	 * reading, and the pairs gathered so far are returned.
	 */
	public static Map<String, String> readXML(Context context, String fileName) {
		Map<String, String> params_map = new HashMap<String, String>();
		try (InputStream is = context.getAssets().open(fileName)) {
			BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str = bf.readLine();
			while (str != null) {
				ByteArrayInputStream str_is = new ByteArrayInputStream(str.getBytes("UTF-8"));
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(str_is, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						params_map.put(parser.getName(), parser.nextText());
					}
					eventType = parser.next();
				}
				str = bf.readLine();
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params_map;
	}
	
	
	/**
	 * Joins all lines of the asset with the line breaks dropped; on failure the text read so far,
	 * possibly "", is returned.
	 */
	public static String readFileToString(Context context, String fileName) {
		String result = "";
		try {
			InputStream is = context.getAssets().open(fileName);
			BufferedReader bf = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String str = bf.readLine();
			while (str != null) {
				result += str;
				str = bf.readLine();
			}
			bf.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		result.replace("/n", "").replace(" ", "").replace("/t", "");
		return result;
	}
	
	/**
	 * Reads the file into a byte array sized by its length and decodes it with the default
	 * charset. A missing file gives "", and another I/O error gives null.
	 */
	public static String getStringFromFile(String fileName)
	{
		String ret = null;
		RandomAccessFile inout = null;
		try
		{
			inout = new RandomAccessFile(fileName, "r");
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
			return "";
		}
		byte[] buffer;
		try
		{
			buffer = new byte[(int)inout.length()];
			inout.read(buffer);
			inout.close();
			ret = new String(buffer);
		} catch(IOException e)
		{
			e.printStackTrace();
			ret = null;
		}
		
		return ret;
	}

	/**
	 * 从asset文件中读数据
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getStringFromAssetFile(Context context,
			String fileName) {
		// Returns "" for a null context or an asset that cannot be opened; the stream is read byte
		// by byte and then closed.
		if (context == null) {
			return "";
		}
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (is == null) {
			return "";
		}
		
		ByteArrayOutputStream  byteout = new ByteArrayOutputStream();
		
		int i = -1;
		try {
			while ((i = is.read()) != -1) {

				byteout.write(i);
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
		
		// Decodes the collected bytes with the platform default charset.
		return byteout.toString();
	}
	
	/***
	 * 	从Assets中读取图片
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static Drawable getDrawableFromAsset(Context context,String fileName){
		// Returns null when the asset cannot be opened or does not decode as an image;
		// try-with-resources closes the stream in both cases.
		Drawable drawable;
		Bitmap bitmap;
		try (InputStream is = context.getAssets().open(fileName))
		{
			bitmap = BitmapFactory.decodeStream(is);
			if(bitmap!=null){
				drawable = new BitmapDrawable(bitmap);
				return drawable;
			}
		} catch(IOException e)
		{
			e.printStackTrace();
			
		}
		return null;
	}
	
	
	
	
	
}
