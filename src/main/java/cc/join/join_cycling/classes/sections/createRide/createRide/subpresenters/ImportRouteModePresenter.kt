/*
 * Runs the import mode of route creation. A route comes from a GPX file (picked or passed in) or
 * from a Strava route chosen in a routes list. It is drawn for editing, and then the flow goes to
 * a meeting point step for rides or a bike choice step otherwise. stepType records the current
 * step; goNext, goBack and onResume set the header, buttons and labels for that step through
 * CreateRouteInterface. GPX files are parsed on a CoroutineAsyncTask whose onPostExecute either
 * resets to the introduction with an error or calls showRoute. Fragment callbacks only store their
 * result, and the next onResume applies it. saveState and restoreState carry the step, the route
 * as JSON and a pending account connection across recreation.
 */
package cc.join.join_cycling.classes.sections.createRide.createRide.subpresenters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cc.join.ThirdPartyConnections
import cc.join.features.base.CoroutineAsyncTask
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.GoogleDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.StravaDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.ThirdPartiesDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.WebThirdPartiesDataProvider
import cc.join.join_cycling.classes.models.google.RouteSegment
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.models.routes.StravaRoute
import cc.join.join_cycling.classes.sections.common.searchLocation.SearchLocationFragment
import cc.join.join_cycling.classes.sections.common.searchLocation.SelectLocationInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.CreateRouteInterface
import cc.join.join_cycling.classes.sections.createRide.createRide.RouteModeInterface
import cc.join.join_cycling.classes.sections.createRide.createRoute.subpresenters.helpers.BikeSelectionChooser
import cc.join.join_cycling.classes.sections.createRide.imported.CreateRideRoutesContainerFragment
import cc.join.join_cycling.classes.sections.createRide.imported.RouteSelectionInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.logging.logger

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.SphericalUtil

import io.ticofab.androidgpxparser.parser.GPXParser
import io.ticofab.androidgpxparser.parser.domain.Gpx
import io.ticofab.androidgpxparser.parser.domain.Point

import java.io.FileNotFoundException
import java.io.InputStream
import java.util.ArrayList

/**
 * Presenter for one route mode. It receives map events from RouteModePresenter, chosen routes
 * through RouteSelectionInterface and searched locations through SelectLocationInterface, and
 * reports UI changes to createRouteInterface and the final ride or route to routeModeInterface.
 */
class ImportRouteModePresenter(mInterface: CreateRouteInterface, subpresenterInterface: RouteModeInterface) : RouteModePresenter(), RestorableInterface, RouteSelectionInterface, SelectLocationInterface {
    companion object

    private val createRouteInterface: CreateRouteInterface = mInterface
    private var routeModeInterface: RouteModeInterface = subpresenterInterface

    /**
     * Built on first use from the application's backend service; openStravaRoutes and
     * connectStrava both ask it for the account connections.
     */
    private val thirdPartiesDataProvider: ThirdPartiesDataProvider by lazy {
        val app = JOINApplication.appContext.getJoinApplicationFromContext()
        WebThirdPartiesDataProvider(app.backend.thirdPartyConnectionsService)
    }
    /**
     * Set by onRouteSelected and consumed by the next onResume, which clears it before doing
     * anything else.
     */
    private var savedRoute: Route? = null
    /**
     * Set to STRAVA by connectStrava just before the auth activity opens; openStravaRoutes reads
     * it and then clears it, and it survives recreation through saveState and restoreState.
     */
    private var connectionType: ConnectedAccountType? = null

    /**
     * Editor for the drawn route. showRoute creates it, and the later steps disable its editing
     * and read its combined segment.
     */
    private var routeEditor: RouteEditor? = null
    /**
     * Created by goNext when a ride enters MEETING_POINT; goNext later reads its meeting point and
     * current segment to build the ride.
     */
    private var meetingPointEditor: MeetingPointEditor? = null
    /**
     * Created by goNext when a plain route enters BIKE_CHOOSER; its segment supplies the submitted
     * points.
     */
    private var bikeSelectionChooser: BikeSelectionChooser? = null
    /**
     * Set by importGpx and importRoute. When true, goBack from ROUTE closes the mode instead of
     * returning to the introduction, and the back paths from later steps hide the next button.
     */
    private var fromFile: Boolean = false

