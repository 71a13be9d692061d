/*
 * Runs the steps for editing the path of an existing ride or route on a map. The first step is
 * route drawing. A ride then moves to a meeting-point step, and a route moves to a bike-choice
 * step; after that the result is submitted. The current step decides which helper (RouteEditor,
 * MeetingPointEditor or BikeSelectionChooser) receives map taps, drags, polyline taps and undo.
 * Every visible change goes through CreateRouteInterface. goNext either advances the step or
 * builds a Ride or Route and passes it to RouteModeInterface, and goBack always returns to
 * drawing. The RouteEditor is created only in showRouteBounds, so every routeEditor call before
 * that does nothing.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.RouteModeInterface
import cc.join.join_cycling.classes.sections.createRide.createRoute.subpresenters.helpers.BikeSelectionChooser
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import kotlin.math.round

/**
 * When ride is non-null, its route is the one edited and the route parameter is ignored, even if
 * the ride has no route.
 */
class EditRouteModePresenter(
    mInterface: CreateRouteInterface,
    private var subpresenterInterface: RouteModeInterface,
    private var ride: Ride?,
    private var route: Route?
) : RouteModePresenter(), SelectLocationInterface {

    private val createRouteInterface: CreateRouteInterface = mInterface

    private enum class EditStepType {
        ROUTE,
        MEETING_POINT,
        BIKE_CHOOSER
    }

    /**
     * Every start is ROUTE. goNext moves to MEETING_POINT when isForRide() is true and to
     * BIKE_CHOOSER otherwise, and goBack always resets it to ROUTE. Each map handler branches on
     * it.
     */
    private var stepType = EditStepType.ROUTE
    /**
     * Assigned only in showRouteBounds, and kept for the life of the presenter.
     */
    private var routeEditor: RouteEditor? = null
    /**
     * Replaced on each goNext into the meeting-point step, or created by onResume if still null
     * there. goBack clears its markers but keeps the instance.
     */
    private var meetingPointEditor: MeetingPointEditor? = null
    private var bikeSelectionChooser: BikeSelectionChooser? = null

    /**
     * From ROUTE, a first back press throws away all edits, and a second one (with nothing left to
     * undo) closes the mode. The other steps tear down their own UI and then fall through to the
     * shared reset into ROUTE.
     */
    override fun goBack() {
        if (stepType == EditStepType.ROUTE) {
            val routeEditor = routeEditor
            if (routeEditor != null && routeEditor.canUndo()) {
                // Undoes one change at a time until nothing is left, which returns the map to the
                // stored route.
                removeAllRoutePoints()
                createRouteInterface?.setModePickerVisible(true, true)
                createRouteInterface?.setNextButtonVisible(false)
                return
            } else {
                subpresenterInterface.close()
                return
            }
        } else if (stepType == EditStepType.MEETING_POINT) {
            meetingPointEditor?.clearMarkers()
        } else if (stepType == EditStepType.BIKE_CHOOSER) {
            bikeSelectionChooser?.clear()
            createRouteInterface?.setBikePickerVisible(false, true)
            val routeEditor = routeEditor
            if (routeEditor != null) {
                val bounds = routeEditor.bounds
                if (bounds != null) {
                    createRouteInterface?.zoomToBounds(bounds, true)
                }
            }
        }
        // Reached only from MEETING_POINT or BIKE_CHOOSER, because both ROUTE branches return
        // early.
        stepType = EditStepType.ROUTE
        routeEditor?.applyEditableStyle()

        val routeEditor = routeEditor
        if (routeEditor != null && routeEditor.canUndo()) {
            // The header figures come from the stored route through getCurrentRoute, not from the
            // edited segments.
            createRouteInterface?.setRouteHeader(false, getDistanceText(), getElevationText())
            createRouteInterface?.setUndoVisible(routeEditor?.canUndo() == true)
            createRouteInterface?.showStepDescription(JOINApplication.appContext.getString(R.string.q1), 2, 0)
        } else {
            createRouteInterface?.setUndoVisible(false)
            createRouteInterface?.setModePickerVisible(true, true)
        }

        createRouteInterface?.setSaveAndUndoEnabled(true)

        createRouteInterface?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
        createRouteInterface?.setNextButtonVisible(false)
    }

    /**
     * In ROUTE it builds the helper for the next step from the current path. In any later step it
     * submits instead, choosing a Ride or a Route by isForRide() rather than by stepType.
     */
    override fun goNext() {
        if (stepType == EditStepType.ROUTE) {
            if (subpresenterInterface.isForRide()) {
                stepType = EditStepType.MEETING_POINT
                val routeEditor = routeEditor

                routeEditor?.disableEditing()
                // If the editor has undoable changes, the meeting-point helper works on the
                // combined edited segment. Otherwise it uses the ride's stored route, and the
                // existing meeting point is passed in either way.
                val meetingPoint: LatLng?

                if (routeEditor != null && routeEditor.canUndo()) {
                    val current = routeEditor.buildCombinedSegment()
                    meetingPoint = ride?.meetingPoint
                    meetingPointEditor = MeetingPointEditor(createRouteInterface, current, meetingPoint)
                } else {
                    // With no edits and no stored ride route, no new MeetingPointEditor is created
                    // here.
                    if (ride?.route != null) {
                        val rideSegment = RouteSegment(ride?.route!!)
                        meetingPoint = ride?.meetingPoint
                        meetingPointEditor = MeetingPointEditor(createRouteInterface, rideSegment, meetingPoint)
                    }
                }
                // Zooms to the editor's own bounds, so nothing happens when the editor was never
                // created.
                routeEditor?.bounds?.let {
                    createRouteInterface?.zoomToBounds(it, true)
                }

                createRouteInterface?.setUndoVisible(false)
                createRouteInterface?.setModePickerVisible(false, true)

                createRouteInterface?.setModeLabel(subpresenterInterface.getName())
                createRouteInterface?.showStepDescription(
                    JOINApplication.appContext.getString(
                        if (routeEditor?.isLoop() == true) {
                            R.string.n1
                        } else {
                            R.string.m1
                        }
                    )
                , 2, 1)
            } else {
                // Same untouched-or-edited choice as the ride branch, but the fallback uses
                // getCurrentRoute so that a plain route edit also works.
                createRouteInterface?.setActionsVisible(false)

                createRouteInterface?.setModePickerVisible(false, true)
                createRouteInterface?.setBikePickerVisible(true, true)

                stepType = EditStepType.BIKE_CHOOSER
                val routeEditor = routeEditor
                routeEditor?.disableEditing()

                if (routeEditor != null && routeEditor.canUndo()) {
                    val combinedSegment = routeEditor.buildCombinedSegment()
                    bikeSelectionChooser = BikeSelectionChooser(createRouteInterface, combinedSegment)
                } else {
                    if (getCurrentRoute() != null) {
                        bikeSelectionChooser = BikeSelectionChooser(createRouteInterface, RouteSegment(getCurrentRoute()!!))
                    }
                }
                routeEditor?.bounds?.let {
                    createRouteInterface?.zoomToBounds(it, true)
                }
                createRouteInterface?.setUndoVisible(false)
                createRouteInterface?.setModeLabel(subpresenterInterface.getName())
                createRouteInterface?.setSaveAndUndoEnabled(true)

                createRouteInterface?.showStepDescription(
                    JOINApplication.appContext.getString(R.string.G1),
                    2,
                    1
                )
                createRouteInterface?.setModeLabel(subpresenterInterface.getName())
            }
            createRouteInterface?.setNextButtonVisible(true)
        } else {

            if (subpresenterInterface.isForRide()) {

                // Submission does nothing until a meeting point is chosen, and it also stops when
                // the route editor was never created.
                if (meetingPointEditor?.meetingPoint == null) {
                    return
                }
                val routeEditor = this.routeEditor ?: return

                val newRide = Ride()

                // A new Route is built only if the path was edited or the meeting-point helper
                // merged its segment. Otherwise the ride keeps its stored route object.
                if (routeEditor.canUndo() || (meetingPointEditor?.isCurrentMerged() == true)) {
                    val newRoute = Route()
                    val points = meetingPointEditor?.currentSegment?.points
                    newRoute.points = points?.toTypedArray()
                    // kotlin.math.round rounds half to even, so 123.4 becomes 123.0 and 122.5
                    // becomes 122.0. A missing segment gives 0.0.
                    newRoute.elevation = round(meetingPointEditor?.currentSegment?.elevation ?: 0.0)
                    newRoute.distance = meetingPointEditor?.currentSegment?.distance
                    newRoute.sourceType = RouteSourceType.MANUAL
                    newRide.route = newRoute
                } else {
                    newRide.route = ride?.route
                }
                newRide.meetingPoint = meetingPointEditor?.meetingPoint
                subpresenterInterface.submitRide(newRide)
            } else {
                // Unlike the ride branch, elevation is stored unrounded and the bike type is taken
                // from the host.
                val newRoute = Route()
                newRoute.points = bikeSelectionChooser?.getSegment()?.points?.toTypedArray()
                newRoute.elevation = bikeSelectionChooser?.getSegment()?.elevation
                newRoute.distance = bikeSelectionChooser?.getSegment()?.distance
                newRoute.bikeType = subpresenterInterface.getBikeType()
                newRoute.sourceType = RouteSourceType.MANUAL
                subpresenterInterface.submitRoute(newRoute)
            }
        }
    }

    /**
     * Rebuilds the UI for the current step after the screen returns, for example from the search
     * screen. It also applies any location picked there.
     */
    override fun onResume() {
        val routeEditor = routeEditor
        if (stepType == EditStepType.ROUTE) {
            if (routeEditor != null && routeEditor.canUndo()) {
                val mutableList = routeEditor.segments
                // Save and undo are enabled only once the route has more than one segment.
                createRouteInterface?.setSaveAndUndoEnabled((mutableList?.size ?: 0) > 1)
                createRouteInterface?.setUndoVisible(true)
                createRouteInterface?.setModePickerVisible(false, false)
                createRouteInterface?.showStepDescription(JOINApplication.appContext.getString(R.string.p1), 2, 0)
                createRouteInterface?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
                routeEditor.bounds?.let {
                    createRouteInterface?.zoomToBounds(it, false)
                }
            }
        }
        // A search pick is replayed through the same tap handlers, so their step and loop checks
        // still apply. If the pick lands on an existing route marker it counts as a marker tap;
        // otherwise it adds a point.
        pendingLocation?.let {
            createRouteInterface?.moveCamera(it, 12f, false)
            val marker = routeEditor?.findMarkerAt(it)
            if (marker != null) {
                onMarkerClick(marker)
            } else {
                onMapClick(it)
            }
            // Cleared after use so that the pick is applied only once.
            pendingLocation = null
        }

        if (stepType == EditStepType.MEETING_POINT) {
            createRouteInterface?.setModePickerVisible(false, false)
            createRouteInterface?.showStepDescription(
                JOINApplication.appContext.getString(
                    if (routeEditor?.isLoop() == true) {
                        R.string.n1
                    } else {
                        R.string.m1
                    }
                )
            , 2, 1)
            routeEditor?.disableEditing()
            // Created lazily here without a meeting point. For example, a first return into this
            // step starts with none chosen.
            if (meetingPointEditor == null) {
                val current = routeEditor?.buildCombinedSegment()
                meetingPointEditor = MeetingPointEditor(createRouteInterface, current)
            }
            // Undo is shown only while the helper has points. Save and the step name are shown
            // only once a meeting point exists, and the generic label is shown otherwise.
            createRouteInterface?.setUndoVisible(meetingPointEditor!!.hasPoints())
            createRouteInterface?.setSaveAndUndoEnabled(meetingPointEditor!!.meetingPoint != null)
            createRouteInterface?.setModeLabel(
                    if (meetingPointEditor!!.meetingPoint != null)
                        subpresenterInterface.getName()
                    else
                        JOINApplication.appContext.getString(R.string.L0)
            )
            createRouteInterface?.setActionsVisible(false)

        } else if (stepType == EditStepType.BIKE_CHOOSER) {
            createRouteInterface?.setModePickerVisible(false, false)
            createRouteInterface?.showStepDescription(JOINApplication.appContext.getString(R.string.G1), 2, 1)
            createRouteInterface?.setBikePickerVisible(true, true)
            routeEditor?.disableEditing()
            // Same lazy creation as the meeting-point step, built from the combined edited
            // segment.
            if (bikeSelectionChooser == null) {
                bikeSelectionChooser = BikeSelectionChooser(createRouteInterface, routeEditor?.buildCombinedSegment())
            }
            createRouteInterface?.setUndoVisible(false)
            createRouteInterface?.setSaveAndUndoEnabled(true)
            createRouteInterface?.setModeLabel(subpresenterInterface.getName())
            createRouteInterface?.setActionsVisible(false)
        }
    }

    /**
     * Search only works while drawing. A closed loop accepts no new points, by search or by tap.
     */
    override fun openSearch() {
        if (stepType != EditStepType.ROUTE) {
            return
        }
        if (routeEditor?.isLoop() == true) {
            createRouteInterface?.showErrorDialog(JOINApplication.appContext.getString(R.string.o1))
        } else {
            val searchLocationFragment = SearchLocationFragment.newInstance(this)
            createRouteInterface?.pushFragment(searchLocationFragment)
        }
    }

    /**
     * The host may leave only from ROUTE with nothing drawn. In every other case goBack() handles
     * the back press itself.
     */
    fun canGoBack(): Boolean {
        return stepType == EditStepType.ROUTE && routeEditor?.canUndo() != true
    }

    /**
     * Undo has no effect in BIKE_CHOOSER. In ROUTE, undoing the last change brings back the mode
     * picker and empties the header.
     */
    override fun undo() {
        if (stepType == EditStepType.ROUTE) {
            routeEditor?.undo()
            val routeEditor = routeEditor
            if (routeEditor != null && !routeEditor.canUndo()) {
                createRouteInterface?.setModePickerVisible(true, true)
                createRouteInterface?.setRouteHeader(false, "", "")
            }
        } else if (stepType == EditStepType.MEETING_POINT) {
            meetingPointEditor?.undo()
        }
    }

    /**
     * Picks the ride's route whenever ride is set, without falling back to route when that is
     * null.
     */
    private fun getCurrentRoute(): Route? {
        val ride = ride
        return if (ride != null) ride.route else route
    }

    // Location picked in the search screen, applied on the next onResume()
    private var pendingLocation: LatLng? = null

    /**
     * Only stores the coordinate; address and locationName are not used.
     */
    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        this.pendingLocation = latLng
    }

    /**
     * Dragging markers only edits the route in the drawing step.
     */
    override fun onMarkerDragStart(marker: Marker) {
        if (stepType != EditStepType.ROUTE) {
            return
        }
        routeEditor?.selectMarker(marker)
    }

    override fun onMarkerDragEnd(marker: Marker) {
        if (stepType != EditStepType.ROUTE) {
            return
        }
        routeEditor?.endMarkerDrag(marker)
        updateRouteState()
    }

    /**
     * Taps while drawing append a point, unless the route has already been closed into a loop.
     */
    override fun onMapClick(coordinate: LatLng) {
        if (stepType != EditStepType.ROUTE) {
            return
        }
        if (routeEditor?.isLoop() == true) {
            createRouteInterface?.showErrorDialog(JOINApplication.appContext.getString(R.string.o1))
            return
        }
        routeEditor?.addPoint(coordinate)
        updateRouteState()
        createRouteInterface?.refreshBottomPanel()
    }

    /**
     * While drawing, tapping a marker asks the editor to close the route at that marker. In the
     * meeting-point step it selects the marker and enables save.
     */
    override fun onMarkerClick(marker: Marker) {
        if (stepType == EditStepType.MEETING_POINT) {
            meetingPointEditor?.selectMarker(marker)
            createRouteInterface?.setSaveAndUndoEnabled(true)
        } else if (stepType == EditStepType.ROUTE) {
            routeEditor?.closeRoute(marker)
            updateRouteState()

            if ((createRouteInterface?.isBottomPanelVisible() == true)) {
                createRouteInterface?.refreshBottomPanel()
            }
        }
    }

    /**
     * Stops only once canUndo() turns false, so each undo() has to reduce what remains to undo.
     */
    private fun removeAllRoutePoints() {
        while (routeEditor?.canUndo() == true) {
            routeEditor?.undo()
        }
    }

    /**
     * In the meeting-point step, only loop routes let a polyline tap place the meeting point.
     * While drawing, a tap splits the polyline at the tapped coordinate.
     */
    override fun onPolylineClick(polyline: Polyline, coordinate: LatLng?) {
        if (coordinate == null) {
            return
        }
        if (stepType == EditStepType.MEETING_POINT && routeEditor?.isLoop() == true) {
            meetingPointEditor?.snapToPolyline(polyline, coordinate)
            createRouteInterface?.setSaveAndUndoEnabled(true)
            return
        }
        if (stepType == EditStepType.ROUTE) {
            routeEditor?.splitPolyline(polyline, coordinate)
            updateRouteState()
        }
    }

    /**
     * Lets the host freeze route editing without changing the step.
     */
    fun stopEditing() {
        routeEditor?.disableEditing()
    }

    /**
     * Shared by every successful edit: hides the mode picker, shows the drawing hint and enables
     * Next.
     */
    private fun updateRouteState() {
        createRouteInterface?.setModePickerVisible(false, true)
        createRouteInterface?.showStepDescription(JOINApplication.appContext.getString(R.string.q1), 2, 0)
        createRouteInterface?.setNextButtonVisible(true)
    }

    /**
     * Shows "-" when there is no current route or it has no distance. Otherwise it shows the
     * converted distance with two decimals and the unit label.
     */
    private fun getDistanceText(): String {
        val route = getCurrentRoute()
        val distance = route?.distance ?: return "-"
        val distanceValue = FormatUtils.convertValue(distance, UnitType.DISTANCE)
        return "${FormatUtils.formatNumber(distanceValue, 2)} ${FormatUtils.getUnitLabel(UnitType.DISTANCE)}"
    }

    /**
     * Same as the distance text, but with zero decimals for elevation.
     */
    private fun getElevationText(): String {
        val route = getCurrentRoute()
        val elevation = route?.elevation ?: return "-"
        val elevationValue = FormatUtils.convertValue(elevation, UnitType.ELEVATION)
        return "${FormatUtils.formatNumber(elevationValue, 0)} ${FormatUtils.getUnitLabel(UnitType.ELEVATION)}"
    }

    /**
     * Does nothing without a current route. Otherwise it creates the RouteEditor once from the
     * stored points, makes it editable and zooms to fit every stored point.
     */
    fun showRouteBounds() {
        if (getCurrentRoute() == null) {
            return
        }
        if (routeEditor == null) {
            routeEditor = RouteEditor(createRouteInterface, getCurrentRoute()?.points)
        }
        routeEditor?.applyEditableStyle()
        var bounds = LatLngBounds.builder()
        getCurrentRoute()?.points?.forEach { point ->
            bounds = bounds.include(point)
        }
        createRouteInterface?.zoomToBounds(bounds.build(), false)
    }

    companion object
}
