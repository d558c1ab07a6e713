/*
 * Resolves a uri to a file path via its own path or the media store.
 */
package com.torlevel.android.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object PathUtil {

    /** The file path behind a file or media-store uri; empty when there is none. */
    fun getPath(context: Context?, uri: Uri?): String {
        if (uri == null) return emptyString()
        if (uri.scheme == null || uri.scheme == "file") return uri.path.orEmpty()
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        // A null context, failed query, empty cursor or null column all fall through to the empty
        // result.
        context?.contentResolver?.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) return cursor.getString(0).orEmpty()
        }
        return emptyString()
    }
}
