/*
 * A readable file path for a content Uri: the document is copied into the app's cache.
 */
package com.velvania.shopper.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object PathHelper {

    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        // A missing context or uri gives null.
        if (context == null || uri == null) return null
        // A file uri already has a readable path, so nothing is copied.
        if (uri.scheme == "file") return uri.path
        // The timestamped name is kept when the provider has no display name.
        var name = "upload_" + System.currentTimeMillis()
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                // Only the last path segment is kept, so a display name with slashes stays inside
                // the cache directory.
                val display = File(it.getString(0)).name
                if (display.isNotEmpty() && display != "." && display != "..") name = display
            }
        }
        // A later file with the same name overwrites the earlier copy.
        val target = File(context.cacheDir, name)
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> target.outputStream().use { source.copyTo(it) } }
        return target.absolutePath
    }
}
