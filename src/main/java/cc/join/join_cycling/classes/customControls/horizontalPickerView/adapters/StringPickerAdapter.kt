/*
 * Shows caller-supplied strings in a horizontal picker, with an optional header row when
 * headerTitle is non-empty. Row count and titles are fetched from the data source on demand. The
 * same raw position goes to the data source and to the listener, so position 0 is the header when
 * one exists. Notifications requested through selectItem before any row is bound wait until the
 * first bind delivers them.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.HeaderPickerViewHolder
import cc.join.join_cycling.classes.views.viewHolders.pickerViewHolders.StringPickerViewHolder

class StringPickerAdapter(
    recyclerView: HorizontalPickerView,
    private val headerTitle: String? = null,
    private val listener: OnStringSelectedListener?,
    private val dataSource: StringPickerAdapterDataSource?
) : HorizontalPickerAdapter(recyclerView) {
    // A notification requested before the first bind is delivered once binding has happened
    private var pendingSelection = false
    private var isBound = false

    companion object {}

    private val hasHeader: Boolean
        get() = !headerTitle.isNullOrEmpty()

    /**
     * A null data source gives an empty picker. When a header is shown, getCount must include that
     * row, because no offset is applied here.
     */
    override fun getItemCount(): Int {
        return dataSource?.getCount(pickerView) ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // View type 0 is the header and 1 a string row; onCreateViewHolder relies on the same two
        // numbers.
        return if (position == 0 && hasHeader) {
            0
        } else {
            1
        }
    }

    override fun onSelectionChanged() {
        listener?.onSelected(pickerView, currentPosition)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderPickerViewHolder) {
            holder.bindTitle(headerTitle)
        } else if (holder is StringPickerViewHolder) {
            holder.bindText(dataSource?.getTitle(pickerView, position) ?: "")
        }
        // Any bind, header rows included, marks the adapter ready. A pending notification
        // therefore fires at most once, on the first bind after it was requested.
        isBound = true
        if (pendingSelection) {
            pendingSelection = false
            onSelectionChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picker_header, parent, false)
            layoutItem(view, parent)
            HeaderPickerViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_picker_string, parent, false)
            layoutItem(view, parent)
            StringPickerViewHolder(view)
        }
    }

    fun selectItem(position: Int?, notify: Boolean) {
        // A null position selects row 0, which is the header when one exists.
        setSelectedPosition(position ?: 0)

        if (notify) {
            if (isBound) {
                onSelectionChanged()
            } else {
                pendingSelection = true
            }
        }
    }
}
