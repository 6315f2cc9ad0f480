package com.lorvabex.oneshot.utils

import android.content.SharedPreferences

/**
 * Boolean flags of the app over one SharedPreferences store.
 */
class SharedPreference(val preferenceRef: SharedPreferences) {

    fun getBoolean(key: String): Boolean {
        return preferenceRef.getBoolean(key, false)
    }

    fun setBoolean(key: String, value: Boolean) {
        preferenceRef.edit().putBoolean(key, value).apply()
    }
}
