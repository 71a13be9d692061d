// Stand-in for the Google Maps SDK's BitmapDescriptorFactory and BitmapDescriptor (see GoogleMap.kt): a
// descriptor keeps the bitmap or the drawable resource it was made from, and the map view draws it. No
// initialization is needed.
package com.google.android.gms.maps.model

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class BitmapDescriptor internal constructor(private val bitmap: Bitmap?, private val resourceId: Int) {
    internal fun drawable(context: Context): Drawable? =
        bitmap?.let { BitmapDrawable(context.resources, it) } ?: context.getDrawable(resourceId)
}

object BitmapDescriptorFactory {
    @JvmStatic
    fun fromResource(resourceId: Int) = BitmapDescriptor(null, resourceId)

    @JvmStatic
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image, 0)
}
