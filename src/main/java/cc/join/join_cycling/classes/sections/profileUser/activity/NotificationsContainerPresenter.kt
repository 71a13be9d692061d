/*
 * Tracks the selected notification section and lazily creates one list fragment per section. It
 * tells its host to attach a new list once, then to show the chosen list and hide the others. It
 * also listens for local badge broadcasts and forwards pending invite and request counts to the
 * host. The receiver is registered on construction and stays registered until unregisterReceiver
 * is called. Only the selected ordinal is saved, and on restore the three lists are recovered from
 * the host by position.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.models.notification.BadgeStatus
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListFragment
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListType

class NotificationsContainerPresenter(
    mInterface: NotificationsContainerInterface
) : RestorableInterface {

    private val view: NotificationsContainerInterface = mInterface
    /**
     * One list per section, null until that section is first selected or found on restore.
     */
    private var allFragment: NotificationsListFragment? = null
    private var invitationsFragment: NotificationsListFragment? = null
    private var requestFragment: NotificationsListFragment? = null

    var selectedSection: NotificationsSection = NotificationsSection.ALL
        private set

    /**
     * Parses the JSON string extra into a BadgeStatus; a payload that fails to parse or yields
     * null is ignored, and the badges are left as they were.
     */
    private val badgeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val statusString = intent.getStringExtra("badgeStatus")
            val gson = GsonHelper.buildDeserializerGson()
            val badgeStatus = try {
                gson.fromJson(statusString, BadgeStatus::class.java)
            } catch (_: Exception) {
                null
            } ?: return
            view.updateBadges(badgeStatus.numPendingInvites, badgeStatus.numPendingRequests)
        }
    }

    /**
     * Every construction registers, including the one in onCreateView on restore, so the host must
     * balance each one with unregisterReceiver.
     */
    init {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .registerReceiver(badgeReceiver, IntentFilter("badgesUpdatedLB"))
    }

    /**
     * Derived from selectedSection on each read, so it changes as soon as selectTab reassigns the
     * section.
     */
    val currentFragment: NotificationsListFragment?
        get() = when (selectedSection) {
            NotificationsSection.ALL -> allFragment
            NotificationsSection.INVITATIONS -> invitationsFragment
            NotificationsSection.REQUEST -> requestFragment
        }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(badgeReceiver)
    }

    /**
     * Uses the manager's last known status; nothing changes when it returns null.
     */
    fun refreshBadges() {
        DefaultBadgeStatusManager.getBadgeStatus()?.let {
            view.updateBadges(it.numPendingInvites, it.numPendingRequests)
        }
    }

    /**
     * Captures the current list before switching. Example: moving from ALL to REQUEST creates and
     * attaches requestFragment if it is new, then, since it differs from allFragment, hides ALL
     * and INVITATIONS and shows REQUEST. Reselecting the current tab only creates a missing list.
     * position must be 0 to 2, or entries[position] throws.
     */
    fun selectTab(position: Int) {
        val currentFragment = currentFragment
        val newFragment = NotificationsSection.entries[position]
        selectedSection = newFragment

        when (newFragment) {
            NotificationsSection.ALL -> {
                if (allFragment == null) {
                    // The host and its scroll listener are handed to the new list.
                    allFragment = NotificationsListFragment.create(
                        NotificationsListType.ALL,
                        view,
                        view.getScrollInterface()
                    )
                    view.attachFragment(allFragment)
                }
                // Hide calls for lists still null are skipped by the host.
                if (currentFragment != allFragment) {
                    view.showOrHideFragment(allFragment, true)
                    view.showOrHideFragment(invitationsFragment, false)
                    view.showOrHideFragment(requestFragment, false)
                }
            }
            NotificationsSection.INVITATIONS -> {
                if (invitationsFragment == null) {
                    invitationsFragment = NotificationsListFragment.create(
                        NotificationsListType.INVITES,
                        view,
                        view.getScrollInterface()
                    )
                    view.attachFragment(invitationsFragment)
                }
                if (currentFragment != invitationsFragment) {
                    view.showOrHideFragment(allFragment, false)
                    view.showOrHideFragment(invitationsFragment, true)
                    view.showOrHideFragment(requestFragment, false)
                }
            }
            NotificationsSection.REQUEST -> {
                if (requestFragment == null) {
                    requestFragment = NotificationsListFragment.create(
                        NotificationsListType.REQUESTS,
                        view,
                        view.getScrollInterface()
                    )
                    view.attachFragment(requestFragment)
                }
                if (currentFragment != requestFragment) {
                    view.showOrHideFragment(allFragment, false)
                    view.showOrHideFragment(invitationsFragment, false)
                    view.showOrHideFragment(requestFragment, true)
                }
            }
        }
    }

    /**
     * Re-runs selection for the current section, which creates and shows its list if none exists
     * yet.
     */
    fun reselectTab() {
        selectTab(selectedSection.ordinal)
    }

    /**
     * The lists are looked up by the ordinal tags that attachFragment gave them, so the host's
     * child fragments must already be restored; a missing tag leaves that list null, to be created
     * when its section is selected. A missing key reads as 0, i.e. ALL.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        selectedSection = NotificationsSection.entries[
            savedInstanceState.getInt("tabSelected")
        ]
        allFragment = view.getTabFragment(NotificationsSection.ALL.ordinal) as? NotificationsListFragment
        invitationsFragment = view.getTabFragment(NotificationsSection.INVITATIONS.ordinal) as? NotificationsListFragment
        requestFragment = view.getTabFragment(NotificationsSection.REQUEST.ordinal) as? NotificationsListFragment
        refreshBadges()
    }

    /**
     * Stores only the ordinal, e.g. 1 for INVITATIONS; the lists themselves are recovered by tag,
     * not from this bundle.
     */
    override fun saveState(bundle: Bundle) {
        bundle?.putInt("tabSelected", selectedSection.ordinal)
    }
}
