/*
 * Local storage over one private SharedPreferences file. Strings and booleans are stored directly.
 * Maps and lists are stored as JSON text under their own key, so getString returns that text. The
 * item helpers read the whole map or list, change it and write it back. Encrypted maps use AES/CBC
 * with a 16-byte random IV placed before the ciphertext, a key derived from the password by
 * SHA-256, and Base64 text. getDecryptMap and getMap return null when data is missing or
 * unreadable, while setEncryptMap and getList throw instead.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivania.core.base.FYAPP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储（SharedPreferences）。列表与 Map 以 JSON 文本存放在各自的 key 下，getString 也可读取。
 * 加密 Map：AES/CBC，密钥为密码的 SHA-256，随机 IV 置于密文前，Base64 存放。
 */
public class FYStorageUtils {

    private static final String PREFS_NAME = "fy_core_storage";

    public FYStorageUtils() {
    }

    private SharedPreferences prefs() {
        // Looked up on each call; Android caches preferences by name, so every instance shares the
        // same store.
        return FYAPP.getInstance().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // An absent key reads as "", so absent and a stored empty string look the same.
        return prefs().getString(key, "");
    }

    public void setString(String key, String val) {
        // commit writes to disk before returning, so the value is saved when the call ends.
        prefs().edit().putString(key, val).commit();
    }

    public boolean getBool(String key) {
        return prefs().getBoolean(key, false);
    }

    public void setBool(String key, boolean val) {
        prefs().edit().putBoolean(key, val).commit();
    }

    public void removeValue(String key) {
        prefs().edit().remove(key).commit();
    }

    /** null when absent or unreadable; nested objects come back as HashMap */
    public Map getMap(String key) {
        // Absent, empty or non-object text all give null via parseMap.
        return parseMap(getString(key));
    }

    public void setMap(String key, Map map) {
        // Stored as JSON text, for example {"a":"1"}, which getString can also read.
        setString(key, new JSONObject(map).toString());
    }

    public Map getDecryptMap(String key, String password) {
        String text = getString(key);
        if (FYStringUtils.isEmpty(text)) {
            return null;
        }
        try {
            // The first 16 bytes are the IV and the rest is the ciphertext, matching what
            // setEncryptMap writes.
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Data shorter than 16 bytes fails here; a wrong password or altered text usually
            // fails the padding check. Each lands in the catch and gives null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(password), new IvParameterSpec(data, 0, 16));
            return parseMap(new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public void setEncryptMap(String key, Map map, String password) {
        try {
            byte[] iv = new byte[16];
            // A fresh IV on every save means the same map encrypts to different text each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(password), new IvParameterSpec(iv));
            // PKCS5 padding rounds the body up to a multiple of 16 bytes, so a 20-byte JSON text
            // becomes 32.
            byte[] body = cipher.doFinal(new JSONObject(map).toString().getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(body, 0, data, iv.length, body.length);
            setString(key, Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (Exception e) {
            // Unlike reading, a failure to encrypt is thrown rather than hidden.
            throw new IllegalStateException(e);
        }
    }

    public String getMapItem(String mapKey, String itemKey) {
        Map map = getMap(mapKey);
        Object value = map == null ? null : map.get(itemKey);
        // Values come back as text, for example the number 3 gives "3"; an absent map or key gives
        // null.
        return value == null ? null : String.valueOf(value);
    }

    public void setMapItem(String mapKey, String itemKey, String val) {
        Map map = getMap(mapKey);
        if (map == null) {
            // Absent or unreadable stored text is replaced by a new map holding only this item.
            map = new HashMap();
        }
        map.put(itemKey, val);
        // The whole map is rewritten on every item change.
        setMap(mapKey, map);
    }

    /** empty when absent; throws when the stored text is not a list */
    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        String text = getString(key);
        if (FYStringUtils.isEmpty(text)) {
            // An absent key gives an empty, modifiable list.
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // Stored text that is not a JSON array, such as a map saved under this key, throws
            // instead of giving an empty list.
            throw new IllegalStateException(e);
        }
        return list;
    }

    public void setList(String key, List list) {
        setString(key, new JSONArray(list).toString());
    }

    /** appends; duplicates are kept */
    public void setListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        list.add(item);
        // getList returns a new list, so it has to be written back for the change to persist.
        setList(listKey, list);
    }

    public void removeListItem(String listKey, String item) {
        List<String> list = getList(listKey);
        // remove drops only the first equal item; a missing item leaves the list unchanged, but it
        // is still written back.
        list.remove(item);
        setList(listKey, list);
    }

    private static SecretKeySpec secretKey(String password) throws Exception {
        // SHA-256 gives 32 bytes, so the key is AES-256; a null password derives the same key as
        // "".
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(FYStringUtils.clearNull(password).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }

    private static Map parseMap(String text) {
        if (FYStringUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A parse failure or text that is not a JSON object gives null.
            return toMap(new JSONObject(text));
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap toMap(JSONObject obj) {
        HashMap map = new HashMap();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // Each value is converted recursively, so nested objects and arrays become plain Java
            // maps and lists.
            map.put(k, toValue(obj.opt(k)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null; other values such as strings and numbers pass
        // through.
        return value == JSONObject.NULL ? null : value;
    }
}
