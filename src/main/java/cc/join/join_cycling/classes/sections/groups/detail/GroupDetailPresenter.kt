/*
 * Runs one group's detail screen. It keeps the group id, fetches the group and then its future
 * rides through GroupsDataProvider, caches both in fields, and answers the view's getters for
 * names, counts, colours and visibility flags. Join, leave, invite, share and navigation taps
 * become view calls, intents, analytics events and local broadcasts. Receivers registered in the
 * constructor reload the group, show a toast or pop to the root when another screen reports a
 * change for this group id; unregisterReceivers removes them again. The group id and the
 * cover-image flag go through saveState and restoreState.
 */
package cc.join.join_cycling.classes.sections.groups.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Base64
import android.view.View

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.RestError
import cc.join.analytics.GroupsEvents
import cc.join.analytics.GroupsKeys
import cc.join.analytics.InviteEvents
import cc.join.analytics.InviteKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.fullScreenImage.FullScreenImageActivity
import cc.join.join_cycling.classes.sections.common.invitePeople.core.base.InvitePeopleFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListFragment
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.groups.configuration.containerActivity.ConfigureGroupContainerActivity
import cc.join.join_cycling.classes.sections.groups.detail.bottomDialog.GroupDetailBottomDialog
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListType
import cc.join.join_cycling.classes.sections.rides.ridesListContainer.RidesListContainerFragment
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.RideSliderViewHolder

/**
 * The constructor's groupId is copied into the mutable field in init. The group field stays null
 * until loadGroup gets a Group back, so before that every getter returns an empty string, zero,
 * false or null.
 */
class GroupDetailPresenter(private val view : GroupDetailInterface, groupId: Int?): RestorableInterface {
    private var groupId: Int? = null
    /**
     * Only stored, returned and saved here; the view sets and reads it.
     */
    private var coverImageRetrieved: Boolean = false
    private var bottomDialog : GroupDetailBottomDialog? = null
    private var group: Group? = null
    /**
     * Total reported by the rides request, which can exceed rides.size; only hasManyRides reads
     * it.
     */
    private var rideCount: Int = 0
    private var joined : Boolean = false
    /**
     * First page of future rides; getRideCount, openRideDetail and getRideCellInfo all index this
     * array.
     */
    private var rides : Array<Ride> = arrayOf()

