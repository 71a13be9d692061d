/*
 * Drives a create-ride flow in which no route is drawn and the user only places a meeting point on
 * the map. A two-value step (introduction, then meeting point) decides what map clicks, back and
 * undo do, and each step change toggles the mode picker, undo, save and next controls through the
 * route interface. Point editing is delegated to a MeetingPointEditor, and goNext wraps its point
 * in a new Ride that it hands to the parent. Restored state and search results are held as pending
 * coordinates and are only applied in onResume, so restoreState or onLocationSelected must come
 * before the next onResume to take effect.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import android.os.Bundle
import android.os.Parcelable

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.RouteModeInterface

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

/**
 * This contains the logic for creating a ride with no route.
 * The only thing the user can do is to select the meeting point.
 */
class NoRouteModePresenter(private val createRouteInterface: CreateRouteInterface, private var subpresenterInterface: RouteModeInterface, private var defaultMeetingPoint: LatLng? = null):
    RouteModePresenter(), RestorableInterface, SelectLocationInterface {

    // Enum of the current step
    private enum class StepType {
        INTRODUCTION,
        MEETING_POINT
    }

    /**
     * Restored meeting point waiting for onResume; it is placed there only when the step is
     * MEETING_POINT.
     */
    private var pendingMeetingPoint: LatLng? = null
    /**
     * Coordinate chosen in the search screen; onResume places it as if the map had been clicked,
     * whatever the step.
     */
    private var pendingLocation: LatLng? = null
    /**
     * Owns the markers and the current meeting point; it is built once, using the default meeting
     * point passed to the constructor.
     */
    private var meetingPointEditor = MeetingPointEditor(createRouteInterface, null, defaultMeetingPoint)
    /**
     * saveState writes this value's ordinal, so reordering the enum entries changes how saved
     * bundles are read back.
     */
    private var step = StepType.INTRODUCTION

    companion object {}

    /**
     * Every click adds a point, even in MEETING_POINT; only the first click from INTRODUCTION
     * switches the step and reveals the save, undo and next controls.
     */
    override fun onMapClick(coordinate: LatLng) {
        // Add a new meeting point
        meetingPointEditor.addPoint(coordinate)

        // From introduction it moves to the meeting point
        if (step == StepType.INTRODUCTION) {
            step = StepType.MEETING_POINT
            createRouteInterface?.setModePickerVisible(false, true)
            createRouteInterface?.showStepDescription(
                JOINApplication.appContext.getString(R.string.u1),
                2, 0)
            createRouteInterface?.setSaveAndUndoEnabled(true)
            createRouteInterface?.setNextButtonVisible(true)
        }
    }

    /**
     * Returns without submitting when no meeting point has been placed, so the parent never
     * receives a ride without one.
     */
    override fun goNext() {
        val meetingPoint = meetingPointEditor.meetingPoint ?: return
        val ride = Ride()
        ride.meetingPoint = meetingPoint
        // Add the ride to retrieve it on the parent
        subpresenterInterface.submitRide(ride)
    }

    override fun onResume() {
        if (step == StepType.MEETING_POINT) {
            // Changes the panel state to open it fully
            createRouteInterface?.setModePickerVisible(false, false)
            createRouteInterface?.showStepDescription(
                JOINApplication.appContext.getString(R.string.u1),
                2, 0)
            createRouteInterface?.setSaveAndUndoEnabled(true)
            createRouteInterface?.setUndoVisible(meetingPointEditor.hasPoints())
            createRouteInterface?.setNextButtonVisible(true)
            // Applied once and then cleared, so later onResume calls do not place the restored
            // point again.
            pendingMeetingPoint?.let {
                // Move the camera and add marker to the meeting point
                createRouteInterface?.moveCamera(it, 13f, false)
                meetingPointEditor.restoreMeetingPoint(pendingMeetingPoint!!)
                pendingMeetingPoint = null
            }
        }

        // The search result goes through onMapClick, which also advances from INTRODUCTION; the
        // step is then set to MEETING_POINT, undo is shown and the mode label is updated.
        pendingLocation?.let {
            createRouteInterface?.moveCamera(it, 13f, false)
            onMapClick(it)
            pendingLocation = null
            step = StepType.MEETING_POINT
            createRouteInterface?.setUndoVisible(true)
            createRouteInterface?.setModePickerVisible(false, false)
            createRouteInterface?.showStepDescription(
                JOINApplication.appContext.getString(R.string.u1),
                2, 0)
            createRouteInterface?.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
        }
    }

    fun resetMeetingPoint() {
        meetingPointEditor.disableMarkerDrag()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The saved ordinal indexes values(), and a missing key falls back to INTRODUCTION. For
        // example, saving MEETING_POINT stores 1, which restores MEETING_POINT.
        step = StepType.values()[savedInstanceState.getInt("noRouteCreateStep", StepType.INTRODUCTION.ordinal)]
        // The restored point is held here rather than placed at once; onResume applies it when
        // the step is MEETING_POINT.
        pendingMeetingPoint = savedInstanceState.getParcelable<Parcelable>("meetingPoint") as? LatLng
        defaultMeetingPoint = savedInstanceState.getParcelable<Parcelable>("defaultMeetingPoint") as? LatLng
    }

    /**
     * The step is always written; the two points are written only when non-null, so after a
     * restore a missing point reads back as null.
     */
    override fun saveState(bundle: Bundle) {
        bundle?.putInt("noRouteCreateStep", step.ordinal)

        meetingPointEditor.meetingPoint?.let {
            bundle?.putParcelable("meetingPoint", it)
        }

        defaultMeetingPoint?.let {
            bundle?.putParcelable("defaultMeetingPoint", it)
        }
    }

    /**
     * Does nothing without a default point; otherwise it shows the editor's meeting point and
     * moves the camera to the default point at zoom 13.
     */
    fun moveToDefaultMeetingPoint() {
        if (defaultMeetingPoint == null) return

        meetingPointEditor.showMeetingPoint()

        createRouteInterface?.moveCamera(defaultMeetingPoint!!, 13f, false)
    }

    /**
     * From MEETING_POINT, back clears every marker and restores the introduction controls, so a
     * second back then closes the mode.
     */
    override fun goBack() {
        when (step) {
            StepType.INTRODUCTION -> {
                // Close the routing mode
                subpresenterInterface.close()
            }
            StepType.MEETING_POINT -> {
                // Moves back to introduction
                step = StepType.INTRODUCTION
                // Removes all markers
                meetingPointEditor.clearMarkers()

                createRouteInterface?.setModePickerVisible(true, true)
                createRouteInterface?.setSaveAndUndoEnabled(false)
                createRouteInterface?.setUndoVisible(false)
                createRouteInterface?.setNextButtonVisible(false)
            }
        }
    }

    /**
     * The fragment receives this presenter as its SelectLocationInterface, so the chosen place
     * comes back through onLocationSelected.
     */
    override fun openSearch() {

        val searchFragment = SearchLocationFragment.newInstance(this)
        createRouteInterface?.pushFragment(searchFragment)

    }

    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        // Only stored here; onResume consumes it.
        pendingLocation = latLng
    }

    override fun onMarkerDragStart(marker: Marker) {

    }

    override fun onMarkerDrag(marker: Marker) {
    }

    override fun onMarkerDragEnd(marker: Marker) {
    }

    /**
     * This mode never builds a route, so the answer is fixed.
     */
    fun hasRoute(): Boolean = false

    override fun onPolylineClick(polyline: Polyline, position: LatLng?) {
        // Not used
    }

    /**
     * Ignored in INTRODUCTION. Each call removes one editor point, and once none remain the flow
     * returns to INTRODUCTION, bringing back the mode picker and hiding undo and next.
     */
    override fun undo() {
        if (step != StepType.MEETING_POINT) return

        meetingPointEditor.undo()

        // Move to introduction
        if (!meetingPointEditor.hasPoints()) {
            step = StepType.INTRODUCTION

            createRouteInterface?.setModePickerVisible(true, true)
            createRouteInterface?.setUndoVisible(false)
            createRouteInterface?.setNextButtonVisible(false)
        }
    }
}