    /**
     * Opens the Uri, parses it as GPX and returns the points paired with their elevations. It
     * returns null when the stream cannot be opened or parsed.
     */
    private inner class GPXParserAsyncTask: CoroutineAsyncTask<Uri, Pair<List<LatLng>, List<Double>>?>() {

        /**
         * Each point always adds one LatLng, but an elevation only when the point has one. With
         * three points where one has no elevation, the result holds three positions and two
         * elevations.
         */
        private fun addPoint(point: Point, points: ArrayList<LatLng>, elevations: ArrayList<Double>){
            val lat = point.latitude.toDouble()
            val lng = point.longitude.toDouble()
            points.add(LatLng(lat, lng))

            point.elevation?.let{
                elevations.add(it.toDouble())
            }
        }

        /**
         * Only the first track, with all of its segments, or else the first route is read; further
         * tracks and routes are ignored.
         */
        private fun parseGpx(parsedGpx: Gpx): Pair<List<LatLng>, List<Double>> {
            val points: ArrayList<LatLng> = arrayListOf()
            val elevations: ArrayList<Double> = arrayListOf()

            // Tracks take precedence; routes are only read when there is no usable track.
            if (parsedGpx.tracks.size > 0 && parsedGpx.tracks.first().trackSegments != null) {
                val track = parsedGpx.tracks.first()

                // Segments are joined in order into one list. computeLength later sums the
                // distance between consecutive points, so the hop from one segment's end to the
                // next one's start is counted too.
                track.trackSegments.forEach { segment ->
                    segment.trackPoints.forEach { point ->
                        addPoint(point, points, elevations)
                    }
                }
            } else if (parsedGpx.routes.size > 0) {
                val route = parsedGpx.routes.first()

                // A route without points leaves both lists empty, which onPostExecute treats as a
                // failed import.
                if (route.routePoints != null) {
                    route.routePoints.forEach{ point ->
                        addPoint(point, points, elevations)
                    }
                }
            }

            return Pair(points, elevations)
        }

        /**
         * Every failure is swallowed here, so the caller only ever sees a null result, never an
         * exception.
         */
        override fun doInBackground(params: Uri): Pair<List<LatLng>, List<Double>>? {
            var result: Pair<List<LatLng>, List<Double>>? = null

            var inputStream: InputStream? = null
            try {
                // A missing file leaves inputStream null, and the parse below is skipped.
                inputStream = JOINApplication.appContext.contentResolver.openInputStream(params)
            } catch (ex: FileNotFoundException){
            }


            inputStream?.let { stream ->
                var parsedGpx: Gpx? = null
                try {
                    // Any parser exception leaves parsedGpx null, so result stays null.
                    parsedGpx = GPXParser().parse(stream)
                } catch(ex: Exception) {
                }
                parsedGpx?.let { gpx ->
                    result = parseGpx(gpx)
                }
            }

            return result
        }

        override fun onPostExecute(result: Pair<List<LatLng>, List<Double>>?) {
            // A null result or a file with no points takes the failure branch. It puts back the
            // same introduction UI as goBack from ROUTE, also shows the mode picker and hides the
            // progress, then shows an error dialog.
            if (result == null || result.first.isEmpty()) {
                stepType = CreateStepType.INTRODUCTION
                routeEditor?.clear()
                route = null
                createRouteInterface.setUndoVisible(false)
                createRouteInterface.setActionsVisible(false)
                createRouteInterface.setSaveAndUndoEnabled(false)
                createRouteInterface.setRouteHeader(false, "", "")
                createRouteInterface.setModePickerVisible(true,true)
                createRouteInterface.setProgressVisible(false)
                createRouteInterface.showErrorDialog(JOINApplication.appContext.getString(R.string.r1))
            } else {
                // Builds a fresh Route from the parsed data. Distance and elevation are computed
                // here, and sourceType marks it as GPX.
                val route = Route()
                route.points = result.first.toTypedArray()

                // computeLength returns metres, the unit routes keep their distance in.
                val totalDistance = SphericalUtil.computeLength(result.first)
                route.distance = totalDistance

                val elevationProvider = GoogleDataProvider()
                // The gain comes from the elevations list alone, which can be shorter than the
                // points list when some points had no elevation.
                val totalElevation = elevationProvider.calculateElevationGain(result.second)
                route.elevation = totalElevation

                route.sourceType = RouteSourceType.GPX

                createRouteInterface.setNextButtonVisible(!fromFile)
                // The elevations are passed on so that the RouteEditor built in showRoute gets
                // them too.
                showRoute(route, result.second.toTypedArray())
                createRouteInterface.refreshBottomPanel()
            }
        }
    }