    /**
     * Shows its toast for every rideEditedLB broadcast, whatever group the ride belongs to.
     */
    private val rideEditedReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            view?.showToast(JOINApplication.appContext.getString(R.string.O4))
        }
    }

    private val groupChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Missing extras give null here, which only equals the field when that is null too,
            // and loadGroup then sends no request.
            val groupId = intent?.extras?.getInt("groupId", -1)

            // A broadcast carrying groupId 12 reloads a presenter showing group 12; -1 means the
            // sender put no id.
            if(groupId != -1 && groupId == this@GroupDetailPresenter.groupId) {
                loadGroup()
            }
        }
    }

    private var groupDeletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val groupId = intent?.extras?.getInt("groupId", -1)
            if(groupId != -1 && groupId == this@GroupDetailPresenter.groupId)
                // Covers deletion reported elsewhere, such as the last member leaving the group
                // from another screen.
                view?.popToRoot()
        }
    }

    /**
     * rideEditedLB reaches both groupChangeReceiver and rideEditedReceiver, so a ride edit both
     * reloads the group and shows a toast.
     */
    init {
        this.groupId = groupId

        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangeReceiver, IntentFilter("rideEditedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangeReceiver, IntentFilter("rideDeletedLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangeReceiver, IntentFilter("groupEditedLB"))


        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(rideEditedReceiver, IntentFilter("rideEditedLB"))

        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupChangeReceiver, IntentFilter("groupPushLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(groupDeletedReceiver, IntentFilter("groupDeletedLB"))

    }

    enum class GroupMainActionType {
        NONE,
        JOIN,
        LEAVE
    }

    /**
     * An owner (current user in owners) gets NONE; a joined non-owner gets LEAVE; anyone else,
     * including a null group or null isJoined, gets JOIN.
     */
    private fun getMainActionType(): GroupMainActionType {
        return if (isCurrentUserMember()) GroupMainActionType.NONE
        else if(group?.isJoined == true) GroupMainActionType.LEAVE
        else GroupMainActionType.JOIN
    }

    /**
     * Falls back to location when address is null or empty.
     */
    fun getLocationText() : String = if(group?.address.isNullOrEmpty()) getLocation() else group?.address ?: ""

    private fun isAccessible(): Boolean {
        // False only for a private group whose isJoined is exactly false; a null group or null
        // isJoined counts as accessible.
        return !((group?.privacyType == PrivacyType.PRIVATE) && (group?.isJoined == false))
    }

    fun getDescription() : String = group?.description?.trim() ?: ""

    fun getInitials() : String = group?.getFormattedName() ?: ""

    fun getLocation() : String = group?.location ?: ""

    fun getGroupName(): String = group?.name ?: ""

    /**
     * Needs both isJoined true and the current user among the owners.
     */
    private fun isJoinedMember(): Boolean = group?.isJoined == true && isMember()

    private fun isCurrentUserMember(): Boolean {
        // Matches owner ids against DefaultSessionManager.currentUserId; null or empty owners give
        // false.
        return (group?.owners?.firstOrNull { it.id == DefaultSessionManager.currentUserId }) != null
    }

    /**
     * Updates the cached group locally instead of refetching. On success isJoined becomes true and
     * the member count goes up by one, a null count becoming 1. The groupJoinedLB broadcast
     * carries no group id. On failure the error description is shown and the group is left
     * unchanged.
     */
    private fun joinGroup() {
        val joinedGroup = this.group ?: return
        manager.trackEvent(GroupsEvents.ClickJoin, mapOf(
            GroupsKeys.GroupId to joinedGroup.id.toString(),
            GroupsKeys.Location to joinedGroup.location.toString()
        ))
        view.setProgressVisible(true)
        GroupsDataProvider().joinGroup( joinedGroup.id, OnResponseReceivedListener { result, error ->
            view.setProgressVisible(false)
            if( result == null ) {
                view.showErrorMessage(error?.description)
            } else {
                joinedGroup.isJoined = true
                val membersCount = if (joinedGroup.numMembers == null) 0 else joinedGroup.numMembers!!
                joinedGroup.numMembers = membersCount + 1
                LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(
                    Intent("groupJoinedLB"))
                view.showGroup()
            }
        } )
    }

    private fun leaveGroup() {
        val leavedGroup = this.group ?: return
        manager.trackEvent(GroupsEvents.ClickLeave, mapOf(
            GroupsKeys.GroupId to leavedGroup.id.toString(),
            GroupsKeys.Location to leavedGroup.location.toString()
        ))
        // An owner with exactly one member gets O3, any other owner P3 (a null count included,
        // since compareTo is skipped), and a non-owner R3.
        val message = if (isCurrentUserMember()) {
            if (leavedGroup.numMembers?.compareTo(1) == 0) {
                JOINApplication.appContext.getString(R.string.O3)
            } else {
                JOINApplication.appContext.getString(R.string.P3)
            }
        } else {
            JOINApplication.appContext.getString(R.string.R3)
        }
        // The leave request is sent only after the user confirms the dialog.
        view.showConfirmDialog(message, DialogInterface.OnClickListener { _, _ ->
            view.setProgressVisible(true)
            GroupsDataProvider().leaveGroup( leavedGroup.id, OnResponseReceivedListener { result, error ->
                view.setProgressVisible(false)

                if( result == null ) {
                    view.showErrorMessage(error?.description)
                } else {
                    leavedGroup.isJoined = false
                    // With numMembers 1 this gives 0 and the group counts as deleted; a null count
                    // gives -1, which counts as deleted too; 5 gives 4 and the group is reloaded.
                    val membersCount = (leavedGroup.numMembers?: 0) - 1
                    // The group is gone once its last member has left
                    val isDeleted = membersCount < 1
                    leavedGroup.numMembers = membersCount

                    if(!isDeleted)
                        loadGroup()
                    else
                        view.popToRoot()
                    // Other screens get the group id so their own receivers can compare it with
                    // the group they show.
                    val intent = if (isDeleted) Intent("groupDeletedLB") else Intent("groupLeftLB")
                    intent.putExtra("groupId", leavedGroup.id)
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
                }
            } )
        })
    }

    /**
     * Does nothing without a group id or when createIntent returns null.
     */
    private fun openCreateRide() {
        groupId?.let {
            val intent = view.createIntent(CreateRouteContainerActivity::class.java)
            intent?.putExtra("isUsedForCreateRideKey", true)
            intent?.putExtra("groupIdKey", it)
            intent?.let { notNullIntent -> view.startActivityIfResolvable(notNullIntent) }
        }
    }

    private fun openGroupConfiguration() {
        group?.let {
            val group = it
            // A serialization failure is swallowed, and a null groupKey extra is sent instead.
            val groupJson = try {
                GsonHelper.buildSerializerGson().toJson(group)
            } catch (e: Exception) { null}
            val intent = view.createIntent(ConfigureGroupContainerActivity::class.java)
            intent?.putExtra( "groupKey", groupJson)
            intent?.let { notNullIntent -> view.startActivityIfResolvable(notNullIntent) }
        }
    }

    /**
     * Without a group id no request is made and the listener is never called. Any response hides
     * the progress indicator. On success the group is shown, the rides are requested separately,
     * the view scrolls to the top and the listener gets an empty string with no error.
     */
    fun loadGroup(listener: OnResponseReceivedListener? = null) {
        groupId?.also {groupId ->
            GroupsDataProvider().getGroupDetail( groupId, OnResponseReceivedListener { result, _ ->
                view.setProgressVisible(false)
                // The error is ignored; a null or non-Group result shows the error state and keeps
                // the previous group.
                result.takeIf { it is Group }?.also {
                    group = it as Group
                    view.showGroup()

                    fetchRides()

                    view.scrollToTop()
                    listener?.onResponseReceived("", null)
                } ?: view.showErrorState()
            } )
        }
    }

    private fun fetchRides() {
        groupId?.also { groupId ->
            GroupsDataProvider().getFutureRides(groupId, 1, listener = object : OnResponseReceivedListener {
                override fun onResponseReceived(result: Any?, error: RestError?) {
                // Expects a Pair of total count and ride array; anything else, null included,
                // shows the empty-rides state and leaves the old rides in place.
                result.takeIf { it is Pair<*, *> }?.also {
                    val pair = (it as Pair<Number, Array<Ride>>)
                    rides = pair.second
                    rideCount = pair.first.toInt()
                    view.showRides()
                } ?: run { view.showNoRides() }
                }
            })
        }
    }

    fun isMember() : Boolean = isCurrentUserMember()

    fun isParticipant() : Boolean = isCurrentUserMember()

    /**
     * This and the next two helpers go by the loaded array size, not rideCount.
     */
    fun hasRides() = isRideListEmpty().not()

    fun hasAnyRides() = getRideCount() > 0

    fun isRideListEmpty() = getRideCount() == 0

    fun openRideDetail(index: Int) {
        // An index beyond the loaded rides is ignored.
        if( index >= getRideCount() )
            return

        view.pushFragment( RideDetailFragment.newInstance( rides[ index ] ) )
    }

    fun getEmptyRidesText(): String = JOINApplication.appContext.getString(R.string.U3)

    fun openCreatedRides() {
        // A null or zero ride count means there is no list to open.
        val createdRidesCount = group?.numRides; createdRidesCount ?: return
        if(createdRidesCount == 0) return
        groupId?.also { view.pushFragment( RidesListContainerFragment.newInstance(   it,   RidesListType.CREATED  ) ) }
    }

    fun onMainActionClicked() {
        when (getMainActionType()) {
            GroupMainActionType.JOIN -> joinGroup()
            GroupMainActionType.LEAVE -> leaveGroup()
            else -> {}
        }
    }

    fun onLogoClicked() {
        // Opens the full-screen viewer only when the icon URL is non-null and an intent can be
        // built.
        group?.getIconPhotoFullUrl()?.let {
            view.createIntent( FullScreenImageActivity::class.java )?.also { intent ->
                intent.putExtra( "imageURLKey", it )
                view.startActivityIfResolvable( intent )
            }
        }
    }

    fun onRetryClicked() {
        loadGroup()
    }

    fun openOwnerProfile() {
        // The first entry of owners is treated as the owner.
        val owner = getOwner() ?: return
        view.pushFragment(ProfileFragment.newInstance(owner.id))
    }

    fun openInvite() {
        groupId?.also {
            manager.trackEvent(InviteEvents.PageLoad, mapOf(
                InviteKeys.Type to "group",
                InviteKeys.From to "detail",
                InviteKeys.GroupId to it.toString(),
            ))
            view.pushFragment(InvitePeopleFragment.newGroupInstance(it))
        }
    }

    fun showBottomDialog() {
        // The dialog is created once and reused. Its listeners are set again on each call, so the
        // leave option follows the group's current isJoinedMember state.
        val activity = view.getHostActivity() ?: return
        if(bottomDialog == null)
            bottomDialog = GroupDetailBottomDialog(activity)

        bottomDialog?.setActionListeners(View.OnClickListener {
            openCreateRide()
            bottomDialog!!.dismiss()
        }, View.OnClickListener {
            openGroupConfiguration()
            bottomDialog!!.dismiss()
        }, isJoinedMember(),
            View.OnClickListener{
                // leaveGroup still asks for confirmation before sending the request.
                leaveGroup()
                bottomDialog!!.dismiss()
            })
        bottomDialog?.show()
    }

    fun onViewDestroyed() {
        view.setProgressVisible(true)
    }

    fun openMembersList() {
        // canViewMembers is passed so the list knows whether members may be shown.
        groupId?.also { groupId -> view.pushFragment( UsersListFragment.newGroupParticipantsInstance( groupId, canViewMembers() ) ) }
    }

    fun onCoverImageClicked() {
        group?.getCoverPhotoFullUrl()?.also {
            view.createIntent( FullScreenImageActivity::class.java )?.also { intent ->
                intent.putExtra( "imageURLKey", it )
                view.startActivityIfResolvable( intent )
            }
        }
    }

    fun onBackClicked() {
        view.popBackStack()
    }

    fun onPause() {
        view.setProgressVisible(false)
    }

    fun onResume() {
        view.setProgressVisible(false)
    }

    /**
     * With joined false, progress is turned on and the error state is shown until loadGroup's
     * response either replaces it with the group or leaves it in place.
     */
    fun loadData() {
        view.setUpViews()
        if (joined) {
            view.showNoRides()
            view.showRides()
        } else {
            view.setProgressVisible(true)
            view.showErrorState()
            loadGroup()
        }
    }

    fun getOwnerName() : String = getOwner()?.getDisplayName() ?: ""

    fun getOwnerThumbnailUrl(): String = getOwner()?.getThumbnailUrl() ?: ""

    fun getOwnerInitials(): String? = getOwner()?.getInitials()

    /**
     * Null when no group is loaded or the owners list is null or empty.
     */
    fun getOwner() : User? {
        group ?: return null
        val owners = group!!.owners?.takeIf { it.isNotEmpty() } ?: return null
        return owners.firstOrNull()
    }

    fun getCoverImageUrl(): String? = group?.getCoverPhotoFullUrl()

    fun getCreatedCount(): String = group?.numRides?.toString() ?: "0"

    /**
     * Picks colour j for accessible groups and q otherwise, using the same rule as
     * getMembersCountColor.
     */
    fun getCreatedCountColor(): Int = ContextCompat.getColor(JOINApplication.appContext, if (isAccessible()) R.color.j else R.color.q)

    /**
     * The plural form is chosen by numRides, with null treated as 0.
     */
    fun getCreatedRidesText(): String = JOINApplication.appContext.resources.getQuantityString(R.plurals.l, (group?.numRides ?: 0))

    fun getIconUrl(): String? = group?.getIconThumbUrl()

    fun getJoinButtonText(): String {
        // isJoined false gives B3. True or null gives K3 for owners and L3 for everyone else.
        return if (group?.isJoined == false) {
            JOINApplication.appContext.getString(R.string.B3)
        } else {
            if (isCurrentUserMember()) {
                JOINApplication.appContext.getString(R.string.K3)
            } else {
                JOINApplication.appContext.getString(R.string.L3)
            }
        }
    }

    fun getMembersCount(): String = ((group?.numMembers ?: 0)).toString()

    fun getMembersCountColor(): Int = ContextCompat.getColor(JOINApplication.appContext, if (isAccessible()) R.color.j else R.color.q)

    fun getMembersText(): String = JOINApplication.appContext.resources.getQuantityString(R.plurals.k, (group?.numMembers ?: 0))

    fun openUpcomingRides() {
        groupId?.also { view.pushFragment( RidesListContainerFragment.newInstance( it, RidesListType.UPCOMING ) ) }
    }

    fun getRideCount() : Int = rides.size

    /**
     * Returns null past the end; otherwise maps one ride onto a slider cell, copying the route
     * points into a list.
     */
    fun getRideCellInfo( index: Int ): RideSliderViewHolder.CellInfo? {
        if( index >= rides.size ) return null
        val ride = rides[ index ]
        return RideSliderViewHolder.CellInfo().apply {
            label = ride.name
            count = ride.numRiders
            logoUrl = ride.organizerThumbnailUrl
            logoInitials = ride.organizerInitials
            location = ride.meetingPoint
            points = ride.route?.points?.toList()

        }
    }

    /**
     * The button cell opens the full upcoming-rides list for this group.
     */
    fun getButtonCellInfo() : ButtonSliderViewHolder.CellInfo = ButtonSliderViewHolder.CellInfo().apply {
        text = JOINApplication.appContext.getString(R.string.j1)
        clickListener = View.OnClickListener {
            openUpcomingRides()
        }
    }

    /**
     * A total of 7 returns true and 6 returns false.
     */
    fun hasManyRides(): Boolean = rideCount > 6

    fun refresh() {
        loadGroup()
    }

    /**
     * Uses the same condition as hasVisibleMembers: a positive member count and an accessible
     * group.
     */
    fun hasMembers(): Boolean = ((group?.numMembers ?: 0) > 0 && isAccessible())

    fun hasVisibleMembers(): Boolean = ((group?.numMembers ?: 0) > 0 && isAccessible())



    /**
     * Unlike isAccessible, a null group or null privacyType gives false here. isAccessibleToUser
     * applies the same test.
     */
    fun isVisibleToUser(): Boolean = group?.privacyType == PrivacyType.PUBLIC || (group?.privacyType == PrivacyType.PRIVATE && group?.isJoined == true)

    fun isPrivateNotJoined(): Boolean = group?.isJoined == false && group?.privacyType == PrivacyType.PRIVATE


    /**
     * Owners can always see members; others only in a public group they have joined.
     */
    fun canViewMembers(): Boolean = isCurrentUserMember() || (group?.privacyType == PrivacyType.PUBLIC && group?.isJoined == true)

    fun isPrivateGroup(): Boolean = group?.privacyType == PrivacyType.PRIVATE

    fun isCoverImageRetrieved(): Boolean = coverImageRetrieved

    fun setCoverImageRetrieved(coverImageRetrieved: Boolean) {
        this.coverImageRetrieved = coverImageRetrieved
    }

    fun isAccessibleToUser(): Boolean = group?.privacyType == PrivacyType.PUBLIC || (group?.privacyType == PrivacyType.PRIVATE && group?.isJoined == true)

    /**
     * The id's decimal text is Base64-encoded and appended to the share link. For example, id 12
     * encodes "12" as "MTI=", and the DEFAULT flag adds a trailing newline. The J3 text plus the
     * link is offered through a chooser.
     */
    fun shareGroup() {
        groupId?.also {
            manager.trackEvent(GroupsEvents.ClickShare, GroupsKeys.GroupId to groupId.toString())
            var data =
                Base64.encodeToString(it.toString().toByteArray(), Base64.DEFAULT)
            var shareText = "https://app.cyclinggroups.example/links/groups/" + data
            val finalText = JOINApplication.appContext.getString(R.string.J3) + " " + shareText
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.putExtra(Intent.EXTRA_TEXT, finalText)
            shareIntent.type = "text/plain"
            view.startActivityIfResolvable(Intent.createChooser(shareIntent, null))
        }
    }

    override fun restoreState(outState: Bundle) {
        // A missing key restores -1, not null, so later calls treat -1 as a real id.
        groupId = outState.getInt("groupIdKey", -1)
        coverImageRetrieved = outState.getBoolean("isCoverImageRetrievedKey", false)
    }

    override fun saveState(outState: Bundle) {
        // A null id is not written, so restoreState later reads the -1 default.
        groupId?.let {
            outState?.putInt("groupIdKey", groupId!!)
        }
        outState?.putBoolean("isCoverImageRetrievedKey", coverImageRetrieved)
    }

    companion object

    /**
     * Each unregister call removes that receiver from every action it was registered for.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(rideEditedReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(groupChangeReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(groupDeletedReceiver)
    }

    /**
     * Join and leave share the g0 drawable and differ only in text, N3 versus Q3.
     */
    fun updateActionButton() {
        when (getMainActionType()) {
            GroupMainActionType.JOIN -> {
                view.setMainActionButtonVisible(true)
                view.setMainActionButton(JOINApplication.appContext.getString(R.string.N3),
                    R.drawable.g0
                )
            }
            GroupMainActionType.LEAVE -> {
                view.setMainActionButtonVisible(true)
                view.setMainActionButton(JOINApplication.appContext.getString(R.string.Q3),
                    R.drawable.g0
                )
            }
            // Owners get no main action button text, only setMainActionButtonVisible(false).
            GroupMainActionType.NONE -> {
                view.setMainActionButtonVisible(false)
            }
        }

    }

    /**
     * The threshold is inclusive: 50 returns true and 49.9 returns false.
     */
    fun isHighRating(averageRating: Float): Boolean = averageRating >= 50
}
