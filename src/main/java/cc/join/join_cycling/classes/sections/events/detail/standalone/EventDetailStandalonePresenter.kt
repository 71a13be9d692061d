/*
 * Fills EventDetailBasePresenter's shared event, selectedDate and selectedDistance from
 * getEventDetail, and then showEvent redraws the join message and fetches the event's users for
 * the participants row. resetView and onRefresh are the entry points. Joining or leaving flips
 * isJoined locally only after the server answers, then redraws through showEvent. Besides the
 * base's state, only eventId is saved, which lets loadEvent fetch the event again after
 * recreation.
 */
package cc.join.join_cycling.classes.sections.events.detail.standalone

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.usersList.UsersListFragment
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailBasePresenter
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailInterface

/**
 * Event detail opened on its own (deep link, notification, search): the event is fetched by id
 * (/v2/events/{id}) and shown once it arrives, with the action button (join or leave) and the participants, as
 * the ride detail shows a ride's. A null eventId loads nothing.
 */
class EventDetailStandalonePresenter(
    mInterface: EventDetailInterface,
    private var eventId: Int? = null
) : EventDetailBasePresenter(mInterface) {

    /**
     * Guards loadEvent so that a refresh during a pending request starts no second one.
     */
    private var isLoadingEvent = false

    override fun isLoading(): Boolean = isLoadingEvent

    // The fragment shows the standalone event's container (description, dates, participants) on this flag.
    override fun isEditable(): Boolean = true

    /**
     * An event already held is shown again without a request; only a missing event triggers a
     * fetch.
     */
    override fun resetView() {
        super.resetView()
        if (event != null) showEvent() else loadEvent()
    }

    override fun onPrimaryAction() {
        val id = event?.id ?: return
        // A null isJoined counts as not joined, so the action joins.
        val join = event?.isJoined != true
        mInterface.setLoading(true)
        val listener = object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                mInterface.setLoading(false)
                // A null response means failure, even when error is null; the flag is not changed
                // then.
                if (response == null) return mInterface.showError(error?.description)
                event?.isJoined = join
                // Redrawing also fetches the participants again, so a join or leave shows up in
                // the list.
                showEvent()
            }
        }
        if (join) EventsDataProvider().joinEvent(id, listener) else EventsDataProvider().leaveEvent(id, listener)
    }

    // The participants block's tap opens the participants list.
    override fun onParticipantsClick() {
        val id = event?.id ?: return
        // The participants list is told whether the user has joined.
        mInterface.pushFragment(UsersListFragment.newEventParticipantsInstance(id, event?.isJoined == true))
    }

    private fun showEvent() {
        mInterface.clearSelection()
        val joined = event?.isJoined == true
        // The message and its drawable are picked by the joined flag alone; both are shown before
        // the event id check, so they appear even without an id.
        mInterface.showMessage(JOINApplication.appContext.getString(if (joined) R.string.d5 else R.string.Y4), if (joined) R.drawable.h0 else R.drawable.g0)
        val id = event?.id ?: return
        EventsDataProvider().getEventUsers(id, 1, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Anything but a Pair, or a second element that is not an array, gives an empty
                // user list.
                val page = response as? Pair<*, *>
                val users = (page?.second as? Array<*>)?.filterIsInstance<User>().orEmpty()
                // Set from whether the users page returned anyone; the list below is only shown
                // when it did.
                mInterface.setFavorite(users.isNotEmpty())
                if (users.isNotEmpty()) mInterface.showSmartTrainingList(users.map { Pair(it.getThumbnailUrl() ?: "", it.getInitials()) },
                    users.joinToString(", ") { it.getDisplayName() }, page?.first.toString())
            }
        })
    }

    override fun onRefresh() {
        loadEvent()
    }

    /**
     * A null eventId loads nothing, and the progress indicator is left untouched.
     */
    private fun loadEvent() {
        val id = eventId ?: return
        if (isLoadingEvent) return
        isLoadingEvent = true
        mInterface.setLoading(true)
        EventsDataProvider().getEventDetail(id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                isLoadingEvent = false
                mInterface.setLoading(false)
                val loaded = response as? Event
                if (loaded == null) {
                    mInterface.showError(error?.description)
                    return
                }
                // The date and distance selections are reset from each freshly loaded event, so a
                // refresh discards earlier picks.
                event = loaded
                selectedDate = loaded.getParseStartDate()
                selectedDistance = loaded.getSelectedDistance()
                showEvent()
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Checked with containsKey so that a state without the key keeps the id from the
        // constructor.
        if (savedInstanceState.containsKey("eventIdKey")) eventId = savedInstanceState.getInt("eventIdKey")
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // A null eventId writes no key, matching the containsKey check in restoreState.
        eventId?.let { outState?.putInt("eventIdKey", it) }
    }
}
