/*
 * Keeps the users who logged in on this device as a JSON array in a file under the app's files
 * directory, plus checks and masking for names and ID numbers. getAllUserData reads the file;
 * saveDatatoFile reads it again, drops the entry with the same uid and writes the whole array
 * back, so file order is the order of the latest saves. Reads and writes go through x.app(), so
 * xUtils must be initialised first.
 */
package com.obnetia.framework.util;

import org.xutils.x;
import android.content.Context;

import com.obnetia.framework.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class AppUtil {

    private static final String FOLDER = "dcsdk";
    private static final String USER_FILE = "userdata.json";

    private static File userFile(Context context) {
        return new File(new File(context.getFilesDir(), FOLDER), USER_FILE);
    }

    public static void createFirstFolder(Context context) {
        new File(context.getFilesDir(), FOLDER).mkdirs();
    }

    /**
     * 本机登录过的全部用户, 按保存顺序
     */
    public static ArrayList<UserData> getAllUserData(Context context) {
        ArrayList<UserData> list = new ArrayList<>();
        File file = userFile(context);
        // No file yet means no saved users, not an error.
        if (!file.exists()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(FileUtil.getStringFromFile(file.getPath()));
            for (int i = 0; i < array.length(); i++) {
                list.add(UserData.decodeFromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 最近登录的排在最前
     */
    public static ArrayList<UserData> getFilterUserData(ArrayList<UserData> list) {
        ArrayList<UserData> sorted = new ArrayList<>(list);
        // Compares loginTime as strings, largest first; the input list itself is not reordered.
        Collections.sort(sorted, (a, b) -> b.getLoginTime().compareTo(a.getLoginTime()));
        return sorted;
    }

    /**
     * 保存用户, 同一 uid 只留最新一条; null (登出) 不改文件
     */
    public static void saveDatatoFile(UserData data) {
        if (data == null) {
            return;
        }
        ArrayList<UserData> list = getAllUserData(x.app());
        JSONArray array = new JSONArray();
        for (UserData item : list) {
            if (!item.getUid().equals(data.getUid())) {
                array.put(UserData.encodeToJson(item));
            }
        }
        // The saved user goes last, so saving an existing uid again moves it to the end.
        array.put(UserData.encodeToJson(data));
        // The folder may not exist yet on the first save.
        createFirstFolder(x.app());
        try (FileOutputStream out = new FileOutputStream(userFile(x.app()))) {
            out.write(array.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 中文姓名, 可含间隔号
     */
    public static boolean isLegalName(String name) {
        // Length counts the dots too, so a single character fails even though it matches the
        // pattern.
        return name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && name.length() >= 2 && name.length() <= 20;
    }

    /**
     * 证件号只露前 4 位和后 4 位
     */
    public static String idCardNumberHide(String idCard) {
        // Each word character with four word characters on both sides becomes "*": an 18-character
        // number keeps 4 + 4 and masks 10, and eight characters or fewer stay unchanged.
        return idCard.replaceAll("(?<=\\w{4})\\w(?=\\w{4})", "*");
    }
}
