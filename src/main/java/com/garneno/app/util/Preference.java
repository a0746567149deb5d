/*
 * Wraps the app's private shared-preferences file, which holds the login flag, user id, user type,
 * ad flag and country and state codes. Every wrapper reads the same named file, so a value written
 * through one instance is seen by all. Setters use commit(), which writes before returning, so a
 * read straight after a write sees the new value. Getters fall back to false, "" or "0" when a key
 * was never set.
 */
package com.garneno.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preference {

    private SharedPreferences preferences;

    /**
     * Each call builds a new wrapper instead of caching one. This is harmless because the state
     * lives in the shared file, not in the object.
     */
    public static Preference getInstance(Context ctx) {
        return new Preference(ctx);
    }

    private Preference(Context context) {
        preferences = context.getSharedPreferences("GARNENO_APP", Context.MODE_PRIVATE);
    }

    public final boolean isLoggedIn() {
        return preferences.getBoolean("isLogin", false);
    }

    public final void setLoggedIn() {
        preferences.edit().putBoolean("isLogin", true).commit();
    }

    /**
     * Logging out clears the login flag and user id and resets the ad flag to "0". User type and
     * country and state keys are left as they were.
     */
    public final void setLoggedOut() {
        preferences.edit().putBoolean("isLogin", false).putString("user_id", "").putString("is_ad_enabled", "0").commit();
    }

    public final String getUserID() {
        return preferences.getString("user_id", "");
    }

    /**
     * The "0" default matches the value written on logout.
     */
    public final String getIsAdEnable() {
        return preferences.getString("is_ad_enabled", "0");
    }

    public final String getUserCountry() {
        return preferences.getString("country_code", "");
    }

    public final String getUserState() {
        return preferences.getString("state_code", "");
    }

    public final String getUserRegisteredCountry() {
        return preferences.getString("registered_country_code", "");
    }
    public final String getUserCountryName() {
        return preferences.getString("country_name", "");
    }
    public final String getUserType() {
        return preferences.getString("user_type", "");
    }


    public final void setUserID(String userID) {
        preferences.edit().putString("user_id", userID).commit();
    }

    public final void setIsAdEnabled(String isAdEnabled) {
        preferences.edit().putString("is_ad_enabled", isAdEnabled).commit();
    }

    public final void setUserCountry(String userCountry) {
        preferences.edit().putString("country_code", userCountry).commit();
    }

    public final void setUserStateCode(String userState) {
        preferences.edit().putString("state_code", userState).commit();
    }

    public final void setUserRegisteredCountry(String userRegisteredCountry) {
        preferences.edit().putString("registered_country_code", userRegisteredCountry).commit();
    }

    public final void setUserCountryName(String userCountryName) {
        preferences.edit().putString("country_name", userCountryName).commit();
    }
    public final void setUserType(String userType) {
        preferences.edit().putString("user_type", userType).commit();
    }

}
