/*
 * Receives the chosen place's address, its locality label and its coordinates from the presenter.
 */
package cc.join.join_cycling.classes.sections.common.searchLocation

import com.google.android.gms.maps.model.LatLng

interface SelectLocationInterface {
    fun onLocationSelected(address: String, locality: String, latLng: LatLng)
}
