/*
 * Stand-in for the Google Places SDK client and its requests (the SDK is not served here). It
 * answers from res/raw/places.json, a small list of made-up places: predictions are the places
 * whose name or address holds every word of the query, and a fetch finds a place by id.
 */
package com.google.android.libraries.places.api.net

import android.content.Context
import cc.join.join_cycling.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import org.json.JSONArray

/**
 * It answers from the app's bundled raw places list rather than Google's servers, and each Task it
 * returns is already complete, where the SDK's tasks finish later.
 */
class PlacesClient internal constructor(private val context: Context) {

    private val places: List<Place> by lazy {
        val text = context.resources.openRawResource(R.raw.places).bufferedReader().use { it.readText() }
        val array = JSONArray(text)
        (0 until array.length()).map { index ->
            val item = array.getJSONObject(index)
            val components = listOf(
                AddressComponent(item.getString("locality"), listOf("locality", "political")),
                AddressComponent(item.getString("country"), listOf("country", "political"))
            )
            Place(
                id = item.getString("id"),
                name = item.getString("name"),
                address = item.getString("address"),
                addressComponents = AddressComponents(components),
                latLng = LatLng(item.getDouble("lat"), item.getDouble("lng"))
            )
        }
    }

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.lowercase().split(" ").filter { it.isNotBlank() }
        val found = places.filter { place ->
            val text = "${place.name} ${place.address}".lowercase()
            words.isNotEmpty() && words.all { text.contains(it) }
        }.map { AutocompletePrediction(it.id, it.name, it.address ?: "") }
        return Tasks.forResult(FindAutocompletePredictionsResponse(found))
    }

    /**
     * placeFields is ignored, so every field of the place comes back filled, whereas the SDK
     * leaves fields that were not requested null.
     */
    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = places.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(IllegalArgumentException("No place with id ${request.placeId}"))
        return Tasks.forResult(FetchPlaceResponse(place))
    }
}

class FindAutocompletePredictionsRequest private constructor(val query: String, val sessionToken: AutocompleteSessionToken?) {
    class Builder {
        private var query = ""
        private var sessionToken: AutocompleteSessionToken? = null

        fun setQuery(query: String?): Builder = apply { this.query = query ?: "" }

        fun setSessionToken(token: AutocompleteSessionToken?): Builder = apply { sessionToken = token }

        fun build() = FindAutocompletePredictionsRequest(query, sessionToken)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder(private val placeId: String, private val placeFields: List<Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, placeFields)
    }

    companion object {
        @JvmStatic
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
