package cc.join.join_cycling.classes.sections.events.detail.standalone

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.EventsDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailBasePresenter
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailInterface

/**
 * Event detail opened on its own (deep link, notification, search): the event is fetched by id
 * (/v2/events/{id}) and shown once it arrives. A null eventId loads nothing.
 */
class EventDetailStandalonePresenter(
    mInterface: EventDetailInterface,
    private var eventId: Int? = null
) : EventDetailBasePresenter(mInterface) {

    private var isLoadingEvent = false

    override fun isLoading(): Boolean = isLoadingEvent

    // The fragment shows the standalone event's container (description, dates, participants) on this flag.
    override fun isEditable(): Boolean = true

    override fun resetView() {
        super.resetView()
        if (event != null) mInterface.clearSelection() else loadEvent()
    }

    override fun onRefresh() {
        loadEvent()
    }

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
                event = loaded
                selectedDate = loaded.getParseStartDate()
                selectedDistance = loaded.getSelectedDistance()
                mInterface.clearSelection()
            }
        })
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        if (savedInstanceState.containsKey("eventIdKey")) eventId = savedInstanceState.getInt("eventIdKey")
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        eventId?.let { outState?.putInt("eventIdKey", it) }
    }
}
