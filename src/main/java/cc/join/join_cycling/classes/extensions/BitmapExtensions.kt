package cc.join.join_cycling.classes.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface

private const val MAX_UPLOAD_SIDE = 1600

/**
 * Upright (per the EXIF orientation of the file at [path]) and with its longer side at most
 * 1600 px; the same bitmap when nothing changes.
 */
fun Bitmap.prepareForUpload(path: String): Bitmap {
    val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90f
        ExifInterface.ORIENTATION_ROTATE_180 -> 180f
        ExifInterface.ORIENTATION_ROTATE_270 -> 270f
        else -> 0f
    }
    val scale = minOf(1f, MAX_UPLOAD_SIDE.toFloat() / maxOf(width, height))
    if (degrees == 0f && scale == 1f) return this
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    matrix.postRotate(degrees)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
