/*
 * Shows ride photos in a RecyclerView. Any position whose item is null becomes a loading row. The
 * adapter keeps no data of its own: count, items and clicks all go through
 * RidePhotosAdapterInterface, and a null listener gives an empty list.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.LoadingViewHolder
import cc.join.join_cycling.classes.views.viewHolders.RidePhotoViewHolder

internal class RidePhotosAdapter(private val listener: RidePhotosAdapterInterface?) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * View type 0 means a real photo and 1 means a loading row. For example, if getItem returns
     * null for the last position, that row gets type 1 and a LoadingViewHolder.
     */
    override fun getItemViewType(position: Int) = listener?.getItem(position)?.let { 0 } ?: 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {

        val holder: androidx.recyclerview.widget.RecyclerView.ViewHolder

        // Only type 0 inflates the photo layout; any other type falls back to the loading layout.
        if (viewType == 0) {

            // Create a new view.
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ride_photo, parent, false)
            holder = RidePhotoViewHolder(v)

        } else {

            // Create a new view.
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_loading, parent, false)
            holder = LoadingViewHolder(v)

        }

        return holder

    }

    override fun getItemCount(): Int {

        // The count comes straight from the listener, so loading rows must be included in
        // getPhotoCount for them to appear.
        return listener?.getPhotoCount() ?: 0

    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {

        // Null items and holders that are not RidePhotoViewHolder are left unbound, because
        // loading rows have nothing to show.
        listener?.getItem(position)?.let { ride ->

            (holder as? RidePhotoViewHolder)?.let { photoHolder ->

                // Replace the contents of the view with that element
                photoHolder.itemView.setOnClickListener { onItemClick(position, it) }
                // Both click handlers capture the position given to this bind and report it back
                // to the listener.
                photoHolder.setOnActionClickListener { onLikeClick(position, it) }

                // A null isLiked counts as not liked, and only the value 1 shows the photo as
                // liked.
                photoHolder.bind(ride.user?.getDisplayName(), ride.user?.getInitials(), ride.user?.getThumbnailUrl(), ride.getBigUrl(), (ride.isLiked ?: 0) == 1)

            }

        }

    }

    private fun onItemClick(position: Int, view: View) {

        listener?.onItemClicked(position)

    }

    private fun onLikeClick(position: Int, view: View) {

        listener?.onLikeClicked(position)

    }

    companion object

}
