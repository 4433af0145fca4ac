/*
 * The app's SharedPreferences: one file, reached without a Context argument. The application is
 * looked up once, on first use, through ActivityThread.currentApplication(), so it works from any
 * object initialised after the application has been created.
 */
package com.velvania.shopper.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object Share {

    const val PREFERENCES_NAME = "velvania_shopper"

    /**
     * The application is looked up by reflection on every call, and nothing is cached. It must
     * already have been created when this is called.
     */
    @SuppressLint("PrivateApi")
    fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application

    val preferences: SharedPreferences
        get() = application().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * SharedPreferences has no double type, so a Double is stored as text and must be read back
     * with getString. Any other object is stored as its toString(). A null value removes the key.
     * apply() writes to disk in the background.
     */
    fun put(key: String, value: Any?) {
        preferences.edit().apply {
            when (value) {
                null -> remove(key)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Double -> putString(key, value.toString())
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    /**
     * A key stored with a null string still yields defValue.
     */
    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    /**
     * All the keys are removed in one edit.
     */
    fun remove(vararg keys: String) {
        preferences.edit().apply { keys.forEach { remove(it) } }.apply()
    }

    /** A property stored under its own name; reads the stored value on every access. */
    fun string(defValue: String = "") = stored(defValue) { k, d -> getString(k, d) }
    /**
     * Each delegate uses the property's own name as the key: after "var token by Share.string()",
     * the value lives under "token", so renaming a property loses what was stored.
     */
    fun boolean(defValue: Boolean = false) = stored(defValue) { k, d -> getBoolean(k, d) }
    fun long(defValue: Long = 0L) = stored(defValue) { k, d -> getLong(k, d) }
    fun int(defValue: Int = 0) = stored(defValue) { k, d -> getInt(k, d) }

    /**
     * Returns null until the key is first written. Assigning null removes the key through put, so
     * the property reads null again.
     */
    fun nullableBoolean() = object : ReadWriteProperty<Any, Boolean?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): Boolean? =
            if (preferences.contains(property.name)) getBoolean(property.name, false) else null
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?) = put(property.name, value)
    }

    /**
     * No value is cached: every read goes to SharedPreferences through read, and every write
     * through put.
     */
    private fun <T> stored(defValue: T, read: (String, T) -> T) = object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T = read(property.name, defValue)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) = put(property.name, value)
    }
}
