/*
 * Data source and click receiver for RidePhotosAdapter, addressed by list position.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import cc.join.join_cycling.classes.models.photo.RidePhoto

interface RidePhotosAdapterInterface {

    fun getPhotoCount(): Int
    /**
     * A null return shows a loading row.
     */
    fun getItem(position: Int): RidePhoto?
    fun onItemClicked(position: Int)
    fun onLikeClicked(position: Int)

}
