package cc.join.join_cycling.classes.views

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A custom dialog that presents a range of years in a vertical, scrollable RecyclerView.
 * The user can select a year, and the view updates to reflect the current selection.
 * Confirming the selection triggers a callback.
 *
 * @param context The context to create the dialog with.
 * @param initialYear The year to show as selected when the dialog opens.
 * @param yearRange The range of years to display in the picker.
 */
class YearPickerDialog(
    private val context: Context,
    private val initialYear: Int,
    private val yearRange: IntRange
) {

    // Keeps track of the currently selected year.
    private var selectedYear = initialYear

    /**
     * Displays the dialog.
     *
     * @param onYearConfirmed A lambda function to be called with the
     * selected year when the user presses the confirm button.
     */
    fun show(onYearConfirmed: (Int) -> Unit) {
        // A new Dialog and adapter are built on every call, and selectedYear is reset to
        // initialYear.
        selectedYear = initialYear
        val dialog = Dialog(context)
        dialog.setContentView(cc.join.join_cycling.R.layout.dialog_year_picker)

        val selectedYearText =
            dialog.findViewById<TextView>(cc.join.join_cycling.R.id.selected_year_text).apply {
                // The header starts at initialYear, which matches selectedYear until a row is
                // clicked.
                text = initialYear.toString()
            }

        // Set up listeners for the dismiss and confirm buttons.
        dialog.findViewById<TextView>(cc.join.join_cycling.R.id.cancel_button)
            .setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(cc.join.join_cycling.R.id.confirm_button)
            .setOnClickListener {
                // The callback runs before dismiss. It gets selectedYear, which starts as
                // initialYear, so confirming without a click returns initialYear.
                onYearConfirmed(selectedYear)
                dialog.dismiss()
            }

        dialog.findViewById<RecyclerView>(cc.join.join_cycling.R.id.years_recycler_view).apply {
            layoutManager = LinearLayoutManager(this@YearPickerDialog.context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, notifyItemChanged redraws the old and new rows straight away
            // instead of cross-fading them.
            itemAnimator = null
            // Each click updates both the stored year and the header text, so confirm always
            // returns the year the header shows.
            val yearAdapter = YearDialogAdapter(yearRange, initialYear) { year ->
                selectedYear = year
                selectedYearText.text = year.toString()
            }
            adapter = yearAdapter
            scrollToPosition(yearAdapter.getSelectedPosition())
        }

        dialog.show()
    }

    /**
     * The adapter for the year list. It populates the list and handles item selection.
     */
    private inner class YearDialogAdapter(
        private val yearRange: IntRange,
        private val initialYear: Int,
        private val onYearSelected: (Int) -> Unit
    ) : RecyclerView.Adapter<YearDialogAdapter.YearViewHolder>() {

        // Finds the position of the initial year to set it as the default selection.
        private var selectedPosition = yearRange.indexOf(initialYear)

        /**
         * Assumes a step of 1. For example, 1990..2024 gives 35 rows, and row 0 is 1990.
         */
        override fun getItemCount() = yearRange.last - yearRange.first + 1
        /**
         * This is -1 when initialYear is outside yearRange, and then no row is highlighted until
         * one is clicked.
         */
        fun getSelectedPosition(): Int = selectedPosition

        override fun onBindViewHolder(holder: YearViewHolder, position: Int) {
            // Row position maps to year by offset from the first year. onItemClick uses the same
            // rule, so the shown and reported years agree.
            val year = yearRange.first + position
            with(holder.getTextView()) {
                text = year.toString()
                // Fades out years that are not the current selection for a visual highlight effect.
                alpha = if (position == selectedPosition) 1f else 0.4f
                // The position is captured at bind time. This holds because rows are never
                // inserted, removed or moved.
                setOnClickListener { onItemClick(position) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YearViewHolder {
            val textView = LayoutInflater.from(parent.context)
                .inflate(cc.join.join_cycling.R.layout.item_year, parent, false) as TextView
            return YearViewHolder(textView)
        }

        /**
         * Handles the logic for when a year is clicked.
         * Updates the visual state of the list and notifies the listener.
         */
        private fun onItemClick(position: Int) {
            // Both the old and new rows are rebound so only the new one keeps full alpha.
            val previous = selectedPosition
            selectedPosition = position
            notifyItemChanged(previous)
            notifyItemChanged(position)
            onYearSelected(position + yearRange.first)
        }

        /**
         * ViewHolder for a year item. It holds the TextView for the list row.
         */
        private inner class YearViewHolder(private val textView: TextView) :
            RecyclerView.ViewHolder(textView) {
            fun getTextView() = textView
        }
    }
}
