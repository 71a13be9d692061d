/*
 * RecyclerView adapter for the groups overview that takes all data and actions from a
 * GroupsOverviewAdapterInterface. View type 0 is a header, 1 is a row holding a horizontal slider
 * of groups, and any other type is a group cell. The slider gets its contents and selection events
 * through sliderDataSource and groupSelectedListener, which forward to the same callback. When the
 * slider row is recycled, its scroll position is reported so the callback can keep it.
 */
package cc.join.join_cycling.classes.sections.groups.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.GroupSliderAdapterDataSource
import cc.join.join_cycling.classes.customControls.horizontalSliderView.adapters.OnGroupSelectedListener
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GroupsHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.HeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

class GroupsOverviewAdapter(groupsOverviewAdapterInterface: GroupsOverviewAdapterInterface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val callback: GroupsOverviewAdapterInterface? = groupsOverviewAdapterInterface

    override fun getItemCount(): Int {
        return callback?.getGroupCount() ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Without a callback every row falls through to the group-cell type in onCreateViewHolder.
        return callback?.getItemViewType(position) ?: 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is HeaderViewHolder -> {
                holder.bind(callback?.getHeaderTitle(position))
                holder.itemView.setPadding(0,-15,0,-30);
            }
            is GroupsHeaderViewHolder -> {
                // The slider size and selected index both come from the callback, with 0 used for
                // either when there is no callback.
                val count = callback?.getSliderCount() ?: 0
                val selected = callback?.getSelectedIndex() ?: 0

                val gvh = holder as? GroupsHeaderViewHolder
                gvh?.bindGroups(count, selected)
                // The second button opens the full list, and the action button starts group
                // creation.
                gvh?.setSecondButtonClickListener(View.OnClickListener {
                    callback?.onShowAll()
                })
                gvh?.setActionListeners(View.OnClickListener {
                    callback?.onCreateGroup()
                })
            }
            is GroupViewHolder -> {
                // Positions past the count reported by the callback are left unbound.
                if (position >= itemCount) {
                    return
                }
                val gvh = holder as? GroupViewHolder
                callback?.getGroupCellInfo(position)?.let {
                    gvh?.bind(it)
                }

                // The listener captures the position at bind time, and the click is passed on as
                // that position.
                gvh?.itemView?.setOnClickListener(View.OnClickListener {
                    callback?.onGroupClicked(position)
                })
            }
        }
    }

    /**
     * The selected index is read when the slider row is created and handed to its holder, and
     * again each time it is bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            1 -> {
                val selected = callback?.getSelectedIndex() ?: 0
                val sliderView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.d0, parent, false)
                return GroupsHeaderViewHolder(sliderView, selected, groupSelectedListener, sliderDataSource)
            }
            0 -> {
                val headerView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.e0, parent, false)
                return HeaderViewHolder(headerView)
            }
        }

        return GroupViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.c0, parent, false))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when(holder) {
            is GroupsHeaderViewHolder -> {
                // A holder that reports no slider position is reported as 0.
                callback?.onGroupRecycled(holder.getSliderPosition() ?: 0)
            }
        }
    }

    private val groupSelectedListener: OnGroupSelectedListener = object: OnGroupSelectedListener {
        override fun onGroupSelected(sliderView: HorizontalSliderView, position: Int) {
            callback?.onSliderGroupSelected(position)
        }
    }

    /**
     * Each query from the slider ignores which slider asked and goes to the callback, and the
     * slider never gets a footer.
     */
    private val sliderDataSource: GroupSliderAdapterDataSource = object: GroupSliderAdapterDataSource {
        override fun getGroupCellInfo(sliderView: HorizontalSliderView, position: Int): GroupViewHolder.CellInfo? {
            return callback?.getSliderCellInfo(position)
        }

        override fun getCount(sliderView: HorizontalSliderView): Int {
            return callback?.getSliderCount() ?: 0
        }

        override fun getCellInfo(sliderView: HorizontalSliderView, position: Int): ButtonSliderViewHolder.CellInfo? {
            return callback?.getButtonCellInfo()
        }

        override fun hasFooter(sliderView: HorizontalSliderView): Boolean {
            return false
        }
    }

    companion object
}
