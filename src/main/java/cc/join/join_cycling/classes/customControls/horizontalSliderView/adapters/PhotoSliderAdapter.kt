/*
 * Adapter for a horizontal slider of photos whose last cell can be a button. getItemViewType gives
 * that last position type 0 when the data source reports a footer, and onCreateViewHolder inflates
 * slider_item for it or slider_photo for type 1. Photo holders are bound from getPhotoCellInfo,
 * and any other holder is bound by the base adapter. Each selection change is reported to the
 * photo listener.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.PhotoSliderViewHolder

class PhotoSliderAdapter(
    sliderView: HorizontalSliderView,
    private val photoListener: OnPhotoSelectedListener?,
    override val dataSource: PhotoSliderAdapterDataSource?
) : HorizontalSliderAdapter(sliderView, dataSource) {

    // The last item becomes the footer button (type 0) only when the data source asks for one
    override fun getItemViewType(position: Int): Int {
        // Example with itemCount 2: position 0 is a photo, and position 1 is the button only if
        // hasFooter returns true. A null data source keeps it a photo.
        return if (position != itemCount - 1) {
            1
        } else {
            if (dataSource?.hasFooter(sliderView) == true) {
                0
            } else {
                1
            }
        }
    }

    override fun onSelectionChanged(position: Int) {
        photoListener?.onPhotoSelected(sliderView, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PhotoSliderViewHolder) {
            val cellInfo = dataSource?.getPhotoCellInfo(sliderView, position)
            holder.bind(cellInfo)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type except 1 falls to the button branch, not only 0.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_photo, parent, false)
            applyItemLayout(view, parent)
            PhotoSliderViewHolder(view)
        } else {
            val footerView = LayoutInflater.from(parent.context)
                .inflate(R.layout.slider_item, parent, false)
            applyItemLayout(footerView, parent)
            ButtonSliderViewHolder(footerView)
        }
    }

    companion object {}
}
