/*
 * Runs a step-by-step map workflow for a hand-drawn route. The first step draws the route. The
 * second step depends on routeModeInterface.isForRide(): a ride goes to picking a meeting point,
 * anything else goes to picking a bike. Every map event is sent by stepType to RouteEditor,
 * MeetingPointEditor or BikeSelectionChooser. goNext and goBack switch steps and reset the view's
 * buttons, labels and camera. goNext on the second step builds a Route, plus a Ride on the
 * meeting-point path, and submits it. restoreState only stages saved data; onResume then rebuilds
 * the editors and the view from it, so restoreState must run before onResume.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import android.os.Bundle
import android.os.Parcelable

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.RouteModeInterface
import cc.join.join_cycling.classes.sections.createRide.createRoute.subpresenters.helpers.BikeSelectionChooser

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

import kotlin.math.round

/**
 * Presenter that receives map and toolbar events, keeps the current step, and owns the editors
 * that hold each step's map state.
 */
class CustomRouteModePresenter(
    mInterface: CreateRouteInterface,
    subpresenterInterface: RouteModeInterface
) : RouteModePresenter(), RestorableInterface, SelectLocationInterface {

    /**
     * Three buttons only while the mode is editable and no route exists yet; otherwise two. Every
     * showStepDescription call reads this at call time, so the count follows the current interface
     * state.
     */
    private val buttonCount: Int
        get() = if (routeModeInterface.isForRide() && !routeModeInterface.hasRoute()) 3 else 2

    /**
     * Entries are saved to the bundle by ordinal in saveState, so reordering them changes how
     * saved states are read back.
     */
    private enum class CreateStepType {
        ROUTE,
        MEETING_POINT,
        BIKE_CHOOSER
    }

    private val createRouteView: CreateRouteInterface = mInterface
    private var routeModeInterface: RouteModeInterface = subpresenterInterface
    /**
     * Created once and kept across steps; its bounds and combined segment seed the editors of the
     * later steps.
     */
    private val routeEditor: RouteEditor = RouteEditor(mInterface)
    /**
     * Built by goNext or onResume when entering the meeting-point step; goBack only clears its
     * markers and does not null it.
     */
    private var meetingPointEditor: MeetingPointEditor? = null
    private var bikeChooser: BikeSelectionChooser? = null
    private var stepType = CreateStepType.ROUTE
    /**
     * Meeting point read back by restoreState, held until onResume hands it to a newly built
     * MeetingPointEditor, then set to null.
     */
    private var meetingPoint: LatLng? = null
    /**
     * Segments read back by restoreState; onResume loads them into routeEditor and then empties
     * this array.
     */
    private var segments: Array<RouteSegment> = arrayOf()
    /**
     * Set by the search callback and applied on the next onResume as if the user had tapped the
     * map there, then cleared.
     */
    private var pendingLocation: LatLng? = null

    /**
     * Only the coordinate is kept; the address and location name are ignored.
     */
    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        pendingLocation = latLng
    }

    /**
     * In the drawing step, a route with points is wiped completely (clear, not a single undo) and
     * the mode picker comes back; with nothing to undo the mode closes. In a later step, that
     * step's work is discarded and the drawing step is restored.
     */
    override fun goBack() {
        if (stepType == CreateStepType.ROUTE) {
            if (routeEditor.canUndo()) {
                routeEditor.clear()
                createRouteView?.setSaveAndUndoEnabled(false)
                createRouteView?.setUndoVisible(false)
                createRouteView?.setRouteHeader(
                    false, routeEditor.getDistanceText(),
                    routeEditor.getElevationText()
                )
                createRouteView?.setModePickerVisible(true, true)
                createRouteView?.setNextButtonVisible(false)
            } else {
                routeModeInterface.close()
            }
        } else {
            if (stepType == CreateStepType.MEETING_POINT) {
                meetingPointEditor?.clearMarkers()
            } else if (stepType == CreateStepType.BIKE_CHOOSER) {
                bikeChooser?.clear()
                // Hides the bike picker and re-zooms with animation to the whole drawn route.
                createRouteView?.setBikePickerVisible(false, true)
                val builder = routeEditor.bounds
                if (builder != null) {
                    createRouteView?.zoomToBounds(builder, true)
                }
            }
            // Reverses the disableEditing call made by goNext so route markers can be edited
            // again.
            routeEditor.applyEditableStyle()
            createRouteView?.showStepDescription(
                JOINApplication.appContext.getString(R.string.p1),
                buttonCount,
                0
            )
            createRouteView?.setUndoVisible(true)
            createRouteView?.setActionsVisible(true)
            createRouteView?.setSaveAndUndoEnabled(true)
            createRouteView?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
            stepType = CreateStepType.ROUTE
        }
    }

    /**
     * From the drawing step, goes to the meeting-point or bike step depending on isForRide. From
     * either later step, builds and submits the result.
     */
    override fun goNext() {
        if (stepType == CreateStepType.ROUTE) {
            if (routeModeInterface.isForRide()) {
                stepType = CreateStepType.MEETING_POINT
                // Editing is turned off before the combined segment is built, so the next step
                // works on a fixed route.
                routeEditor.disableEditing()
                // A new editor is built on each forward move, from one segment joining all drawn
                // parts, so the meeting point can be placed anywhere along the route.
                meetingPointEditor = MeetingPointEditor(
                    createRouteView,
                    routeEditor.buildCombinedSegment()
                )
                val builder = routeEditor.bounds
                if (builder != null) {
                    createRouteView?.zoomToBounds(builder, false)
                }
                createRouteView?.setUndoVisible(false)
                createRouteView?.setActionsVisible(false)
                // Save stays disabled until a meeting point is picked; onMarkerClick or a circular
                // snap in onPolylineClick enables it.
                createRouteView?.setSaveAndUndoEnabled(false)
                // Loop routes get a different prompt from open routes.
                val message = JOINApplication.appContext.getString(
                    if (routeEditor.isLoop()) R.string.n1 else R.string.m1
                )
                createRouteView?.showStepDescription(message, buttonCount, 1)
                createRouteView?.setModeLabel(routeModeInterface.getName())
            } else {
                createRouteView?.setBikePickerVisible(true, true)
                stepType = CreateStepType.BIKE_CHOOSER
                routeEditor.disableEditing()
                bikeChooser = BikeSelectionChooser(
                    createRouteView,
                    routeEditor.buildCombinedSegment()
                )
                val builder = routeEditor.bounds
                if (builder != null) {
                    createRouteView?.zoomToBounds(builder, false)
                }
                createRouteView?.setUndoVisible(false)
                createRouteView?.setActionsVisible(false)
                // Enabled at once, because the bike step needs no selection before it can submit.
                createRouteView?.setSaveAndUndoEnabled(true)
                createRouteView?.showStepDescription(
                    JOINApplication.appContext.getString(R.string.G1),
                    buttonCount,
                    1
                )
                createRouteView?.setModeLabel(routeModeInterface.getName())
            }
        }
        else {
            if (routeModeInterface.isForRide()) {
                // With no meeting point chosen, goNext returns without submitting anything.
                val point = meetingPointEditor?.meetingPoint ?: return
                val ride = Ride()
                val route = Route()
                route.points = meetingPointEditor?.currentSegment?.points?.toTypedArray()
                // A missing elevation becomes 0.0. The value is then rounded to a whole number:
                // 87.4 gives 87.0 and 87.6 gives 88.0. Distance is passed on unrounded.
                var elevation: Double = meetingPointEditor?.currentSegment?.elevation ?: 0.0
                elevation = round(elevation)
                route.elevation = elevation
                route.distance = meetingPointEditor?.currentSegment?.distance
                route.sourceType = RouteSourceType.MANUAL
                ride.meetingPoint = point
                ride.route = route
                routeModeInterface.submitRide(ride)
            } else {
                val route = Route()
                // The segment comes from the bike chooser rather than routeEditor, so the route
                // submitted is the one that step showed.
                route.points = bikeChooser?.getSegment()?.points?.toTypedArray()
                var elevation: Double = bikeChooser?.getSegment()?.elevation ?: 0.0
                elevation = round(elevation)
                route.elevation = elevation
                route.distance = bikeChooser?.getSegment()?.distance
                // The bike type is read from routeModeInterface, not from the chooser.
                route.bikeType = routeModeInterface.getBikeType()
                route.sourceType = RouteSourceType.MANUAL
                routeModeInterface.submitRoute(route)
            }
        }
    }

    /**
     * Restored segments are loaded first, so canUndo, bounds and the UI below reflect them. Next
     * comes any pending search location, and last the view setup for the later steps.
     */
    override fun onResume() {
        if (!segments.isEmpty()) {
            routeEditor.restoreSegments(segments)
            // Emptied so that a later resume does not load the same segments over newer edits.
            segments = arrayOf()
        }

        // Restores the drawing-step UI only when the route already has something to undo; an empty
        // route keeps the view as it is.
        if (stepType == CreateStepType.ROUTE && routeEditor.canUndo()) {
            createRouteView?.setSaveAndUndoEnabled(routeEditor.segments.isNotEmpty())
            createRouteView?.setUndoVisible(true)
            createRouteView?.setModePickerVisible(false, false)
            createRouteView?.showStepDescription(
                JOINApplication.appContext.getString(R.string.p1),
                buttonCount,
                0
            )
            createRouteView?.setNextButtonVisible(true)
            createRouteView?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
            val builder = routeEditor.bounds
            if (builder != null) {
                createRouteView?.zoomToBounds(builder, false)
            }
        }
        val location = pendingLocation
        if (location != null) {
            // The camera always moves to the searched place at zoom level 12, without animation.
            createRouteView?.moveCamera(location, 12f, false)
            // If the searched place matches an existing route marker, it is handled as a click on
            // that marker; otherwise it is added as a new point.
            val marker: Marker? = routeEditor.findMarkerAt(location)
            if (marker != null) {
                onMarkerClick(marker)
            } else {
                onMapClick(location)
            }
            pendingLocation = null
        }
        if (stepType == CreateStepType.MEETING_POINT) {
            createRouteView?.setModePickerVisible(false, false)
            val message = JOINApplication.appContext.getString(
                if (routeEditor.isLoop()) R.string.n1 else R.string.m1
            )
            createRouteView?.showStepDescription(message, buttonCount, 1)
            routeEditor.disableEditing()
            // Built only when missing, so an editor that already exists keeps its markers across
            // resumes. After restoreState it is null, so it is rebuilt here and given the saved
            // meeting point.
            if (meetingPointEditor == null) {
                val editor = MeetingPointEditor(
                    createRouteView,
                    routeEditor.buildCombinedSegment()
                )
                meetingPointEditor = editor
                val point = meetingPoint
                if (point != null) {
                    editor.restoreMeetingPoint(point)
                    meetingPoint = null
                }
            }
            val builder = routeEditor.bounds
            if (builder != null) {
                createRouteView?.zoomToBounds(builder, false)
            }
            // Not null here, because it either already existed or was assigned just above.
            createRouteView?.setUndoVisible(meetingPointEditor!!.hasPoints())
            createRouteView?.setSaveAndUndoEnabled(meetingPointEditor!!.meetingPoint != null)
            // The mode name is shown only once a meeting point is chosen; until then the default
            // label is used.
            createRouteView?.setModeLabel(
                if (meetingPointEditor!!.meetingPoint != null) {
                    routeModeInterface.getName()
                } else {
                    JOINApplication.appContext.getString(R.string.L0)
                }
            )
            createRouteView?.setActionsVisible(false)
            createRouteView?.setNextButtonVisible(true)
        } else if (stepType == CreateStepType.BIKE_CHOOSER) {
            createRouteView?.setBikePickerVisible(true, false)
            createRouteView?.setModePickerVisible(false, false)
            createRouteView?.showStepDescription(
                JOINApplication.appContext.getString(R.string.G1),
                buttonCount,
                1
            )
            routeEditor.disableEditing()
            if (bikeChooser == null) {
                bikeChooser = BikeSelectionChooser(
                    createRouteView,
                    routeEditor.buildCombinedSegment()
                )
            }
            createRouteView?.setUndoVisible(false)
            createRouteView?.setSaveAndUndoEnabled(true)
            createRouteView?.setModeLabel(routeModeInterface.getName())
            createRouteView?.setActionsVisible(false)
            createRouteView?.setNextButtonVisible(true)
        }
    }

    override fun openSearch() {
        // Search adds route points, so it works only in the drawing step; a route that is already
        // a loop gets an error dialog instead.
        if (stepType != CreateStepType.ROUTE) return
        if (routeEditor.isLoop()) {
            createRouteView?.showErrorDialog(
                JOINApplication.appContext.getString(R.string.o1)
            )
            return
        }
        val searchLocationFragment: SearchLocationFragment =
            SearchLocationFragment.newInstance(this)
        createRouteView?.pushFragment(searchLocationFragment)
    }

    override fun isRouteReady(): Boolean {
        // True only in the drawing step while routeEditor.canUndo() holds.
        return stepType == CreateStepType.ROUTE && routeEditor.canUndo()
    }

    override fun undo() {
        if (stepType == CreateStepType.ROUTE) {
            routeEditor.undo()
            // Once nothing is left to undo, the mode picker shows again and Next is hidden.
            createRouteView?.setModePickerVisible(!routeEditor.canUndo(), true)
            createRouteView?.setNextButtonVisible(routeEditor.canUndo())
        } else if (stepType == CreateStepType.MEETING_POINT) {
            meetingPointEditor?.undo()
        }
    }

    override fun onMarkerDragStart(marker: Marker) {
        if (stepType != CreateStepType.ROUTE) return
        routeEditor.selectMarker(marker)
    }

    override fun onMarkerDragEnd(marker: Marker) {
        if (stepType != CreateStepType.ROUTE) return
        routeEditor.endMarkerDrag(marker)
    }

    override fun onMapClick(coordinate: LatLng) {
        if (stepType != CreateStepType.ROUTE) return
        // Read before addPoint, so only the first point on an empty route swaps the mode picker
        // for the drawing instructions and Next button. Later points only refresh the bottom
        // panel.
        val undoVisible = routeEditor.canUndo()
        routeEditor.addPoint(coordinate)
        if (!undoVisible) {
            createRouteView?.setModePickerVisible(false, true)
            createRouteView?.showStepDescription(
                JOINApplication.appContext.getString(R.string.p1),
                buttonCount, 0
            )
            createRouteView?.setNextButtonVisible(true)
        }
        createRouteView?.refreshBottomPanel()
    }

    override fun onMarkerClick(marker: Marker) {
        if (stepType == CreateStepType.ROUTE) {
            // In the drawing step a marker click goes to closeRoute. In the meeting-point step it
            // selects the meeting point and enables save.
            routeEditor.closeRoute(marker)
        } else if (stepType == CreateStepType.MEETING_POINT) {
            meetingPointEditor?.selectMarker(marker)
            createRouteView?.setSaveAndUndoEnabled(true)
            // The bottom panel is refreshed only when it is already visible.
            if (createRouteView?.isBottomPanelVisible() == true) {
                createRouteView?.refreshBottomPanel()
            }
        }
    }

    override fun onPolylineClick(polyline: Polyline, coordinate: LatLng?) {
        // A click with no coordinate is ignored.
        coordinate ?: return
        if (stepType == CreateStepType.ROUTE) {
            routeEditor.splitPolyline(polyline, coordinate)
        } else if (stepType == CreateStepType.MEETING_POINT) {
            meetingPointEditor?.snapToPolyline(polyline, coordinate)
            // After snapping, save is enabled only when the editor reports a circular route.
            if (meetingPointEditor?.isCircular() == true) {
                createRouteView?.setSaveAndUndoEnabled(true)
            }
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The saved ordinal indexes the enum entries; a missing key falls back to the drawing
        // step.
        stepType =
            CreateStepType.entries[savedInstanceState
                .getInt("customCreateStep", CreateStepType.ROUTE.ordinal)]
        val json = savedInstanceState.getString("segments", "")
        val gson = GsonHelper.buildDeserializerGson()
        // A parse error or a null result both give an empty array, because the exception thrown by
        // !! is caught too.
        segments = try {
            gson.fromJson(json, Array<RouteSegment>::class.java)!!
        } catch (e: Exception) {
            arrayOf()
        }
        // Any stored value that is not a LatLng gives null.
        meetingPoint = savedInstanceState.getParcelable<Parcelable>("meetingPoint") as? LatLng
    }

    override fun saveState(bundle: Bundle) {
        bundle?.putInt("customCreateStep", stepType.ordinal)
        val gson = GsonHelper.buildSerializerGson()
        // If serialization fails, null is stored under "segments", and restoreState then reads
        // back an empty array.
        val segmentsJson = try {
            gson.toJson(routeEditor.segments)
        } catch (e: Exception) { null }
        bundle?.putString("segments", segmentsJson)
        // Written last, because the elvis return ends the method without storing anything when no
        // meeting point has been chosen.
        bundle?.putParcelable("meetingPoint", meetingPointEditor?.meetingPoint ?: return)
    }

    companion object
}
