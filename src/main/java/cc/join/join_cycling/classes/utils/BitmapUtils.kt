package cc.join.join_cycling.classes.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtils {

    /**
     * Draws the view into a new bitmap of its size. A view that was never laid out (a marker
     * built in code) is first measured at its wanted size and laid out at the origin.
     */
    fun createBitmapFromView(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(unspecified, unspecified)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * The bitmap with its longer side at most [maxSide] px, keeping its proportions; the same
     * bitmap when it is small enough already.
     */
    fun scaleBitmap(bitmap: Bitmap, maxSide: Int): Bitmap {
        val longerSide = maxOf(bitmap.width, bitmap.height)
        if (longerSide <= maxSide) return bitmap
        val scale = maxSide.toFloat() / longerSide
        return Bitmap.createScaledBitmap(bitmap, maxOf((bitmap.width * scale).toInt(), 1), maxOf((bitmap.height * scale).toInt(), 1), true)
    }
}
