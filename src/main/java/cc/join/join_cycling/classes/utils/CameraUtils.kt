/*
 * Builds a FileProvider content URI for a fresh, unique image file name. It prefers the context's
 * cache directory and falls back to the public pictures directory when the context or its cache
 * directory is null. The temporary file only reserves the unique name and is deleted once the URI
 * is built, so the caller gets a URI whose file does not yet exist.
 */
package cc.join.join_cycling.classes.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import cc.join.join_cycling.JOINApplication
import cc.join.logging.logger
import java.io.File

class CameraUtils {
    companion object {
        fun createTempUri(name: String = "picture", extension: String = ".jpg", context: Context?): Uri? {
            val directory = if (context?.cacheDir == null) {
                logger.logWarning("CameraUtils", "Context cache directory was null, saving camera image to picture directory")
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            } else {
                context.cacheDir
            }

            val result: File? = try {
                // Any failure while creating the file returns null instead of a URI.
                File.createTempFile(name, extension, directory)
            } catch (e: Exception) {
                logger.logErrorWithThrowable("CameraUtils", e, "Could not create temporary uri")
                null
            }

            return result?.let {
                val fileUri = FileProvider.getUriForFile(
                    JOINApplication.getAppContext(),
                    "cc.join.cycling.provider",
                    it
                )
                it.delete()
                fileUri
            }
        }
    }
}
