/*
 * Data source and click target that PictureSelectionAdapter queries for each row. Headers and
 * pictures share one position index.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

interface PictureSelectionAdapterInterface {
    fun isHeader(position: Int): Boolean
    fun getHeaderTitle(position: Int): String?
    fun getPictureInfo(position: Int): Pair<String, Boolean>?
    fun onPictureClicked(position: Int, picturePath: String)
    fun getItemCount(): Int
}
