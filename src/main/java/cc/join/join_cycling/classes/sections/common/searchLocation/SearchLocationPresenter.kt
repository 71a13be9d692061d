/*
 * Runs the Places autocomplete search behind the search screen. Query changes are debounced, then
 * a lazily created PlacesClient fetches predictions that replace the list the adapter reads.
 * Tapping a prediction fetches that place's details. If the place has coordinates, its address, a
 * locality-and-country label and its location go to the SelectLocationInterface, and the screen is
 * popped. Results from the Places callbacks are posted to the main looper before the shared list
 * and the adapter are touched.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import android.os.CountDownTimer
import android.os.Handler

import cc.join.analytics.SearchLocationEvents
import cc.join.analytics.manager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.logging.logger

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

class SearchLocationPresenter(
    private val view: SearchLocationInterface,
    private val selectListener: SelectLocationInterface?
) : SearchLocationAdapterInterface {

    private val adapter = SearchLocationAdapter(this)

    override fun selectItem(position: Int) {
        // Ignores a tap that arrives after the list has shrunk, so an out-of-range position does
        // nothing.
        if (position >= this.predictions.size) return
        fetchPlaceDetails(this.predictions[position])
    }

    private fun fetchPlaceDetails(autocompletePrediction: AutocompletePrediction) {

        // Specify the fields to return.
        val placeFields = listOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.ADDRESS,
            Place.Field.ADDRESS_COMPONENTS,
            Place.Field.LAT_LNG
        )

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(autocompletePrediction.placeId, placeFields).build()
        placesClient?.fetchPlace(request)?.addOnSuccessListener { response ->
            val place = response.place
            val handler = Handler(JOINApplication.appContext.mainLooper)
            handler.post {
                val address = place.address ?: ""
                val locality = place.addressComponents?.asList()?.let { buildLocationName(it) } ?: ""
                val latLng = place.latLng
                // Without coordinates nothing is reported and the screen stays open.
                latLng?.let {
                    selectListener?.onLocationSelected(address, locality, latLng)
                    view.popBackStack()
                }
            }
        }?.addOnFailureListener { exception ->
            logger.logVerbose("Place not found", exception.localizedMessage)
        }
    }

    /**
     * Scans the components in order and looks only at each one's first type. A locality replaces
     * the result, and the first country ends the scan by appending its name, with ", " added only
     * if text is already there. Example: [route, locality Lyon, country France] gives "Lyon,
     * France", and [country France] gives "France". With no country, the result is the last
     * locality or an empty string.
     */
    private fun buildLocationName(address: List<AddressComponent>): String {
        var result = ""
        for (x in address.indices) {
            when {
                address[x].types[0] == "locality" -> {
                    result = address[x].name
                }
                address[x].types[0] == "country" -> {
                    result = "$result${if (result.isBlank()) "" else ", "}${address[x].name}"
                    return result
                }
            }
        }
        return result
    }

    private fun findPredictions() {

        // Create a new token for the autocomplete session.
        val token = AutocompleteSessionToken.newInstance()

        // Creates a new session token for every query, and the request carries only the stored
        // query.
        val request =
            FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token).setQuery(query).build()

        placesClient?.findAutocompletePredictions(request)?.addOnSuccessListener { response ->
            val handler = Handler(JOINApplication.appContext.mainLooper)
            handler.post {
                // The results replace the old list rather than being merged with it, and then
                // every row is rebound.
                predictions = response.autocompletePredictions.toMutableList()
                adapter.notifyDataSetChanged()
            }
        }?.addOnFailureListener { exception: Exception ->
            logger.logVerbose("GOOGLE", exception.localizedMessage)
            val handler = Handler(JOINApplication.appContext.mainLooper)
            handler.post {
                // A failed search empties the list so that results from an older query are not
                // left on screen.
                clearPredictions()
            }
        }
    }

    private fun clearPredictions() {
        predictions.clear()
        adapter.notifyDataSetChanged()
    }

    private var countDownTimer: CountDownTimer? = null

    /**
     * Each call cancels the pending timer and starts a new one, so a search runs only after a 300
     * ms pause following the last qualifying edit. The interval equals the duration, so onTick
     * does no useful work.
     */
    private fun startDebounceTimer() {
        val debounceTime: Long = 300
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(debounceTime, debounceTime) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                ensureClientAndSearch()
            }
        }
        countDownTimer?.start()
    }

    private fun ensureClientAndSearch() {
        // The SDK is initialised and the client created once, on the first search, with the API
        // key string resource. Later calls reuse the same client.
        if (placesClient == null) {
            val apiKey = JOINApplication.appContext.getString(R.string.qc)
            // Initialize the SDK
            if (!Places.isInitialized()) {
                Places.initialize(JOINApplication.appContext, apiKey)
            }

            // Create a new PlacesClient instance
            placesClient = Places.createClient(JOINApplication.appContext)
        }
        findPredictions()
    }

    private var placesClient: PlacesClient? = null

    fun onQueryChanged(query: String) {
        // A query of three or more characters is stored and debounced. One or two characters only
        // cancel the pending search, so the old list and the old query stay. Example: going from
        // "abc" to "ab" keeps the "abc" results. An empty query also clears the list.
        if (query.length >= 3) {
            this.query = query
            startDebounceTimer()
        } else {
            if (query.isEmpty()) {
                countDownTimer?.cancel()
                predictions.clear()
                adapter.notifyDataSetChanged()
            } else {
                countDownTimer?.cancel()
            }
        }
    }

    override fun getQuery(): String {
        return query
    }

    override fun getPrediction(position: Int): AutocompletePrediction? {
        return if (position >= this.predictions.size) {
            null
        } else {
            this.predictions[position]
        }
    }

    override fun getPredictionCount(): Int {
        return this.predictions.size
    }

    fun onCloseClicked() {
        manager.trackEvent(SearchLocationEvents.ClickClose)
        view.popBackStack()
    }

    fun clearSearch() {
        // Unlike an empty onQueryChanged, this also resets the stored query that the adapter uses
        // for highlighting.
        query = ""
        countDownTimer?.cancel()
        predictions.clear()
        adapter.notifyDataSetChanged()
    }

    internal fun getAdapter(): SearchLocationAdapter {
        return adapter
    }

    companion object

    private var predictions = mutableListOf<AutocompletePrediction>()
    private var query = ""
}
