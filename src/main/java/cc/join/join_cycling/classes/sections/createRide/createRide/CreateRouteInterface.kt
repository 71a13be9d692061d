package cc.join.join_cycling.classes.sections.createRide.createRide

import android.content.DialogInterface

import androidx.fragment.app.Fragment

import cc.join.features.base.NavigationInterface

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * View contract driven by CreateRoutePresenter and its route-mode sub-presenters, which receive
 * the same instance.
 */
interface CreateRouteInterface : NavigationInterface {
    fun refreshMap()
    fun moveCamera(position: LatLng, zoom: Float, animate: Boolean)
    /**
     * Returns null when nothing was added to the map; callers must handle that.
     */
    fun addMarker(options: MarkerOptions): Marker?
    fun addPolyline(options: PolylineOptions): Polyline?
    fun getFragment(): Fragment?

    fun setActionsVisible(visible: Boolean)
    fun setModeLabel(label: String)
    fun setSearchVisible(visible: Boolean)
    fun setUndoVisible(visible: Boolean)
    fun setUndoEnabled(enabled: Boolean)
    fun setFabVisible(visible: Boolean)
    fun setSaveButtonVisible(visible: Boolean)
    fun setHeaderTitle(title: String)
    /**
     * Shows the message as an error dialog.
     */
    fun setTitle3(title: String?)
    /**
     * Sets both route buttons in one call so their enabled states are updated together.
     */
    fun setRouteButtonsEnabled(undoEnabled: Boolean, saveEnabled: Boolean)


    fun setNoRouteSelected(selected: Boolean)
    fun setCustomRouteSelected(selected: Boolean)

    /**
     * Import mode uses this instead of the action buttons, which it hides.
     */
    fun setImportButtonVisible(visible: Boolean)



    fun zoomToBounds(bounds: LatLngBounds, animate: Boolean)
    /**
     * Title and subtitle are used only when visible is true.
     */
    fun setRouteHeader(visible: Boolean, subtitle: String, title: String)

    fun setLocationEnabled(visible: Boolean)
    fun showStatusText(message: String, textStyle: Int, backgroundColor: Int)

    fun isRouteEditable(): Boolean
    fun setMapControls(zoomControls: Boolean, scrollGestures: Boolean)
    fun setProgressVisible(visible: Boolean)

    fun setRouteLocked(locked: Boolean)
    fun hasUnsavedChanges(): Boolean
    fun isRouteValid(): Boolean
    /**
     * Degrees of latitude and longitude that one pixel of the map covers.
     */
    fun getDistanceAndTime(): Pair<Double, Double>
    fun setCustomModeVisible(visible: Boolean)

    /**
     * onYes runs when the positive button is pressed.
     */
    fun showConfirmDialog(title: String, message: String, onYes: DialogInterface.OnClickListener)
    fun confirmExit()

}
