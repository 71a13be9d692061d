// Stand-in for the Google Maps SDK's UiSettings (see GoogleMap.kt): keeps the switches the code sets.
// The placeholder map shows no controls and takes no gestures but taps and drags.
package com.google.android.gms.maps

class UiSettings internal constructor() {
    var isMapToolbarEnabled = true
    var isCompassEnabled = true
    var isIndoorLevelPickerEnabled = true
    var isZoomControlsEnabled = false
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isRotateGesturesEnabled = true

    fun setAllGesturesEnabled(enabled: Boolean) {
        isScrollGesturesEnabled = enabled
        isZoomGesturesEnabled = enabled
        isTiltGesturesEnabled = enabled
        isRotateGesturesEnabled = enabled
    }
}
