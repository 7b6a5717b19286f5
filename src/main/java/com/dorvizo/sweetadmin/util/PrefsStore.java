/*
 * Persists login fields and one serialized list in the private "saveInfo" SharedPreferences file.
 * Strings are written through the shared editor and committed at once. The list is
 * Java-serialized, Base64-encoded and stored as a string by saveObject, and readObject reverses
 * those steps. prefs and editor are static, and getInstance is what fills editor, so callers reach
 * the store only through getInstance before using any setter.
 */
package com.dorvizo.sweetadmin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class PrefsStore {

    private static PrefsStore instance;

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        // A fresh Editor is taken on every getInstance call, while prefs is bound once from the
        // first caller's Context; later contexts are ignored.
        editor = prefs.edit();
        return instance;
    }

    /**
     * These strings are the stored keys; renaming one makes existing saved values unreachable.
     */
    private String firstEnterKey = "firstenter";
    private String usernameKey = "username";
    private String passwordKey = "password";
    private String encodedPasswordKey = "encodepassword";
    private String tokenKey = "token";
    private String baseInfoKey = "baseinfo";


    private String printerListKey = "printerlist";


    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
    }

    public void setUsername(String username) {
        editor.putString(usernameKey, username);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getUsername() {
        return prefs.getString(usernameKey, "");
    }

    public void setPassword(String password) {
        editor.putString(passwordKey, password);
        editor.commit();
    }

    public void setEncodedPassword(String password) {
        editor.putString(encodedPasswordKey, password);
        editor.commit();
    }

    public String getEncodedPassword() {
        return prefs.getString(encodedPasswordKey, "");
    }

    public void setToken(String token) {
        editor.putString(tokenKey, token);
        editor.commit();
    }

    public String getToken() {
        return prefs.getString(tokenKey, "");
    }

    public void setBaseInfo(String userInfo) {
        editor.putString(baseInfoKey, userInfo);
        editor.commit();
    }

    public String getBaseInfo() {
        return prefs.getString(baseInfoKey, "");
    }


    /**
     * A null list is never written, because saveObject returns early, so passing null leaves the
     * stored list unchanged.
     */
    public void setPrinterList(ArrayList<? extends Serializable> list) {
        try {
            saveObject(printerListKey, list);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public <E extends Serializable> ArrayList<E> getPrinterList() {
        try {
            // The cast is unchecked: only the container type is verified here, and the elements
            // are checked only when the caller uses them.
            return (ArrayList<E>) getObject(printerListKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means nothing was stored, an empty string was stored, or the read failed.
        return null;
    }


    private static void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    private static String getString(String key) {
        return prefs.getString(key, "");
    }

    private static <T extends Serializable> T getObject(String key) {
        try {
            return (T) readObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void saveObject(String key, Object obj) throws IOException {
        if (obj == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        //将对象转换成一个能看懂的字符串
        String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        //关闭流
        baos.close();
        oos.close();
        //保存到sharedpreferences
        saveString(key, encoded);
    }

    private static Object readObject(String key) throws IOException, ClassNotFoundException {
        String value = getString(key);
        // A missing key reads back as "" through getString, so it also ends up here as null.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        //读取byte
        byte[] base64 = Base64.decode(value.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = new ObjectInputStream(bais);
        //读取一个对象
        Object object = ois.readObject();
        //关闭流
        bais.close();
        ois.close();
        return object;
    }
}