    /**
     * The route as imported or restored, kept apart from the edits held in routeEditor. goNext
     * reuses it when the editor has no undo history, and undo reads its distance and elevation for
     * the header.
     */
    private var route: Route? = null
    /**
     * Moves to ROUTE and replaces any previous editor, clearing the old one first. It zooms to the
     * route and shows the header, actions and next button. LatLngBounds.Builder.build needs at
     * least one included point; the GPX path ensures this because empty results go to the error
     * branch.
     */
    private fun showRoute(route: Route, elevations: Array<Double>? = null) {
        stepType = CreateStepType.ROUTE
        this.route = route
        routeEditor?.clear()
        // elevations stays null for routes from Strava, importRoute or restoreState, which call
        // showRoute without it.
        routeEditor = RouteEditor(createRouteInterface, route.points, elevations)
        var routeBounds = LatLngBounds.builder()
        route.points?.forEach { point -> routeBounds = routeBounds.include(point) }
        route.points?.let {
            createRouteInterface.zoomToBounds(routeBounds.build(), false)
        }
        createRouteInterface.setRouteHeader(true, getDistanceText(), getElevationText())
        createRouteInterface.setModePickerVisible(visible = false, animate = true)
        createRouteInterface.setActionsVisible(true)
        createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
        createRouteInterface.refreshBottomPanel()
        createRouteInterface.setNextButtonVisible(true)
    }

    /**
     * Returns "-" when there is no route or no distance. Otherwise the metres are converted by
     * FormatUtils to the display unit, shown with two decimals and followed by the unit symbol.
     */
    private fun getDistanceText(): String {
        var distanceText = "-"
        route?.distance?.let { distance ->
            distanceText = "${FormatUtils.formatDecimal(FormatUtils.convertValue(distance, UnitType.DISTANCE), 2)} ${FormatUtils.getUnitSymbol(UnitType.DISTANCE)}"
        }
        return distanceText
    }
    /**
     * Same pattern as getDistanceText, but elevation is shown with no decimals.
     */
    private fun getElevationText(): String {
        var elevationText = "-"
        route?.elevation?.let { elevation ->
            elevationText = "${FormatUtils.formatDecimal(FormatUtils.convertValue(elevation, UnitType.ELEVATION), 0)} ${FormatUtils.getUnitSymbol(UnitType.ELEVATION)}"
        }
        return elevationText
    }

    /**
     * Step counter shown in the step description. For example, a ride with no route yet gives
     * isForRide true and hasRoute false, so the count is 3; every other case gives 2.
     */
    private fun getStepNumber(): Int {
        return if (routeModeInterface.isForRide() && !routeModeInterface.hasRoute()) {
            3
        } else {
            2
        }
    }

