/*
 * Holds the events list's time-range and bike-type filters, lets the user change them through
 * bottom-sheet dialogs, and applies them to event lists. State lives in filters, a pair of time
 * filter and bike-type array where null means unfiltered, plus a separate countryCode. Every
 * dialog choice updates that state and then calls listener.onFilterChanged. The filter functions
 * and createFilterInfo read the state at the moment they are called. Dialogs open only when the
 * listener supplies a non-null activity.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.view.View
import cc.join.BikeType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.LocationOptionsBottomDialog
import cc.join.join_cycling.classes.views.gridButtonsView.GridButtonsView
import java.util.Calendar
import java.util.Date

class EventsFilterHelper(private val listener: EventsFilterHelperInterface?) {

    private enum class TimeFilter {
        CURRENT_MONTH,
        NEXT_3_MONTHS,
        NEXT_6_MONTHS
    }

    /**
     * First is the chosen time range and second the chosen bike types; null in either slot means
     * no filter of that kind. An empty bike-type selection is stored as null, so both slots being
     * null is exactly the unfiltered state that createFilterInfo tests for.
     */
    private var filters: Pair<TimeFilter?, Array<BikeType>?> = Pair(null, null)

    private fun onDefaultWhenClicked(v: View) {
        showTimeOptions()
    }

    private fun onDefaultBikeTypeClicked(v: View) {
        showBikeTypeOptions()
    }



    private fun onSelectedWhenClicked(view: View?) {
        showTimeOptions()
    }

    private fun onSelectedBikeTypeClicked(view: View?) {
        showBikeTypeOptions()
    }

    /**
     * Country chosen through showLocationOptions; it is kept outside filters, so resetFilters and
     * createFilterInfo never touch it.
     */
    var countryCode: Event.CountryCode? = null

    /**
     * Opens the time-range sheet with one handler per range; nothing happens if the listener or
     * its activity is null.
     */
    private fun showTimeOptions() {
        listener?.context?.let { context ->
            val bottomSheetDialog = EventsFilterWhenBottomDialog(context)
            bottomSheetDialog.setFilterClickListeners(
                { view -> selectCurrentMonth(bottomSheetDialog, view) },
                { view -> selectNext3Months(bottomSheetDialog, view) },
                { view -> selectNext6Months(bottomSheetDialog, view) }
            )
            bottomSheetDialog.show()
        }
    }


    /**
     * Each range handler closes the sheet, replaces only the time slot while keeping the bike
     * types, and then notifies the listener.
     */
    private fun selectCurrentMonth(bottomSheetDialog: EventsFilterWhenBottomDialog, v: View) {
        bottomSheetDialog.dismiss()
        filters = Pair(TimeFilter.CURRENT_MONTH, filters.second)
        listener?.onFilterChanged()
    }
    private fun selectNext3Months(bottomSheetDialog: EventsFilterWhenBottomDialog, v: View) {
        bottomSheetDialog.dismiss()
        filters = Pair(TimeFilter.NEXT_3_MONTHS, filters.second)
        listener?.onFilterChanged()
    }

    private fun selectNext6Months(bottomSheetDialog: EventsFilterWhenBottomDialog, v: View) {
        bottomSheetDialog.dismiss()
        filters = Pair(TimeFilter.NEXT_6_MONTHS, filters.second)
        listener?.onFilterChanged()
    }

    private fun showBikeTypeOptions() {
        listener?.context?.let { context ->
            val bottomSheetDialog = EventsFilterBikeTypeBottomDialog(context).apply {
                // The current bike types are passed in with the selection callback; on
                // confirmation an empty array is stored as null, which clears the bike-type filter
                // before the listener is notified.
                setupWithTypes(filters.second, object : EventsFilterBikeTypeBottomDialogListener {
                    override fun onBikeTypesSelected(bikeTypesSelected: Array<BikeType>) {
                        dismiss()
                        filters = Pair(filters.first, bikeTypesSelected.takeIf { it.isNotEmpty() })
                        listener?.onFilterChanged()
                    }
                })
            }
            bottomSheetDialog.show()
        }
    }


    private fun setCountryAndNotify(newCountryCode: Event.CountryCode?) {
        countryCode = newCountryCode
        listener?.onFilterChanged()
    }

    /**
     * The chosen country is stored and reported to the listener before the sheet is dismissed.
     */
    fun showLocationOptions() {
        listener?.context?.let { context ->
            val bottomSheetDialog = LocationOptionsBottomDialog(context).apply {
                showCountryOptions { country ->
                    setCountryAndNotify(country)
                    dismiss()
                }
            }
            bottomSheetDialog.show()
        }
    }

    /**
     * Builds data for two buttons in fixed order, time first and bike type second; labels,
     * selected and listeners are parallel arrays indexed that way. One button may still show its
     * unselected default label when only the other slot is set.
     */
    private fun buildSelectedFilterInfo(): GridButtonsView.Info {
        val info = GridButtonsView.Info()
        val labels = mutableListOf<String>()
        val selected = mutableListOf<Boolean>()

         if (filters.first != null) {
             // The else branch satisfies the compiler, because filters is a var and the null check
             // above does not smart-cast filters.first.
             val whenText = when (filters.first) {
                 TimeFilter.CURRENT_MONTH -> R.string.O2
                 TimeFilter.NEXT_3_MONTHS -> R.string.M2
                 TimeFilter.NEXT_6_MONTHS -> R.string.N2
                 else -> R.string.L2
             }
            labels.add(JOINApplication.appContext.getString(whenText))
            selected.add(true)
        } else {
            labels.add(JOINApplication.appContext.getString(R.string.P2))
            selected.add(false)
        }

        val types = filters.second
        if (types != null && types.isNotEmpty()) {
            // Shows the first type's label, or an empty string if it has none, followed by a count
            // of the rest: three types give that label followed by " +2".
            val bikeTypeText = types.firstOrNull()?.getLabelRes()?.let {
                JOINApplication.appContext.getString(it)
            }.orEmpty() + if (types.size > 1) " +" + (types.size - 1) else ""
            labels.add(bikeTypeText)
            selected.add(true)
        } else {

            labels.add(JOINApplication.appContext.getString(R.string.K2))
            selected.add(false)
        }

        val listeners: Array<View.OnClickListener> = arrayOf(
            View.OnClickListener { v ->
                onSelectedWhenClicked(v)
            },

            View.OnClickListener { v ->
                onSelectedBikeTypeClicked(v)
            }
        )

        info.labels = labels.toTypedArray()
        info.selected = selected.toTypedArray()
        info.listeners = listeners

        return info
    }
    /**
     * Button data for the fully unfiltered state: both buttons are unselected with default labels
     * and open the same sheets as the selected variant.
     */
    private fun buildDefaultFilterInfo(): GridButtonsView.Info {
        val info = GridButtonsView.Info().apply {
            labels = arrayOf(
                JOINApplication.appContext.getString(R.string.P2),
                JOINApplication.appContext.getString(R.string.K2)
            )
            selected = arrayOf(false, false)
        }

        info.listeners = arrayOf(
            View.OnClickListener { v: View ->
                onDefaultWhenClicked(v)
            },
            View.OnClickListener { v: View ->
                onDefaultBikeTypeClicked(v)
            }
        )

        return info
    }


    /**
     * Keeps an event when its bikeTypes shares any type with the selection. An event with null
     * bikeTypes is kept, while an empty list is dropped because any returns false. With no
     * selection the input list is returned unchanged.
     */
    fun filterByBikeType(eventsArray: List<Event>): List<Event> {
        val types = filters.second ?: emptyArray()
        if (types.isEmpty()) return eventsArray

        return eventsArray.filter { event ->
            event.bikeTypes?.any { it in types } != false
        }
    }


    /**
     * Keeps events whose start date falls in the chosen range; without a time filter the input is
     * returned as is. An event with a null start date is treated as starting now.
     */
    fun filterByTime(eventsArray: List<Event>): List<Event> {
        val timeFilter = filters.first ?: return eventsArray

        val now = Calendar.getInstance().apply { time = Date() }

        return eventsArray.filter { event ->
            val eventCal = Calendar.getInstance().apply {
                time = event.getParseStartDate() ?: Date()
            }

            when (timeFilter) {
                // Matches on calendar year and month only, so any day of the current month passes,
                // including days already past.
                TimeFilter.CURRENT_MONTH -> {
                     now.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR) &&
                    now.get(Calendar.MONTH) == eventCal.get(Calendar.MONTH)

                }
                TimeFilter.NEXT_3_MONTHS -> {
                    // Last day of the month three months from now
                    val threeMonthsAhead = Calendar.getInstance()
                    // For example, 31 Jan plus 3 months is clamped to 30 Apr, and the next line
                    // then moves to the month's last day. The time of day is set to the end of that
                    // day. Nothing is excluded for being before now.
                    threeMonthsAhead.add(Calendar.MONTH, 3)
                    threeMonthsAhead.set(threeMonthsAhead.get(Calendar.YEAR), threeMonthsAhead.get(Calendar.MONTH), threeMonthsAhead.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
                    threeMonthsAhead.set(Calendar.MILLISECOND, 999)
                    !(event.getParseStartDate() ?: Date()).after(threeMonthsAhead.time)
                }
                // Uses the same end-of-month bound as the three-month case: on 15 March the limit
                // is 30 September at 23:59:59.999. Earlier events pass, including past ones.
                TimeFilter.NEXT_6_MONTHS -> {
                    // Last day of the month six months from now
                    val sixMonthsAhead = Calendar.getInstance()
                    sixMonthsAhead.add(Calendar.MONTH, 6)
                    sixMonthsAhead.set(sixMonthsAhead.get(Calendar.YEAR), sixMonthsAhead.get(Calendar.MONTH), sixMonthsAhead.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59)
                    sixMonthsAhead.set(Calendar.MILLISECOND, 999)
                    !(event.getParseStartDate() ?: Date()).after(sixMonthsAhead.time)
                }
            }
        }
    }


    /**
     * Clears the time and bike-type filters but not countryCode, and does not notify the listener.
     */
    fun resetFilters() {
        filters = Pair(null, null)
    }

    /**
     * Picks the default button data only when both filter slots are null.
     */
    fun createFilterInfo(): GridButtonsView.Info {
        return if (filters.first == null && filters.second == null) {
            buildDefaultFilterInfo()
        } else {
            buildSelectedFilterInfo()
        }
    }
}
