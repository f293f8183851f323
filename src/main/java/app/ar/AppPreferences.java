/*
 * Wraps one private SharedPreferences file: get reads through the typed getter matching the
 * default's runtime type, and put writes through the typed setter matching the value's type and
 * commits at once. The editor is made once in the constructor and reused by every put.
 */
package app.ar;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The default picks the getter, so the stored value must have the same type or
     * SharedPreferences throws ClassCastException. A null or other-typed default reads a string
     * with a null default.
     */
    public Object get(String key, Object defValue) {

        if (defValue instanceof String) {
            return prefs.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long) defValue);
        }

        return prefs.getString(key, null);
    }

    public void put(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else
            editor.putString(key, value.toString());

        editor.commit();
    }
}
