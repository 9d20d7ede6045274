/*
 * Wraps the private preferences file named dataUser as a lazily created single instance that
 * stores and reads string values by key. getInstance must be called with a Context before any
 * other member is used; later calls return the same instance and ignore the Context they pass.
 */
package ir.bravovik.pardone.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private SharedPreferences sharedPreferences;
    private static SharedPref dataUser;
    private static final String COUNT = "count";

    public static SharedPref getInstance(Context context) {
        if (dataUser == null) {
            dataUser = new SharedPref(context);
        }
        return dataUser;
    }

    private SharedPref(Context context) {
        this.sharedPreferences = context.getSharedPreferences("dataUser", Context.MODE_PRIVATE);
    }

    public void saveData(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is stored before
        // saveData returns.
        editor.commit();
    }

    public String getData(String key) {
        // A missing key yields an empty string rather than null.
        String result = "";
        if (sharedPreferences != null) {
            result = sharedPreferences.getString(key, "");
        }
        return result;
    }

    public void clearData() {
        dataUser.saveData("userStatus", "");
    }

    public void setCount() {

    }

}
