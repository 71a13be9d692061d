/*
 * Shows a paged list of rides through a view and an adapter, with subclasses supplying each page
 * through fetchRides. requestRides drives loading: it decides whether another page is needed,
 * shows a null footer row while later pages load, then appends the result or records a failure.
 * The rides list, totalCount, pageNumber and the requesting flag are shared by this loading path
 * and the adapter callbacks, which read rows through getCount, hasFooter and getCellInfo. Seven
 * local broadcasts trigger a full reload until unregisterReceiver is called.
 */
package cc.join.join_cycling.classes.sections.rides.ridesList

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.RidesEvents
import cc.join.analytics.RidesKeys
import cc.join.analytics.manager
import cc.join.features.base.NavigationInterface
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.formatInTimeZone
import cc.join.join_cycling.classes.extensions.getIconRes
import cc.join.join_cycling.classes.extensions.getLabelRes
import cc.join.join_cycling.classes.extensions.toDisplayName
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.join_cycling.classes.views.viewHolders.RideViewHolder
import java.util.ArrayList
import java.util.Date

abstract class RidesListPresenter(
    val view: RidesListInterface?,
    containerInterface: NavigationInterface?,
    private val scrollListener: ScrollInterface?,
) : RestorableInterface, RidesListAdapterInterface {
    /**
     * Set from the constructor's containerInterface in init; used only to push the detail screen
     * on a click.
     */
    protected val navigation: NavigationInterface?
    val adapter: RidesListAdapter
    /**
     * Null until the first response. A failed load sets it to the number of rows shown.
     */
    protected var totalCount: Int? = null
    /**
     * Next page to request: it starts at 1, becomes page + 1 after a successful append, and goes
     * back to 1 on a cleaning reload.
     */
    private var pageNumber = 1
    /**
     * Besides rides, this may hold one trailing null entry that stands for the loading footer.
     */
    protected var rides: MutableList<Ride?>? = ArrayList()
        private set
    private val isActive = true
    /**
     * Set while a fetch is in flight; requestRides starts no new fetch until the response clears
     * it, so scroll-driven calls cannot overlap.
     */
    private var requesting = false
    private var refreshing = false

    /**
     * Any of the registered broadcasts triggers a cleaning reload; unlike refresh(), this does not
     * show progress first.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (requestRides(true))
        }
    }

    init {
        this.navigation = containerInterface
        this.adapter = RidesListAdapter(this)

        // The same receiver is registered for each action, so one unregisterReceiver call removes
        // all seven.
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("rideCreatedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("rideJoinedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("rideDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("rideLeftLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("rideEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("ridePushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(refreshReceiver, IntentFilter("userEditedLB"))
    }

    // A null entry at the end of the list stands for the loading footer
    private fun setLoadingFooter(addFooter: Boolean) {
        // The size is read before any change, so it is both the index of a new footer and one past
        // the index of an existing one.
        val count = if (rides != null) rides!!.size else 0
        if (addFooter) {
            rides?.add(null)
            adapter.notifyItemInserted(count)
        } else if (count > 0) {
            // This assumes the last entry is the footer added before the fetch; it runs only when
            // the list is not empty.
            rides?.removeAt(count - 1)
            adapter.notifyItemRemoved(count - 1)
        }
    }

    private fun appendRides(totalCount: Int, data: Array<Ride>, page: Int) {
        // The count is taken before addAll, so a later page is announced as the range that starts
        // at the old end; for example, 20 rows plus 20 new rows gives an insert at 20 with a count
        // of 20.
        val offset = adapter.itemCount
        requesting = false
        pageNumber = page + 1
        this.totalCount = totalCount
        rides?.addAll(data)
        // The first page replaces the whole display and updates the empty state; later pages only
        // announce the inserted range.
        if (page == 1) {
            view?.showEmptyState(rides == null || rides!!.size == 0)
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(offset, data.size)
        }
    }

    private fun resetPaging() {
        refreshing = false
        totalCount = null
        pageNumber = 1
    }

    override fun onItemClick(position: Int) {
        // While totalCount is null it counts as 0, so every click is ignored until the first
        // response arrives.
        if (rides == null || position >= totalCount ?: 0) return

        rides?.get(position)?.let { ride ->
            val point = ride.meetingPoint ?: ride.route?.points?.firstOrNull()
            // The meeting point falls back to the first route point; if neither exists, the event
            // records "0, 0".
            manager.trackEvent(
                RidesEvents.ClickRide, mapOf(
                    RidesKeys.From to "RidesList",
                    RidesKeys.MeetingPoint to "${point?.latitude ?: 0}, ${point?.longitude ?: 0}",
                    RidesKeys.Distance to "${ride.distance.toString()}",
                    RidesKeys.BikeType to
                            (ride.bikeType?.toDisplayName() ?: ""),
                    RidesKeys.Date to "${ride.startDate?.toString() ?: ""}",
                    RidesKeys.CreatorId to "${ride.organizerId.toString()}"
                )
            )
            // Navigate to RideDetailFragment
            val fragment = RideDetailFragment.newInstance(ride)
            navigation?.pushFragment(fragment)
        }
    }

    override fun getCount(): Int {
        return rides?.size ?: 0
    }

    override fun hasFooter(): Boolean {
        return rides?.lastOrNull() == null
    }

    override fun getCellInfo(position: Int): RideViewHolder.CellInfo? {
        rides?.get(position)?.let { ride ->
            val distanceMeters = ride.distance ?: 0.0
            // A missing distance is treated as 0 meters before it is converted to the user's
            // display unit.
            val convertedDistance = FormatUtils.convert(distanceMeters, UnitType.DISTANCE)
            val distanceText = FormatUtils.formatValue(convertedDistance)
            val unit = FormatUtils.unitLabel(UnitType.DISTANCE)
            val subtitle = "$distanceText $unit"
            val bikeType = ride.bikeType
            val status =
                bikeType?.let { JOINApplication.appContext.getString(it.getLabelRes()) } ?: "-"
            val iconRes = bikeType?.getIconRes() ?: R.drawable.ic_bike
            val startTime = ride.startDate
            // Rides that have already started are marked selected, and their note is "-" instead
            // of the local start time.
            val isSelected = startTime?.before(Date()) ?: false
            val note = if (isSelected) "-" else ride.startDate?.formatInTimeZone(
                ride.timezoneOffsetMillis
            ) ?: "-"
            val participantsCount = ride.numRiders
            // The organizer is left out of the count: numRiders 4 shows "3", while 1 or null shows
            // nothing.
            val subtitleText =
                if (participantsCount != null && participantsCount > 1) "${participantsCount - 1}" else null
            val info = RideViewHolder.CellInfo()
            info.name = ride.name
            info.subtitle = subtitle
            info.status = status
            info.iconRes = iconRes
            info.note = note
            info.avatarInitials = ride.organizerInitials
            info.avatarUrl = ride.organizerThumbnailUrl
            info.selected = isSelected
            info.location = ride.meetingPoint
            info.points = ride.route?.points?.toList()
            return info
        }
        return null
    }

    protected val page: Int
        get() = pageNumber

    fun hasRides(): Boolean {
        // Parsed as (size ?: 0) > 0, so a null list counts as having no rides.
        return rides?.size ?: 0 > 0
    }

    /**
     * No paging state is kept across recreation; both hooks do nothing.
     */
    override fun restoreState(savedInstanceState: Bundle) {}

    override fun saveState(outState: Bundle) {}

    fun isTotalKnown(): Boolean {
        return totalCount != null
    }

    /**
     * This must be called when the owner goes away, or the local broadcasts keep reaching this
     * presenter.
     */
    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .unregisterReceiver(refreshReceiver)
    }

    fun requestRides(withCleaning: Boolean) {
        // With no known total, the limit is 1, so an empty list always fetches. With a total of 45
        // and 20 rows shown, 20 < 45 allows page 2. A cleaning reload ignores the limit, but it
        // still waits for any request in flight.
        if ((adapter.itemCount < (totalCount ?: 1) && !requesting) || (withCleaning && !requesting)) {
            if (withCleaning) {
                resetPaging()
            }
            requesting = true
            // The footer appears only for later pages; the first page relies on the view's own
            // progress indicator.
            if (pageNumber > 1) {
                setLoadingFooter(true)
            }
            fetchRides(object : OnResponseReceivedListener {
                override fun onResponseReceived(result: Any?, error: RestError?) {
                    // Old rows are cleared only when the response arrives, so the previous list
                    // stays visible during a reload.
                    if (withCleaning) {
                        rides?.clear()
                        adapter.notifyDataSetChanged()
                    }
                    view?.hideProgress()

                    // page still holds the requested page here, because appendRides advances it
                    // only after this step, so this removes the footer added before the fetch.
                    if (page > 1) {
                        setLoadingFooter(false)
                    }
                    // Success is a Pair of total count and this page's rides. Anything else sets
                    // the total to the rows shown, which blocks further paging until a cleaning reload.
                    if (result is Pair<*, *>) {
                        // The element types cannot be checked at runtime; appendRides receives the
                        // page number that was requested.
                        val pair = result as Pair<Int, Array<Ride>>
                        appendRides(pair.first, pair.second, page)
                    } else {
                        view?.showEmptyState(rides.isNullOrEmpty())
                        requesting = false
                        totalCount = rides?.size ?: 0
                    }
                }
            })
        } else {
            view?.hideProgress()
        }
    }

    abstract fun fetchRides(listener: OnResponseReceivedListener)

    /**
     * Shows progress and then reloads from page 1; the progress is hidden in the response or, if a
     * request is already running, immediately.
     */
    fun refresh() {
        view?.showProgress(true)
        requestRides(true)
    }

    fun reportScrollOffset(offset: Int) {
        scrollListener?.onScrolled(offset)
    }
}
