/*
 * Reads, writes and removes single entries in the private "sp_data" preferences file of the
 * context held by ShellContext. Writes go through EditorApplier, which prefers Editor.apply and
 * falls back to commit when apply cannot be found or invoked. For writes, the runtime type of the
 * value picks the typed put; for reads, the type of the default picks the typed get. A value must
 * therefore be read back with a default of the same type it was stored as.
 */
package app.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tencent.ysdk.shell.framework.ShellContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Saves/retrieves values to/from SharedPreferences
 */
public class PrefsStore {
    private static class EditorApplier {
        /**
         * Looked up once, when the class first loads. A null here means every save uses commit.
         */
        private static final Method applyMethod;

        static {
            applyMethod = findApplyMethod();

        }

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * Any reflection failure falls through to commit, so the edit is still written. When apply
         * succeeds, the method returns without committing.
         */
        public static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }

            editor.commit();
        }
    }

    public static void remove(String key) {
        SharedPreferences prefs = ShellContext.getInstance().getContext()
                .getSharedPreferences("sp_data",
                        android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        EditorApplier.applyOrCommit(editor);
    }

    public static void put(String key, Object value) {
        SharedPreferences prefs =   ShellContext.getInstance().getContext()
                .getSharedPreferences("sp_data",
                        android.content.Context.MODE_PRIVATE);

        Editor editor = prefs.edit();

        // Types are tested in the order String, Integer, Boolean, Float, Long. Anything else is
        // stored as its string form, so a Double 1.5 is saved as "1.5". A null value reaches
        // toString and throws NullPointerException.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, value.toString());

        EditorApplier.applyOrCommit(editor);
    }

    public static Object get(String key, Object def) {
        SharedPreferences preferences =   ShellContext.getInstance().getContext()
                .getSharedPreferences("sp_data",
                        android.content.Context.MODE_PRIVATE);
        // The return type follows the default: get("k", 0) returns an Integer and get("k", "")
        // returns a String. A Double or null default returns null without reading anything. The
        // Double stored by put as "1.5" must be read back with a String default.
        if (def instanceof String) {
            return preferences.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return preferences.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return preferences.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return preferences.getLong(key, (Long) def);
        }

        return null;
    }
}
