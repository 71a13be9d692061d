/*
 * Declares the view side of the route-creation screen, through which CreateRoutePresenter and the
 * mode presenters it builds drive the map, the panels, the dialogs and the loading state. The
 * presenter reads back isModePickerVisible to decide how back is handled. It passes getFragment to
 * the location permission check and treats a null fragment as no permission. The map methods
 * return nullable markers and polylines, so callers must handle a map that could not draw.
 */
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

interface CreateRouteInterface : NavigationInterface {
    fun refreshBottomPanel()
    /**
     * The presenter calls this with zoom 11 and no animation when it centres the map on the device
     * or on its fallback position.
     */
    fun moveCamera(position: LatLng, zoom: Float, animate: Boolean)
    fun addMarker(options: MarkerOptions): Marker?
    fun addPolyline(options: PolylineOptions): Polyline?
    fun getFragment(): Fragment?

    fun setActionsVisible(visible: Boolean)
    fun setModeLabel(label: String)
    fun setSaveAndUndoEnabled(enabled: Boolean)
    fun setUndoVisible(visible: Boolean)
    fun setEditRouteSelected(animated: Boolean)
    fun setLoading(loading: Boolean)
    fun setUndoHintVisible(visible: Boolean)
    fun setHeaderTitle(title: String)
    /**
     * Shows the message as an error dialog.
     */
    fun showErrorDialog(message: String?)
    /**
     * Only the first argument is read.
     */
    fun setBikePickerVisible(visible: Boolean, unused: Boolean)


    /**
     * The presenter calls these three with animated set to true when the user picks a mode.
     */
    fun setNoRouteSelected(animated: Boolean)
    fun setCustomRouteSelected(animated: Boolean)

    fun setImportRouteSelected(animated: Boolean)



    fun zoomToBounds(bounds: LatLngBounds, animate: Boolean)
    fun setRouteHeader(visible: Boolean, subtitle: String, title: String)

    /**
     * The presenter passes true when either the GPS or the network location provider is switched
     * on.
     */
    fun setLocationEnabled(visible: Boolean)
    fun showStepDescription(text: String, stepCount: Int, stepIndex: Int)

    fun isBottomPanelVisible(): Boolean
    fun setModePickerVisible(visible: Boolean, animate: Boolean)
    fun setProgressVisible(visible: Boolean)

    /**
     * The presenter hides the panel when the route is locked.
     */
    fun setBottomPanelVisible(visible: Boolean)
    /**
     * When this is true, a back press closes the screen without asking.
     */
    fun isModePickerVisible(): Boolean
    fun hasStorageAccess(): Boolean
    /**
     * Degrees of latitude and longitude that one pixel of the map covers.
     */
    fun getDegreesPerPixel(): Pair<Double, Double>
    fun setNextButtonVisible(visible: Boolean)

    fun showConfirmDialog(title: String, message: String, onYes: DialogInterface.OnClickListener)
    /**
     * Called on back when the mode picker is hidden, so leaving mid-edit goes through a
     * confirmation.
     */
    fun confirmExit()

}
