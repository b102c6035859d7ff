package com.vallenor.library.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.net.URLConnection

/**
 * File names, paths of content URIs, MIME types and Base64.
 */
object FileUtils {

    /**
     * Replaces every character that is not safe in a file name (anything but letters, digits,
     * '.', '-' and '_') with '_'.
     */
    fun satinizeFilename(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "_")

    /**
     * The whole file as Base64 without line breaks.
     */
    fun fileToBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)

    /**
     * A local file path for the URI. file: URIs give their path; content: URIs give the media
     * store's data path when it has one, otherwise the content is copied into the cache directory
     * and that copy's path is returned. Null when the content cannot be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        val resolver = context.contentResolver
        try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                val index = c.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && c.moveToFirst() && !c.isNull(index)) {
                    val path = c.getString(index)
                    if (path != null && File(path).canRead()) return path
                }
            }
        } catch (e: Exception) {
            // Providers without a data column fall through to the copy below.
        }
        var name: String? = null
        try {
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
                val index = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && c.moveToFirst()) name = c.getString(index)
            }
        } catch (e: Exception) {
        }
        if (name == null) {
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
            name = "content_" + System.currentTimeMillis() + if (ext != null) ".$ext" else ""
        }
        val target = File(context.cacheDir, satinizeFilename(name!!))
        return try {
            resolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
                target.absolutePath
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The MIME type from the file's extension, or guessed from its name;
     * "application/octet-stream" when unknown.
     */
    fun getMimeType(file: File): String {
        val ext = file.extension.lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            ?: URLConnection.guessContentTypeFromName(file.name)
            ?: "application/octet-stream"
    }
}
