package cc.join.join_cycling.classes.extensions

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * The legacy maps' common setup: no toolbar, compass, indoor levels or tilt; zoom by gestures.
 */
fun GoogleMap.applyDefaultSettings() {
    uiSettings.isMapToolbarEnabled = false
    uiSettings.isCompassEnabled = false
    uiSettings.isIndoorLevelPickerEnabled = false
    uiSettings.isTiltGesturesEnabled = false
    uiSettings.isZoomControlsEnabled = false
    isBuildingsEnabled = false
}

fun GoogleMap.configureGoogleMap() = applyDefaultSettings()

fun GoogleMap.configureMap() = applyDefaultSettings()

fun GoogleMap.applyDefaults() = applyDefaultSettings()

fun GoogleMap.clearMap() = clear()

/**
 * Back to the whole world at the lowest zoom, without animation.
 */
fun GoogleMap.resetCamera() {
    moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(0.0, 0.0), minZoomLevel))
}

/**
 * After a camera move failed because the map had no size yet: stop any running animation and
 * reset the camera, so the move can be tried again.
 */
fun GoogleMap.recoverFromCameraError() {
    stopAnimation()
    resetCamera()
}