    fun openFilePicker() {
        if (this.createRouteInterface.hasStorageAccess()) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "*/*"
            val chooser = Intent.createChooser(intent, "")
            this.createRouteInterface.startActivityForResultIfResolvable(chooser, 2000)
        }
    }

    /**
     * Reached after the Strava auth activity returns OK. The routes list is pushed only if
     * connectStrava marked a pending Strava connection and the backend now reports Strava
     * connected.
     */
    fun openStravaRoutes() {
        createRouteInterface.setLoading(true)
        thirdPartiesDataProvider.getConnections(object: OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                createRouteInterface.setLoading(false)

                // A null result or one of another type gives null connections, so
                // isStravaConnected is false and nothing is pushed.
                val connections = result as? ThirdPartyConnections
                val isStravaConnected = connections?.strava?.isConnected == true;

                if (connectionType == ConnectedAccountType.STRAVA && isStravaConnected) {
                    createRouteInterface.pushFragment(CreateRideRoutesContainerFragment.newInstance(this@ImportRouteModePresenter))
                }

                // Cleared whatever the outcome, so a later connection response cannot push the
                // routes list a second time.
                connectionType = null
            }

        })
    }

    /**
     * Any result other than RESULT_OK is ignored, including a cancelled picker or cancelled Strava
     * auth.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            2000 -> {
                data?.let { dataIntent ->
                    val selectedFile = dataIntent.data
                    selectedFile?.let { uri ->
                        stepType = CreateStepType.ROUTE
                        createRouteInterface.setProgressVisible(true)
                        // execute runs asynchronously, so the lines below run before the parse
                        // result arrives.
                        GPXParserAsyncTask().execute(uri)
                        createRouteInterface.setActionsVisible(true)
                        createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
                    }
                }
            }
            3000 -> openStravaRoutes()
        }
    }

    /**
     * Entry point for a GPX Uri handed in from outside the picker. Setting fromFile makes goBack
     * from ROUTE close the mode rather than return to the introduction.
     */
    fun importGpx(gpxUri: Uri) {
        fromFile = true
        stepType = CreateStepType.ROUTE
        GPXParserAsyncTask().execute(gpxUri)
        createRouteInterface.setModePickerVisible(visible = false, animate = false)
        createRouteInterface.setActionsVisible(true)
        createRouteInterface.setLoading(true)
        createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
        createRouteInterface.refreshBottomPanel()
        createRouteInterface.setNextButtonVisible(false)
    }

    fun importRoute(route: Route) {
        // Marks the route as imported so that goBack from ROUTE closes the mode.
        fromFile = true
        stepType = CreateStepType.ROUTE
        // Only the route is stored here. The editor is built later in onResume(),
        // because routeEditor is still null.
        this.route = route
        createRouteInterface.setModePickerVisible(false, false)
        createRouteInterface.refreshBottomPanel()
        createRouteInterface.setNextButtonVisible(false)
    }

    /**
     * If Strava is already connected, the routes list is pushed at once. Otherwise the pending
     * connection is marked and the auth activity opens with request code 3000; an OK result leads
     * to openStravaRoutes, which checks the connection again.
     */
    fun connectStrava() {
        createRouteInterface.setLoading(true)
        thirdPartiesDataProvider.getConnections(object: OnResponseReceivedListener {
            override fun onResponseReceived(result: Any?, error: RestError?) {
                createRouteInterface.setLoading(false)
                val connections = result as? ThirdPartyConnections
                if (connections?.strava?.isConnected == true) {
                    createRouteInterface.pushFragment(CreateRideRoutesContainerFragment.newInstance(this@ImportRouteModePresenter))
                } else {
                    connectionType = ConnectedAccountType.STRAVA
                    val intent = Intent(JOINApplication.appContext, StravaAuthContainerActivity::class.java)
                    createRouteInterface.startActivityForResultIfResolvable(intent, 3000)
                }
            }
        })
    }

    // Called from CreateRideRoutesContainerFragment.
    override fun onRouteSelected(route: Route) {
        // Only stored here. onResume() draws it and then clears it.
        savedRoute = route
        stepType = CreateStepType.ROUTE
    }

    // Called from SearchLocationFragment
    override fun onLocationSelected(address: String, locationName: String, latLng: LatLng) {
        // Applied and cleared by the next onResume(), as a marker click or a map click.
        pendingLatLng = latLng
    }
    // End interface callbacks.

    private enum class CreateStepType {
        /**
         * saveState stores these ordinals in the Bundle and restoreState reads them back by index,
         * so the order of the constants must stay stable.
         */
        INTRODUCTION,
        ROUTE,
        MEETING_POINT,
        BIKE_CHOOSER
    }

    /**
     * Set by onLocationSelected and applied and cleared at the end of the next onResume.
     */
    private var pendingLatLng: LatLng? = null
    /**
     * Current step. Map, marker and polyline handlers ignore events outside the steps that use
     * them.
     */
    private var stepType: CreateStepType = CreateStepType.INTRODUCTION
    override fun goBack() {
        // Each branch undoes one step. From INTRODUCTION the mode closes; from ROUTE it closes for
        // imported routes or else clears the route and returns to the mode picker.
        when(stepType){
            CreateStepType.INTRODUCTION -> routeModeInterface.close()
            CreateStepType.ROUTE -> {
                if (this.fromFile) {
                    routeModeInterface.close()
                } else {
                    stepType = CreateStepType.INTRODUCTION
                    routeEditor?.clear()
                    route = null
                    createRouteInterface.setUndoVisible(false)
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setSaveAndUndoEnabled(false)
                    createRouteInterface.setRouteHeader(false, "", "")
                    createRouteInterface.setModePickerVisible(true, true)
                    createRouteInterface.setNextButtonVisible(false)
                }
            }
            // Leaving the meeting point step removes its markers and makes the route editable
            // again. Undo shows only if the route editor has history.
            CreateStepType.MEETING_POINT -> {
                stepType = CreateStepType.ROUTE
                meetingPointEditor?.clearMarkers()
                routeEditor?.applyEditableStyle()
                createRouteInterface.setUndoVisible(routeEditor != null && routeEditor!!.canUndo())
                createRouteInterface.setActionsVisible(true)
                createRouteInterface.setSaveAndUndoEnabled(true)
                createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
                createRouteInterface.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
                createRouteInterface.setNextButtonVisible(!this.fromFile)
            }
            // Leaving the bike step hides the picker, clears the chooser and zooms back to the
            // route before restoring the editing UI.
            CreateStepType.BIKE_CHOOSER -> {
                stepType = CreateStepType.ROUTE
                createRouteInterface.setBikePickerVisible(false, true)
                bikeSelectionChooser?.clear()

                routeEditor?.bounds?.let {
                    createRouteInterface.zoomToBounds(it, true)
                }

                routeEditor?.applyEditableStyle()
                createRouteInterface.setUndoVisible(routeEditor != null && routeEditor!!.canUndo())
                createRouteInterface.setActionsVisible(true)
                createRouteInterface.setSaveAndUndoEnabled(true)
                createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
                createRouteInterface.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
                createRouteInterface.setNextButtonVisible(!this.fromFile)
            }
        }
    }

    override fun goNext() {
        // From ROUTE, a ride moves to MEETING_POINT and anything else to BIKE_CHOOSER. From any
        // other step, the result is submitted.
        when(stepType) {
            CreateStepType.ROUTE -> {
                if (routeModeInterface.isForRide()) {
                    stepType = CreateStepType.MEETING_POINT

                    routeEditor?.disableEditing()
                    // An editor with undo history means the user changed the route, so its
                    // combined segment is used as is. Otherwise the original route keeps its own
                    // fields but takes the editor's combined points, wrapped in a RouteSegment.
                    if (routeEditor?.canUndo() == true) {
                        meetingPointEditor = MeetingPointEditor(createRouteInterface, routeEditor?.buildCombinedSegment())
                    } else {
                        route?.let { route ->
                            route.points = routeEditor?.buildCombinedSegment()?.points?.toTypedArray()
                            meetingPointEditor = MeetingPointEditor(createRouteInterface, RouteSegment(route))
                        }
                    }
                    routeEditor?.let { editor -> editor.bounds?.let { createRouteInterface.zoomToBounds(it, true) } }
                    createRouteInterface.setUndoVisible(false)
                    createRouteInterface.setSaveAndUndoEnabled(false)
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setModeLabel(routeModeInterface.getName())
                    createRouteInterface.setNextButtonVisible(true)
                    // The description text depends on whether the route is a loop.
                    createRouteInterface.showStepDescription(JOINApplication.appContext.getString(if (routeEditor?.isLoop() == true) R.string.n1 else R.string.m1), getStepNumber(), 1)
                } else {
                    stepType = CreateStepType.BIKE_CHOOSER

                    routeEditor?.disableEditing()
                    createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.G1), getStepNumber(), 1)
                    createRouteInterface.setBikePickerVisible(true, true)

                    if (routeEditor?.canUndo() == true) {
                        bikeSelectionChooser = BikeSelectionChooser(createRouteInterface, routeEditor?.buildCombinedSegment())
                    } else {
                        route?.let { route ->
                            route.points = routeEditor?.buildCombinedSegment()?.points?.toTypedArray()
                            bikeSelectionChooser = BikeSelectionChooser(createRouteInterface, RouteSegment(route))
                        }
                    }
                    routeEditor?.let { editor -> editor.bounds?.let { createRouteInterface.zoomToBounds(it, true) } }
                    createRouteInterface.setUndoVisible(false)
                    // Unlike the meeting point step, save is enabled at once here, because the
                    // bike step needs no choice before going on.
                    createRouteInterface.setSaveAndUndoEnabled(true)
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setModeLabel(routeModeInterface.getName())
                    createRouteInterface.setNextButtonVisible(true)
                }
            }
            else -> {
                if (routeModeInterface.isForRide()) {
                    // Nothing is submitted until the meeting point editor has a meeting point.
                    meetingPointEditor?.let { editor ->
                        editor.meetingPoint?.let { meetingPoint ->
                            val ride = Ride()

                            // A new MANUAL route with the segment's points, elevation and distance
                            // is built when the user edited the route, when the meeting point
                            // editor reports a merged segment, or when there is no original route.
                            // Otherwise the original route is kept and only its points are
                            // replaced.
                            if (routeEditor?.canUndo() == true || editor.isCurrentMerged() || this.route == null) {
                                // Create a new route with the merged points.
                                val route = Route()
                                route.points = editor.currentSegment?.points?.toTypedArray()
                                route.elevation = editor.currentSegment?.elevation
                                route.distance = editor.currentSegment?.distance
                                route.sourceType = RouteSourceType.MANUAL

                                ride.route = route
                            } else {
                                route?.let { route ->
                                    ride.route = route

                                    if (ride.route == null) {
                                        ride.meetingPoint = meetingPoint
                                        routeModeInterface.submitRide(ride)
                                        return
                                    }
                                    ride.route?.points = editor.currentSegment?.points?.toTypedArray()
                                }
                            }

                            ride.meetingPoint = meetingPoint
                            routeModeInterface.submitRide(ride)
                        }
                    }
                } else {
                    // Same choice as for rides, without the merge check. The points come from the
                    // bike chooser's segment, and the chosen bike type is set before submitRoute.
                    var route = Route()
                    if (routeEditor?.canUndo() == true || this.route == null) {
                        route.points = bikeSelectionChooser?.getSegment()?.points?.toTypedArray()
                        route.elevation = bikeSelectionChooser?.getSegment()?.elevation
                        route.distance = bikeSelectionChooser?.getSegment()?.distance
                        route.sourceType = RouteSourceType.MANUAL
                    } else {
                        // This branch is reached only when this.route is non-null, as the
                        // condition above shows.
                        route = this.route!!
                        route.points = bikeSelectionChooser?.getSegment()?.points?.toTypedArray()
                    }
                    route.bikeType = routeModeInterface.getBikeType()
                    routeModeInterface.submitRoute(route)
                }
            }
        }
    }

    /**
     * Applies results stored while the presenter was in the background, in this order: a selected
     * route, a route that has no editor yet, the UI for the current step, and finally a pending
     * searched location.
     */
    override fun onResume() {

        // Only a StravaRoute is handled here. savedRoute is cleared and onResume returns in either
        // case, so the step refresh and pending location wait for a later resume.
        savedRoute?.let { route ->
            if (route is StravaRoute) {
                createRouteInterface.setLoading(true)
                val dataProvider = StravaDataProvider()
                // The route detail is requested by its numeric source id, with 0 used when the id
                // is missing.
                dataProvider.getRouteDetail(route.sourceId?.toLong() ?: 0, object: OnResponseReceivedListener {
                    override fun onResponseReceived(result: Any?, error: RestError?) {
                        // When the response is not a StravaRoute, for example on an error, the
                        // summary route from the list is drawn instead.
                        val realRoute = result as? StravaRoute ?: route as StravaRoute
                        showRoute(realRoute)
                    }
                })
            }
            savedRoute = null
            return
        }

        // Covers a route set by importRoute or restoreState before any editor existed. showRoute
        // builds the editor and sets the step back to ROUTE, so a restored MEETING_POINT or
        // BIKE_CHOOSER step resumes at ROUTE.
        if (stepType != CreateStepType.INTRODUCTION && routeEditor == null) {
            route?.let { route ->
                showRoute(route)
            }
            return
        } else {
            when (stepType) {
                CreateStepType.INTRODUCTION -> {
                    createRouteInterface.setUndoVisible(false)
                    createRouteInterface.setSaveAndUndoEnabled(false)
                    createRouteInterface.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setNextButtonVisible(false)
                }
                CreateStepType.ROUTE -> {
                    val segments = routeEditor?.segments
                    // The Elvis operator binds tighter than ">", so this reads (segments?.size ?:
                    // 0) > 1: save and undo are enabled only with more than one segment, and never
                    // when there is no editor.
                    createRouteInterface.setSaveAndUndoEnabled(segments?.size ?: 0 > 1)
                    createRouteInterface.setUndoVisible(routeEditor != null && routeEditor!!.canUndo())
                    createRouteInterface.setModePickerVisible(false, false)
                    createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.s1), getStepNumber(), 0)
                    createRouteInterface.setModeLabel(JOINApplication.appContext.getString(R.string.L0))
                    createRouteInterface.setNextButtonVisible(true)
                    routeEditor?.bounds?.let { createRouteInterface.zoomToBounds(it, false) }
                }
                CreateStepType.MEETING_POINT -> {
                    createRouteInterface.setModePickerVisible(false, false)
                    // Expects meetingPointEditor to be set, which goNext does when it enters this
                    // step.
                    createRouteInterface.showStepDescription(JOINApplication.appContext.getString(if (routeEditor?.isLoop() == true) R.string.n1 else R.string.m1), getStepNumber(), 1)
                    routeEditor?.disableEditing()

                    createRouteInterface.setUndoVisible(meetingPointEditor!!.hasPoints())
                    createRouteInterface.setSaveAndUndoEnabled(meetingPointEditor!!.meetingPoint != null)
                    createRouteInterface.setModeLabel(if (meetingPointEditor!!.meetingPoint != null) routeModeInterface.getName() else JOINApplication.appContext.getString(R.string.L0))
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setNextButtonVisible(true)
                }
                CreateStepType.BIKE_CHOOSER -> {
                    createRouteInterface.setModePickerVisible(false, false)
                    createRouteInterface.showStepDescription(JOINApplication.appContext.getString(R.string.G1), getStepNumber(), 1)
                    createRouteInterface.setBikePickerVisible(true, true)

                    routeEditor?.disableEditing()

                    createRouteInterface.setUndoVisible(false)
                    createRouteInterface.setSaveAndUndoEnabled(true)
                    createRouteInterface.setModeLabel(routeModeInterface.getName())
                    createRouteInterface.setActionsVisible(false)
                    createRouteInterface.setNextButtonVisible(true)
                }
            }
        }

        // The camera centres on the searched location at zoom 12. A route marker already at that
        // spot is treated as a marker click, which closes the route in ROUTE. Any other location
        // becomes a map click that adds a point, and both handlers ignore it outside their steps.
        pendingLatLng?.let {
            createRouteInterface.moveCamera(it, 12f, false)
            val marker = routeEditor?.findMarkerAt(it)
            if (marker != null) {
                onMarkerClick(marker)
            } else { // Lets consider it as a map click
                onMapClick(it)
            }
            pendingLatLng = null
        }

        createRouteInterface.refreshBottomPanel()
    }

    /**
     * Search works only while drawing the route, and a route already closed into a loop is refused
     * with an error dialog.
     */
    override fun openSearch() {
        if (stepType != CreateStepType.ROUTE) {
            return
        }

        if (routeEditor?.isLoop() == true) {
            createRouteInterface.showErrorDialog(JOINApplication.appContext.getString(R.string.o1))
            return
        }

        createRouteInterface.pushFragment(SearchLocationFragment.newInstance(this))
    }

    /**
     * True only in ROUTE while the editor has no undo history, meaning the imported route is
     * unchanged.
     */
    override fun isRouteReady(): Boolean {
        if (stepType == CreateStepType.ROUTE && routeEditor?.canUndo() != true)  {
            return true
        }

        return false
    }

    override fun undo() {
        if (stepType == CreateStepType.ROUTE) {
            this.routeEditor?.undo()
            // Once the history is empty, the header is reset to the original route's distance and
            // elevation.
            if (routeEditor?.canUndo() == false && route != null) {
                createRouteInterface.setRouteHeader(true, getDistanceText(), getElevationText())
            }
        } else if (stepType == CreateStepType.MEETING_POINT) {
            meetingPointEditor?.undo()
        }
    }

    /**
     * Marker drags edit the route only in ROUTE; other steps ignore them.
     */
    override fun onMarkerDragStart(marker: Marker) {
        if (stepType != CreateStepType.ROUTE) {
            return
        }

        routeEditor?.selectMarker(marker)
    }

    override fun onMarkerDragEnd(marker: Marker) {
        if (stepType != CreateStepType.ROUTE) {
            return
        }
        
        routeEditor?.endMarkerDrag(marker)
    }

    /**
     * Taps add route points only in ROUTE, and the bottom panel is refreshed to match.
     */
    override fun onMapClick(coordinate: LatLng) {
        if (stepType != CreateStepType.ROUTE) {
            return
        }

        routeEditor?.addPoint(coordinate)
        createRouteInterface.refreshBottomPanel()
    }

    override fun onMarkerClick(marker: Marker) {
        when(stepType) {
            // In ROUTE, a marker tap closes the route at that marker; in MEETING_POINT it selects
            // the marker as the meeting point and enables save.
            CreateStepType.ROUTE -> {
                routeEditor?.closeRoute(marker)
                if (createRouteInterface.isBottomPanelVisible()) {
                    createRouteInterface.refreshBottomPanel()
                }
            }
            CreateStepType.MEETING_POINT-> {
                meetingPointEditor?.selectMarker(marker)
                createRouteInterface.setSaveAndUndoEnabled(true)
            }
            else -> return
        }
    }

    /**
     * A tap needs a coordinate. In ROUTE it splits the tapped polyline; in MEETING_POINT it snaps
     * the meeting point to it and enables save only when the editor reports a circular route.
     */
    override fun onPolylineClick(polyline: Polyline, coordinate: LatLng?) {
        if (coordinate == null) {
            return
        }

        if (stepType == CreateStepType.ROUTE) {
            routeEditor?.splitPolyline(polyline, coordinate)
        } else if (stepType == CreateStepType.MEETING_POINT) {
            meetingPointEditor?.snapToPolyline(polyline, coordinate)
            if (meetingPointEditor?.isCircular() == true) {
                createRouteInterface.setSaveAndUndoEnabled(true)
            }
        }
    }

    /**
     * The step defaults to ROUTE when no step was saved. A missing or unparsable route JSON gives
     * a null route, and connectionType is restored only when its key was saved. Editors are not
     * stored, so onResume rebuilds the route editor through showRoute.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        stepType = CreateStepType.values()[savedInstanceState.getInt("importCreateStep", CreateStepType.ROUTE.ordinal)]
        val gson = GsonHelper.buildDeserializerGson()
        val routeJson = savedInstanceState.getString("importOriginalRoute", "")
        route = try { gson.fromJson(routeJson, Route::class.java) } catch (ex: Exception) { null }
        connectionType = if (savedInstanceState.containsKey("importConnectionType")) {
            ConnectedAccountType.values()[savedInstanceState.getInt("importConnectionType")]
        } else {
            null
        }
    }

    /**
     * Any exception while writing the state is logged instead of thrown. The route is written only
     * when one exists, and its value is null if Gson serialization fails.
     */
    override fun saveState(outState: Bundle) {
        try {
            outState?.putInt("importCreateStep", stepType.ordinal)

            val gson = GsonHelper.buildSerializerGson()
            var routeJson: String? = null
            route?.let {
                try {
                    routeJson = gson.toJson(it)
                } catch (ex: Exception) {
                }

                outState?.putString("importOriginalRoute", routeJson)
            }
            meetingPointEditor?.meetingPoint?.let { outState?.putParcelable("meetingPoint", it) }
            connectionType?.let { outState?.putInt("importConnectionType", it.ordinal) }
        } catch (ex: Exception) {
            logger.logErrorWithThrowable("ImportRouteModePresenter", ex, "saveInstance")
        }
    }
}
