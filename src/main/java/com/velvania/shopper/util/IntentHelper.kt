/*
 * Hands objects too big or not parcelable for an Intent from one screen to the next, by key.
 */
package com.velvania.shopper.util

object IntentHelper {

    private val objects = HashMap<String, Any?>()

    fun addObjectForKey(value: Any?, key: String) {
        objects[key] = value
    }

    fun containsKey(key: String): Boolean = objects.containsKey(key)

    /** The object under the key; it is handed on once and then forgotten. */
    fun getObjectForKey(key: String): Any? = objects.remove(key)
}
