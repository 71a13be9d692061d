package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

/**
 * Base of the create-route modes (no route, custom, import, edit). CreateRoutePresenter forwards
 * the map's and the panel's events to the active mode through these members; a mode leaves alone
 * the events it has no use for.
 */
abstract class RouteModePresenter {

    /** Back: one step back inside the mode, or out of the mode from its first step. */
    abstract fun goBack()

    /** Next: on to the mode's next step, or hands the finished ride or route on. */
    abstract fun goNext()

    /** Takes back the last edit of the current step. */
    abstract fun undo()

    /** Sets the panel up for the current step again and applies what was picked meanwhile. */
    abstract fun onResume()

    abstract fun openSearch()

    abstract fun onMapClick(coordinate: LatLng)

    open fun isRouteReady(): Boolean = false

    open fun onMarkerClick(marker: Marker) {}

    open fun onMarkerDragStart(marker: Marker) {}

    open fun onMarkerDrag(marker: Marker) {}

    open fun onMarkerDragEnd(marker: Marker) {}

    open fun onPolylineClick(polyline: Polyline, coordinate: LatLng?) {}
}
