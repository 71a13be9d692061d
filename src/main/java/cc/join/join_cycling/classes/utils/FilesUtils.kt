/*
 * Small helpers around Android content: reading a raw resource as text, saving a bitmap into the
 * shared image collection, and finding a display name for a URI. All of them use the application
 * context, so callers pass none.
 */
package cc.join.join_cycling.classes.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import cc.join.join_cycling.JOINApplication
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream

class FilesUtils {
    companion object {
        /**
         * Appends "\n" after every line, so "\r\n" endings become "\n" and a non-empty result
         * always ends with a newline. The reader is closed after the last line.
         */
        private fun readStreamToString(stream: InputStream): String {
            val reader = BufferedReader(InputStreamReader(stream))

            with(StringBuilder()) {
                var line = reader.readLine()
                while (line != null) {
                    append(line).append("\n")
                    line = reader.readLine()
                }
                reader.close()
                return toString()
            }
        }

        fun readRawResource(id: Int): String {
            // The resource is opened outside the try, so only failures while reading become the
            // empty string.
            val stream = JOINApplication.getAppContext().resources.openRawResource(id)
            return try {
                readStreamToString(stream)
            } catch (e: Exception) {
                ""
            }
        }

        fun saveBitmapToGallery(bitmap: Bitmap): Uri? {
            val content = ContentValues()
            content.put(MediaStore.Images.Media.TITLE, "share")
            content.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

            // The MediaStore row is inserted before any bytes are written. A null URI means
            // nothing was created.
            val uri: Uri? = JOINApplication.getAppContext().contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content)

            if (uri != null) {
                try {
                    val outputStream: OutputStream? = JOINApplication.getAppContext().contentResolver
                        .openOutputStream(uri)
                    if (outputStream != null) {
                        // Saved as JPEG at quality 80. A write failure is only printed, and the
                        // URI is still returned.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                        outputStream.close()
                    }
                } catch (e: Exception) {
                    System.err.println(e.toString())
                }
            }

            return uri
        }

        fun getFileName(uri: Uri): String? {
            var result: String? = null
            // Only content URIs are queried for a display name. Other schemes, or a result without
            // that column, fall back to the path.
            if (uri.scheme == "content") {
                val cursor = JOINApplication.getAppContext().contentResolver.query(uri, null, null, null, null)
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (idx >= 0) {
                            result = cursor.getString(idx)
                        }
                    }
                } finally {
                    cursor?.close()
                }
            }
            if (result == null) {
                result = uri.path
                // Keeps the text after the last slash: the path /a/b/photo.jpg yields photo.jpg.
                val cut = result!!.lastIndexOf('/')
                if (cut != -1) {
                    result = result!!.substring(cut + 1)
                }
            }
            return result
        }
    }
}
