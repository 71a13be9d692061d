/*
 * The contract presenters use to drive the clustered map screen. It gives access to the map and
 * its fragment, moves the camera, toggles the map controls, sets status text and fades the
 * overlay, and it inherits navigation.
 */
package cc.join.join_cycling.classes.sections.explore.clusters.base

import androidx.fragment.app.Fragment

import cc.join.features.base.NavigationInterface

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

interface ClusteredItemsInterface : NavigationInterface {
    fun getMap(): GoogleMap?
    fun fadeOutOverlay()
    fun setStatusText(show: Boolean, text: String?)
    fun setMapControlsVisible(visible: Boolean)
    fun getFragment(): Fragment
    fun moveCamera(coordinate: LatLng, zoom: Float, animate: Boolean)
}
