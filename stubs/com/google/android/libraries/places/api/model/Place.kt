/*
 * Stand-in for the Google Places SDK model classes that the app reads (the SDK is not served
 * here): a place with its address parts and coordinate, and the autocomplete prediction.
 */
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class Place(
    val id: String,
    val name: String,
    val address: String?,
    val addressComponents: AddressComponents?,
    val latLng: LatLng?
) {
    enum class Field { ID, NAME, ADDRESS, ADDRESS_COMPONENTS, LAT_LNG }
}

class AddressComponent(val name: String, val types: List<String>)

class AddressComponents(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components
}

class AutocompletePrediction(val placeId: String, private val primaryText: String, private val secondaryText: String) {
    /**
     * Name and address in one line; the style, when given, spans the whole text.
     */
    fun getFullText(style: CharacterStyle?): SpannableString {
        val text = SpannableString(if (secondaryText.isEmpty()) primaryText else "$primaryText, $secondaryText")
        style?.let { text.setSpan(it, 0, text.length, 0) }
        return text
    }
}

class AutocompleteSessionToken private constructor(val id: String) {
    companion object {
        @JvmStatic
        fun newInstance(): AutocompleteSessionToken = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}
