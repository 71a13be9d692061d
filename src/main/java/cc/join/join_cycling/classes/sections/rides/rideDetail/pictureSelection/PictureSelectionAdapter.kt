/*
 * Fills a RecyclerView of header rows and picture cells by asking a
 * PictureSelectionAdapterInterface for everything it needs. The listener supplies the item count,
 * the row type at each position, header titles, the picture path and selection state, and it
 * receives clicks. The adapter keeps no data of its own. With a null listener the list is empty.
 */
package cc.join.join_cycling.classes.sections.rides.rideDetail.pictureSelection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.PictureSelectionViewHolder

class PictureSelectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var listener: PictureSelectionAdapterInterface? = null

    constructor(listener: PictureSelectionAdapterInterface?) {
        this.listener = listener
    }

    // 1: header row, 0: picture cell
    override fun getItemViewType(position: Int): Int {
        // A null listener and a false answer both give 0, so any position the listener cannot
        // classify is drawn as a picture cell.
        return if (listener?.isHeader(position) == true) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (1 == viewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.k0, parent, false)
            return HeaderViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.p0, parent, false)
        return PictureSelectionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder)
            // The second argument is false only at position 0, so the first header is bound
            // differently from every later header.
            holder.bind(listener?.getHeaderTitle(position), position != 0, true)
        else if (holder is PictureSelectionViewHolder) {
            val pictureInfo = listener?.getPictureInfo(position)
            pictureInfo?.let {
                val picturePath = it.first
                val isSelected = it.second
                holder.loadPicture(picturePath, isSelected)
                // The lambda captures this bind's position and path, and each rebind replaces it,
                // so a recycled cell reports its current item.
                holder.itemView.setOnClickListener({ view -> onPictureClick(position, picturePath, view) })
            }
        }
    }

    private fun onPictureClick(position: Int, picturePath: String, view: View) {
        listener?.onPictureClicked(position, picturePath)
    }

    override fun getItemCount(): Int {
        // With no listener the count falls back to 0.
        return listener?.getItemCount() ?: 0
    }

    companion object
}
