/*
 * Presents the goals overview as a single RecyclerView list. Positions 0 and 1 hold the
 * featured-event slider and the tab row. The remaining rows hold either goal groups or a filtered
 * event list, depending on contentType. A country lookup, bounded by a two-second timeout, feeds
 * the event filter before requestGoals loads groups and events on the IO dispatcher. The adapter
 * calls back into this presenter for row counts, view types and cell data. A local broadcast
 * receiver, registered in init and removed in onDestroy, opens a suggested goal or queues a switch
 * to the events tab.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.GoalType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.formatFullDate
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.sections.events.detail.EventDetailFragment
import cc.join.join_cycling.classes.sections.events.overview.EventsFilterHelper
import cc.join.join_cycling.classes.sections.events.overview.EventsFilterHelperInterface
import cc.join.join_cycling.classes.sections.events.overview.InitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail.GoalsCategoryDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.categories.subcategories.GoalsSubcategoriesFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.detail.GoalDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.goalsSuggestions.GoalsSuggestionsFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewProvider.CategorizedList
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewProvider.GroupedGoals
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewProvider.SimpleList
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.EventViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsSectionsViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class GoalsOverviewPresenter(
    private val mInterface: GoalsOverviewInterface,
    private val initialCountryFilterProvider: InitialCountryFilterProvider,
    private val goalsOverviewProvider: GoalsOverviewProvider,
    private val baseNavigationInterface: NavigationInterface,
    private val scrollListener: ScrollInterface?,
    private var weekDays: HashMap<WeekDay, Int>? = null,
    private val scope: CoroutineScope = MainScope(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val allowCreate: Boolean = true
) : RestorableInterface, GoalsOverviewAdapterInterface, EventsFilterHelperInterface {

    /**
     * Guards requestGoals so a second call during a load is ignored; it is reset when the load
     * finishes, whether it succeeded or failed.
     */
    private var loading = false
    /**
     * Slider index read back from the header cell by readHeaderPosition; getSelectedIndex only
     * uses it while it points at an existing featured event.
     */
    private var initialPosition: Int = 0
    /**
     * Set by the broadcast receiver; onResume acts on it and clears it, but only once goals are
     * loaded, so it survives resumes that happen before data arrives.
     */
    private var chooseEventPending = false

    private enum class ContentType {
        CATEGORIES, EVENTS
    }

    /**
     * Replaced as a whole by each successful load; getInfoCellInfo indexes it by adapter position
     * minus 2.
     */
    private var groupedGoals: List<GoalsOverviewProvider.GroupedGoals> = listOf()

    private var events = listOf<Event>()
    private var contentType = ContentType.CATEGORIES

    val adapter = GoalsOverviewAdapter(
        this,
        allowCreate
    )
    private val filterHelper = EventsFilterHelper(this)

    /**
     * Expects the "goalId" extra or the "goalsSuggestionsChooseEvent" flag; if goalId is present,
     * the flag in the same intent is ignored because of the early return.
     */
    private val goalSelectedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent?,
        ) {
            if (intent?.extras?.containsKey("goalId") == true) {
                // A missing value reads as -1, which matches no goal, so nothing opens.
                val goalId = intent.extras?.getInt("goalId", -1)
                // Searches flat lists and every subcategory of categorized lists; only the first
                // goal with a matching id is opened, and an unknown id does nothing.
                val goal = groupedGoals.flatMap { goals ->
                    when (goals) {
                        is SimpleList -> goals.goals
                        is CategorizedList -> goals.subcategoryList.flatMap { it.goals }
                    }
                }.firstOrNull { it.id?.value == goalId }
                if (goal != null) {
                    openGoalDetail(goal)
                }
                return
            }
            // Consumed by onResume, which switches to the events tab once goals are present.
            if (intent?.extras?.getBoolean("goalsSuggestionsChooseEvent", false) == true) {
                chooseEventPending = true
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(goalSelectedReceiver, IntentFilter("goalSuggestionSelectedLB"))
    }

    fun requestLocationPermission() {
        checkForLocationPermission()
    }

    /**
     * Both branches end in requestGoals, so goals load whether or not permission is granted; only
     * the country filter differs.
     */
    private fun checkForLocationPermission() {
        val activity = mInterface.getHostActivity() ?: return
        val permissionState = ContextCompat.checkSelfPermission(
            activity,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            mInterface.requestLocationPermission { locationGranted ->
                val deferred = scope.async(ioDispatcher) {
                    initialCountryFilterProvider.getInitialCountry()
                }
                scope.launch {
                    if (!locationGranted) {
                        filterHelper.countryCode = null
                    } else {
                        // If the lookup takes longer than two seconds, or returns something other
                        // than an Event.CountryCode, the filter is left null and events are not
                        // filtered by country.
                        val country = withTimeoutOrNull(2.seconds) { deferred.await() }
                        filterHelper.countryCode = country as? Event.CountryCode
                    }
                    requestGoals()
                }
            }
        } else {
            val deferred = scope.async(ioDispatcher) {
                initialCountryFilterProvider.getInitialCountry()
            }
            scope.launch {
                val country = withTimeoutOrNull(2.seconds) { deferred.await() }
                filterHelper.countryCode = country as? Event.CountryCode
                requestGoals()
            }
        }
    }

    /**
     * Picks the first categorized group with any TYPE1 or TYPE5 goal, so that the info header can
     * jump straight into it.
     */
    private fun findFirstPrimaryCategory() = groupedGoals
        .filterIsInstance(CategorizedList::class.java)
        .filter(::hasPrimaryGoals)
        .firstOrNull()

    private fun onFilterResetClicked(view: View) {
        filterHelper.resetFilters()
        adapter.notifyDataSetChanged()
    }

    private fun onCountryFilterClicked(view: View) {
        filterHelper.showLocationOptions()
    }

    private fun onEventItemClicked(item: Event, view: View) {
        val fragment = EventDetailFragment.createGoalFragment(item, weekDays)
        baseNavigationInterface.pushFragment(fragment)
    }

    /**
     * Each of these getters recomputes from events on every access; filteredEventsCount reruns the
     * whole filter chain each time it is read.
     */
    private val featuredEvents: List<Event>
        get() = events.filter { it.isFeatured == true }

    private val goalsCount
        get() = groupedGoals.size

    private val filteredEventsCount: Int
        get() = filteredEvents.size

    private val featuredEventsCount: Int
        get() = featuredEvents.size

    /**
     * Without a country code every event passes the country step; the bike-type and time filters
     * are then applied in that order.
     */
    private val filteredEvents: List<Event>
        get() = events
            .filter { event -> filterHelper.countryCode?.let { event.country == it.code } ?: true }
            .let { filterHelper.filterByBikeType(it) }
            .let { filterHelper.filterByTime(it) }

    // Helper methods
    private fun showCategoriesTab() {
        // Updates the list rows first, then syncs the visible tab selection.
        setContentType(0)
        mInterface.selectTab(0, 1)
    }

    private fun showEventsTab() {
        setContentType(1)
        mInterface.selectTab(1, 1)
    }

    private fun openGoalDetail(item: Goal) {
        val fragment = GoalDetailFragment.newInstance(item, weekDays)
        baseNavigationInterface.pushFragment(fragment)
    }

    private fun openGoalsCategoryDetail(item: SimpleList) {
        val fragment = GoalsCategoryDetailFragment.newInstance(
            item.name,
            null,
            item.iconUrl,
            item.goals
        )
        baseNavigationInterface.pushFragment(fragment)
    }

    private fun openGoalsSubcategories(item: CategorizedList) {
        val fragment = GoalsSubcategoriesFragment.newInstance(item)
        baseNavigationInterface.pushFragment(fragment)
    }

    private fun hasPrimaryGoals(list: CategorizedList): Boolean = list.subcategoryList.any {
        it.goals.any { goal ->
            goal.type == GoalType.TYPE1 ||
                    goal.type == GoalType.TYPE5
        }
    }

    private fun hasGoals(): Boolean {
        return goalsCount != 0
    }

    private fun openGroupedGoals(item: GroupedGoals) {
        when (item) {
            is SimpleList -> openGoalsCategoryDetail(item)
            is CategorizedList -> openGoalsSubcategories(item)
        }
    }

    private fun showCategoriesOrFallback() {
        findFirstPrimaryCategory()?.also {
            openGoalsSubcategories(it)
        } ?: showCategoriesTab()
    }

    /**
     * Accepts the tab index directly: 0 means categories and any other value means events.
     * Selecting the current type does nothing. Otherwise the goal rows and the event rows (filter
     * row, events, trailing row) are swapped below position 2 with range notifications. For
     * example, with 3 groups and 5 filtered events, leaving categories removes 3 rows and inserts
     * 7.
     */
    private fun setContentType(type: Int) {
        val oldType = contentType
        contentType = if (type == 0) ContentType.CATEGORIES else ContentType.EVENTS
        if (oldType == contentType) return
        if (oldType == ContentType.CATEGORIES) {
            // Counts are taken after contentType changes but before any data change, so they must
            // match the counts the adapter last saw.
            adapter.notifyItemRangeRemoved(2, goalsCount)
            adapter.notifyItemRangeInserted(2, 2 + filteredEventsCount)
        } else {
            adapter.notifyItemRangeRemoved(2, 2 + filteredEventsCount)
            adapter.notifyItemRangeInserted(2, goalsCount)
        }
    }

    /**
     * Progress and error visibility are driven from here. On failure the old groups and events are
     * kept, and only the error view is shown.
     */
    private fun requestGoals() {
        if (loading) {
            return
        }
        loading = true
        mInterface.setProgressVisible(true)
        scope.launch {
            // getOrNull turns a failed load into null, which selects the error branch below.
            val overViews = withContext(ioDispatcher) {
                goalsOverviewProvider.loadOverview().getOrNull()
            }

            // Goals loaded or failed, hide the progress bar
            loading = false
            mInterface.setProgressVisible(false)

            if (overViews != null) {
                groupedGoals = overViews.goals
                events = overViews.events
                mInterface.setErrorVisible(false)
                // A full refresh is used because both the row count and the row types may have
                // changed.
                adapter.notifyDataSetChanged()
            } else {
                mInterface.setErrorVisible(true)
            }
        }
    }

    fun onBackClicked() {
        mInterface.popBackStack()
    }

    // Public methods
    fun onDestroy() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .unregisterReceiver(goalSelectedReceiver)
        scope.cancel()
    }

    fun readHeaderPosition() {
        // Falls back to 0 when the header view holder is not available.
        initialPosition = mInterface.findHeaderViewHolder(0)?.getSelectedGoal() ?: 0
    }

    fun onResume() {
        mInterface.applyLightStatusBar()
        // Without loaded goals, the error state and any pending tab switch are left untouched.
        if (hasGoals()) {
            mInterface.setErrorVisible(false)

            if (chooseEventPending) {
                showEventsTab()
            }
            chooseEventPending = false
        }
    }

    // Public
    override fun getInfoHeaderCellInfo(): GoalsInfoViewHolder.CellInfo = GoalsInfoViewHolder.CellInfo(
            JOINApplication.appContext.getString(R.string.n8),
            JOINApplication.appContext.getString(R.string.m8),
            null,
        ) {
            showCategoriesOrFallback()
        }

    /**
     * The selected tab is passed as the enum ordinal, so CATEGORIES and EVENTS must stay in the
     * order 0 and 1 to match the tab indices that setContentType receives.
     */
    override fun getSectionsInfo(): GoalsSectionsViewHolder.CellInfo = GoalsSectionsViewHolder.CellInfo(
            R.string.r8,
            R.string.s8,
            contentType.ordinal,
            object : OnTabSelectionListener {
                override fun onTabSelected(index: Int) {
                    setContentType(index)
                }
            }
        )

    fun onViewCreated() {
        mInterface.initViews()
        mInterface.setNavigationVisible(allowCreate)
    }

    /**
     * Clamps the restored slider position. For example, initialPosition 4 with 3 featured events
     * gives 0.
     */
    override fun getSelectedIndex(): Int = if ((initialPosition > -1) && (initialPosition < featuredEventsCount)) {
            initialPosition
        } else {
            0
        }

    override val context: Activity?
        get() = mInterface.getHostActivity()

    // 0: header, 1: sections, 2: info cell, 3: event cell
    override fun getItemViewType(position: Int): Int {
        // In events mode, position 2 is the filter row and gets type 3. Events fill positions 3 to
        // 2+n, and the last position, 3+n, gets type 2 through isHeaderPosition.
        return when (position) {
            0 -> 0
            1 -> 1
            else -> if (contentType == ContentType.CATEGORIES || isHeaderPosition(position)) 2 else 3
        }
    }

    override fun getHeaderCellInfo(position: Int): GoalHeaderViewHolder.CellInfo? {
        // Positions past the featured list get null; missing names and photos are shown as "-".
        return if (position >= featuredEventsCount) {
            null
        } else {
            val event = featuredEvents[position]

            GoalHeaderViewHolder.CellInfo().apply {
                subtitle = event.name ?: "-"
                imageUrl = event.photoUrl ?: "-"
            }
        }
    }

    /**
     * Events mode adds the slider, the tabs, the filter row and one trailing row to the events:
     * with 5 filtered events the count is 9. Categories mode adds only the slider and the tabs.
     */
    override fun getItemCount(): Int = when (contentType) {
            ContentType.EVENTS -> 4 + filteredEventsCount
            ContentType.CATEGORIES -> 2 + goalsCount
        }

    override fun onSliderGoalSelected(position: Int) {
        // Ignores slider positions beyond the current featured list, which can shrink after a
        // reload.
        if (position < featuredEvents.size) {
            val fragment = EventDetailFragment.createGoalFragment(featuredEvents[position])
            baseNavigationInterface.pushFragment(fragment)
        }
    }

    override fun getSliderItemCount(): Int = featuredEventsCount

    override fun isHeaderPosition(position: Int): Boolean {
        // True only for positions from 3+n onward in events mode, where n is the filtered event
        // count.
        return contentType == ContentType.EVENTS && position - 3 >= filteredEventsCount
    }

    override fun getInfoCellInfo(position: Int): GoalsInfoViewHolder.CellInfo? {
        // Maps an adapter position to a group index by skipping the slider and tab rows; indexes
        // past the groups return null.
        val index = position - 2
        return if (index >= goalsCount) {
            null
        } else {
            val card = groupedGoals[index]

            GoalsInfoViewHolder.CellInfo(
                card.name,
                card.description,
                card.iconUrl,
            ) {
                openGroupedGoals(card)
            }
        }
    }

    /**
     * Filter changes can alter the event count, so the whole list is refreshed.
     */
    override fun onFilterChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun getEventCellInfo(position: Int): EventViewHolder.CellInfo? {
        val index = position - 2

        // Index 0 is the filter row. Tapping its grid resets the filters, and tapping its card
        // opens the country options.
        return if (index == 0) {
            EventViewHolder.CellInfo().apply {
                countryCode = filterHelper.countryCode
                isFilterRow = true
                gridInfo = filterHelper.createFilterInfo()
                gridClickListener = OnClickListener { view -> this@GoalsOverviewPresenter.onFilterResetClicked(view) }
                badgeVisible = false
                cardClickListener = OnClickListener { view -> this@GoalsOverviewPresenter.onCountryFilterClicked(view) }
            }
        } else {
            // Events start one row after the filter row, so position 3 is filteredEvents[0].
            val eventIndex = index - 1
            if (eventIndex >= filteredEventsCount) {
                null
            } else {
                val event = filteredEvents[eventIndex]

                EventViewHolder.CellInfo().apply {
                    title = event.name
                    // Dates that fail to parse or are null end up as "-" instead of throwing.
                    val inputFormat = SimpleDateFormat("yyyy-MM-d", Locale.getDefault())
                    val date = try {
                        inputFormat.parse(event.startDate)
                    } catch (_: Exception) {
                        null
                    }
                    val eventDate = date?.formatFullDate ?: "-"
                    // Non-metric units convert the distance before it is truncated, so 42.7
                    // becomes 42. A missing selected distance shows as 0.
                    val distance = if (!FormatUtils.isMetric()) {
                        FormatUtils.convertValue(event.getSelectedDistance()?.distance ?: 0.0, UnitType.DISTANCE).toInt()
                    } else {
                        (event.getSelectedDistance()?.distance ?: 0.0).toInt()
                    }
                    subtitle =
                        "$eventDate, $distance ${FormatUtils.unitLabel(UnitType.DISTANCE)}"
                    imageUrl = event.photoUrl ?: "-"

                    itemClickListener = OnClickListener { view -> onEventItemClicked(event, view) }
                }
            }
        }
    }

    override fun onHeaderTapped() {
        val fragment = GoalsSuggestionsFragment.createInstance()
        baseNavigationInterface.pushFragment(fragment)
    }

    fun reloadGoals() {
        requestGoals()
    }

    // RestorableInterface
    @Suppress("UNCHECKED_CAST")
    override fun restoreState(savedInstanceState: Bundle) {
        // A missing or mistyped entry restores weekDays as null.
        weekDays = savedInstanceState.getSerializable("weekDaysKey") as? HashMap<WeekDay, Int>
    }

    override fun saveState(bundle: Bundle) {
        // Stores weekDays even when it is null, so a later restore clears it as well.
        bundle.putSerializable("weekDaysKey", weekDays)
    }

    fun onListScrolled(offset: Int) {
        // The top separator is updated only when there is no scroll listener. It shows for any
        // offset above 0.
        scrollListener?.onScrolled(offset)
            ?: mInterface.setTopSeparatorVisible(offset > 0)
    }

    companion object
}
