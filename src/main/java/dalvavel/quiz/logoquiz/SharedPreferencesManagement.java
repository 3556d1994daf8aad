/*
 * Two type tags choose between string and boolean access. Each call opens the default preferences
 * afresh, so callers hold no editor and no state between calls.
 */
package dalvavel.quiz.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Reads and writes the app's default preferences, the same store LogoActivity uses.
@SuppressWarnings("HardCodedStringLiteral")
class SharedPreferencesManagement {

    static final String stringType = "string";
    static final String booleanType = "boolean";

    static Object getSharedPref(Context context, String key, Object default_value, String value_type) {

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Any tag other than booleanType reads a string, so the default must then be a String. The
        // result comes back as Object for the caller to cast.
        if (value_type.equalsIgnoreCase(booleanType)) return current_pref.getBoolean(key, (Boolean) default_value);
        return current_pref.getString(key, (String) default_value);
    }

    static void saveSharedPref(Context context, String key, Object value, String value_type) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Strings are written through toString, so an Integer value is saved as its decimal text.
        // A tag that matches neither type writes nothing, though apply still runs.
        if (value_type.equalsIgnoreCase(stringType)) editor.putString(key, value.toString());
        if (value_type.equalsIgnoreCase(booleanType)) editor.putBoolean(key, (Boolean) value);
        editor.apply();
    }
}
