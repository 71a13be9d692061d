/*
 * Adapter for a looping horizontal slider of dates. Each item is inflated from slider_item_large
 * into a DatesSliderViewHolder and filled with cell info that the data source supplies for its
 * position. Selection changes are forwarded to the date listener.
 */
package cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderAdapter
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.DatesSliderViewHolder

class DatesSliderAdapter(
    sliderView: HorizontalSliderView,
    private val dateListener: OnDateSelectedListener?,
    override val dataSource: DatesSliderAdapterDataSource?
) : HorizontalSliderAdapter(sliderView, dataSource, looping = true) {

    /**
     * These three values override the base adapter's defaults, which the other adapters in this
     * package keep.
     */
    override var edgeSpacing: Float = 0f
    override var itemWidthRatio: Float = 0.55f
    override var scaleDecay: Float = 0f

    override fun onSelectionChanged(position: Int) {
        dateListener?.onDateSelected(sliderView, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Cell info is fetched before the type check and may be null, from either a null data
        // source or a null return; bind receives it unchanged.
        val cellInfo = dataSource?.getDateCellInfo(sliderView, position)
        if (holder is DatesSliderViewHolder) {
            holder.bind(cellInfo)
        }
    }

    /**
     * viewType is ignored, so every holder made here is a DatesSliderViewHolder and the check in
     * onBindViewHolder passes for it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.slider_item_large, parent, false)
        applyItemLayout(view, parent)
        return DatesSliderViewHolder(view)
    }
}
