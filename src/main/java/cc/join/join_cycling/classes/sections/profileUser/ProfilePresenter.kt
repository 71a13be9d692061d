/*
 * Holds the state of one profile screen and answers the fragment's binding questions from it.
 * onViewReady either loads the profile or shows one restored from the bundle, and each successful
 * profile load calls loadGroups for the slider preview. Follow, unfollow and accept requests go
 * through setFollowPending, which locks the action button and shows progress. A successful follow
 * or unfollow is broadcast as followingUpdatedLB, so other screens and this presenter's own
 * followingReceiver take over the new status. The receivers are registered in init and stay
 * registered until the host calls unregisterReceivers.
 */
package cc.join.join_cycling.classes.sections.profileUser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.GroupsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.NotificationsDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.groups.Group
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserProfile
import cc.join.join_cycling.classes.sections.common.fullScreenImage.FullScreenImageActivity
import cc.join.join_cycling.classes.sections.common.usersList.UsersListFragment
import cc.join.join_cycling.classes.sections.common.usersList.UsersListType
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.groups.list.GroupsListFragment
import cc.join.join_cycling.classes.sections.profileUser.activity.NotificationsContainerFragment
import cc.join.join_cycling.classes.sections.profileUser.editProfile.EditProfileFragment
import cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics.TrainingStatisticsExplanationFragment
import cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics.TrainingStatisticsType
import cc.join.join_cycling.classes.views.relevantFiguresView.RelevantFiguresView
import cc.join.join_cycling.classes.views.viewHolders.GroupViewHolder
import cc.join.join_cycling.classes.views.viewHolders.sliderViewHolders.ButtonSliderViewHolder

/**
 * Presenter of one user's profile (/v2/users/{id}/profile) with a preview of their groups
 * (/v2/users/{id}/groups). A null profileId shows the signed-in user. It follows and unfollows the
 * user, accepts their follow request and opens the followers, following, groups, notifications
 * and edit screens.
 */
class ProfilePresenter(
    private val view: ProfileInterface?,
    private var profileId: Int? = null
) : RestorableInterface {

    /**
     * Null until the first load or a restore; the getters fall back to empty text, zero counts or
     * false while it is null.
     */
    private var profile: UserProfile? = null
    /**
     * The first page of the user's groups, requested with GROUPS_PREVIEW_SIZE as the page size.
     */
    private var groups: Array<Group> = arrayOf()
    /**
     * Total group count from the server, compared with groups.size to tell whether there are more
     * groups than the preview.
     */
    private var groupsTotal = 0
    /**
     * Set only by a successful groups response, so an empty array before loading does not count as
     * having no groups.
     */
    private var groupsLoaded = false
    /**
     * Guards loadProfile so a refresh during a load starts no second request.
     */
    private var loading = false
    /**
     * True while a follow, unfollow or accept request is in flight; the action button is disabled
     * meanwhile.
     */
    private var followPending = false
    /**
     * Index of the checked period button, also saved in the bundle; buildTrainingPeriodInfo maps 0
     * to seven days, 1 to 28 days and any other value to this year.
     */
    private var periodIndex = 0

    /**
     * A null profileId resolves to the signed-in user on every read.
     */
    private val userId: Int
        get() = profileId ?: DefaultSessionManager.currentUserId

    private val context: Context
        get() = JOINApplication.appContext

    /**
     * Reloads only when the shown profile is the signed-in user's own, e.g. after it was edited
     * elsewhere.
     */
    private val userEditedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (userId == DefaultSessionManager.currentUserId) loadProfile()
        }
    }

    /**
     * Another screen followed or unfollowed this user: the status is taken over without a request.
     */
    private val followingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing or malformed user extra gives null, and the broadcast is then ignored.
            val user = try {
                GsonHelper.buildDeserializerGson().fromJson(intent.getStringExtra("user"), User::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            // Updates about other users are ignored, and so are updates that arrive before any
            // profile has loaded.
            if (user.id != profile?.id) return
            profile?.followingStatus = user.followingStatus
            view?.refreshActionState()
        }
    }

    /**
     * Joining, leaving or creating a group changes only the signed-in user's groups, so other
     * profiles ignore these broadcasts.
     */
    private val groupsChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (userId == DefaultSessionManager.currentUserId) loadGroups()
        }
    }

    init {
        val manager = LocalBroadcastManager.getInstance(context)
        manager.registerReceiver(userEditedReceiver, IntentFilter("userEditedLB"))
        manager.registerReceiver(followingReceiver, IntentFilter("followingUpdatedLB"))
        // One receiver listens for three actions; the single unregisterReceiver call for it
        // removes all of them.
        manager.registerReceiver(groupsChangedReceiver, IntentFilter("groupJoinedLB"))
        manager.registerReceiver(groupsChangedReceiver, IntentFilter("groupLeftLB"))
        manager.registerReceiver(groupsChangedReceiver, IntentFilter("groupCreatedLB"))
    }

    // region Lifecycle

    fun onViewReady() {
        view?.initViews()
        // A profile restored from the bundle is shown without a request; groups are not saved, so
        // they are fetched again if they have not loaded.
        if (profile == null) {
            loadProfile()
        } else {
            view?.showContent()
            view?.updateSlider(0)
            if (!groupsLoaded) loadGroups()
        }
    }

    fun onResume() {
        view?.updateStatusBar()
    }

    /**
     * A request still running when the screen leaves must not keep the host's touches blocked.
     */
    fun onPause() {
        view?.setProgressVisible(false)
    }

    fun onDestroyView() {
        view?.clearViews()
    }

    fun unregisterReceivers() {
        val manager = LocalBroadcastManager.getInstance(context)
        manager.unregisterReceiver(userEditedReceiver)
        manager.unregisterReceiver(followingReceiver)
        manager.unregisterReceiver(groupsChangedReceiver)
    }

    override fun saveState(outState: Bundle) {
        // Written only when set, so a restored own profile keeps a null profileId and still
        // follows the signed-in user.
        profileId?.let { outState.putInt("profileIdKey", it) }
        outState.putInt("periodIndexKey", periodIndex)
        // The whole profile is saved as JSON so a recreated screen can show it without a reload; a
        // serialisation error only leaves it out.
        val json = try { GsonHelper.buildSerializerGson().toJson(profile) } catch (e: Exception) { null }
        json?.let { outState.putString("profileKey", it) }
    }

    override fun restoreState(savedState: Bundle) {
        // The containsKey check keeps a null profileId null instead of turning it into 0.
        if (savedState.containsKey("profileIdKey")) profileId = savedState.getInt("profileIdKey")
        periodIndex = savedState.getInt("periodIndexKey", 0)
        // A missing or unreadable profile comes back as null, so onViewReady loads it again.
        profile = try {
            GsonHelper.buildDeserializerGson().fromJson(savedState.getString("profileKey"), UserProfile::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // endregion

    // region Loading

    fun refresh() {
        // Ignored while a load is already running.
        loadProfile()
    }

    fun refreshView() {
        loadProfile()
    }

    /**
     * The full-screen loading layout is shown only while there is no profile yet; a refresh keeps
     * the content visible.
     */
    private fun loadProfile() {
        // A second call during a load is dropped, not queued.
        if (loading) return
        loading = true
        if (profile == null) view?.showLoading()
        DefaultUserDataProvider().getProfile(userId, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                loading = false
                val loaded = response as? UserProfile
                // On failure an existing profile stays on screen under the error dialog; without
                // one, the loading layout stays.
                if (loaded == null) {
                    if (profile != null) view?.showContent()
                    view?.showErrorDialog(null, error?.description)
                    return
                }
                profile = loaded
                view?.showContent()
                view?.setVerifiedVisible(hasBadges())
                // Groups are reloaded after every successful profile load, refreshes included.
                loadGroups()
            }
        })
    }

    private fun loadGroups() {
        // Only the first page is requested, sized to the preview.
        GroupsDataProvider().getUserGroups(userId, 1, GROUPS_PREVIEW_SIZE, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                @Suppress("UNCHECKED_CAST")
                val page = response as? Pair<Int, Array<Group>>
                if (page == null) {
                    // A failure leaves the previous groups and groupsLoaded as they were.
                    view?.showEmptyState()
                    return
                }
                groupsTotal = page.first
                groups = page.second
                groupsLoaded = true
                // Keeps the slider where it was, but no further than groups.size, e.g. item 4 with
                // 2 groups becomes 2.
                view?.updateSlider((view?.getSliderCurrentItem() ?: 0).coerceAtMost(groups.size))
            }
        })
    }

    // endregion

    // region Header

    fun getName(): String = profile?.getDisplayName() ?: ""

    fun getBio(): String? = profile?.biography

    fun hasBio(): Boolean = !profile?.biography.isNullOrBlank()

    fun getLocation(): String? = profile?.city

    fun getImageUrl(): String? = profile?.getBigPhotoUrl()

    fun hasImageUrl(): Boolean = getImageUrl() != null

    fun isNotLoading(): Boolean = !loading

    /**
     * Both checks need a loaded profile, so before loading the screen counts neither as own nor as
     * another user's.
     */
    fun isSelfProfile(): Boolean = profile != null && userId == DefaultSessionManager.currentUserId

    fun isCurrentUser(): Boolean = isSelfProfile()

    fun isNotOwnProfile(): Boolean = profile != null && !isSelfProfile()

    fun isOtherUser(): Boolean = isNotOwnProfile()

    /**
     * The follow controls show for another user's profile only.
     */
    fun canShowFollowButton(): Boolean = isNotOwnProfile()

    /**
     * A profile counts as verified once it has a photo and a biography.
     */
    fun hasBadges(): Boolean = profile?.getBigPhotoUrl() != null && hasBio()

    /**
     * Missing counts show as 0.
     */
    fun getFollowersCountText(): String = (profile?.numFollowers ?: 0).toString()

    fun getFollowingCountText(): String = (profile?.numFollowing ?: 0).toString()

    fun getFollowersCountString(): String = context.getString(R.string.profile_followers_title)

    fun getFollowingCountString(): String = context.getString(R.string.profile_following_title)

    // endregion

    // region Following

    private val followingStatus: FollowingStatus
        get() = profile?.followingStatus ?: FollowingStatus.NOTHING

    fun isNotPending(): Boolean = !followPending

    /**
     * Following or requested: the button is drawn as already pressed.
     */
    fun hasDescriptionFollowing(): Boolean =
        followingStatus == FollowingStatus.FOLLOWING || followingStatus == FollowingStatus.PENDING

    /**
     * Any status other than following or pending, including NOTHING when no profile is loaded,
     * offers Follow.
     */
    fun getActionText(): String = context.getString(
        when (followingStatus) {
            FollowingStatus.FOLLOWING -> R.string.profile_following_action
            FollowingStatus.PENDING -> R.string.profile_requested
            else -> R.string.profile_follow
        }
    )

    fun getFollowStatusColor(): Int =
        ContextCompat.getColor(context, if (hasDescriptionFollowing()) R.color.j else R.color.w)

    fun getFollowDrawable(): Drawable? = ContextCompat.getDrawable(
        context,
        if (hasDescriptionFollowing()) R.drawable.profile_following_button else R.drawable.profile_follow_button
    )

    /**
     * The info blocks tell about a private profile the user does not follow, or about a follow
     * request still waiting.
     */
    fun canShowFollowRequest(): Boolean =
        isNotOwnProfile() && (followingStatus == FollowingStatus.PENDING ||
            (profile?.isPrivate == true && followingStatus != FollowingStatus.FOLLOWING))

    /**
     * Pending wins over private, so a private profile with a waiting request shows the pending
     * text.
     */
    fun getFollowRequestText(): String = context.getString(
        if (followingStatus == FollowingStatus.PENDING) R.string.profile_request_pending else R.string.profile_private_info
    )

    /**
     * Following asks for confirmation before unfollowing; a pending request is withdrawn and any
     * other state sends a follow request.
     */
    fun onFollowClicked() {
        // Ignored while a request runs, on the own profile, and before the profile has loaded.
        if (followPending || !isNotOwnProfile()) return
        when (followingStatus) {
            FollowingStatus.FOLLOWING -> {
                // Without a host activity no dialog opens and no request is sent.
                val activity = view?.getHostActivity() ?: return
                val dialog = UnfollowOptionBottomDialog(activity)
                // The dialog is dismissed before the request, so it does not stay open over the
                // progress indicator.
                dialog.setUnfollowListener(View.OnClickListener {
                    dialog.dismiss()
                    unfollow()
                })
                dialog.show()
            }
            // Withdrawing a request uses the unfollow call; unfollow lowers the follower count
            // only from FOLLOWING, so the count stays as it is.
            FollowingStatus.PENDING -> unfollow()
            else -> follow()
        }
    }

    /**
     * Accepts the follow request this user sent to the signed-in user.
     */
    fun onFollowAccepted() {
        val user = profile ?: return
        if (followPending) return
        setFollowPending(true)
        NotificationsDataProvider().acceptFollowRequest(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // Cleared before the error check, so the button unlocks whatever the outcome.
                setFollowPending(false)
                if (error != null) {
                    view?.showErrorDialog(null, error.description)
                    return
                }
                // Accepting makes this user follow the signed-in user, so their following count
                // rises by one locally; followingStatus is left as it is.
                profile?.numFollowing = (profile?.numFollowing ?: 0) + 1
                view?.onHeaderChanged()
            }
        })
    }

    private fun follow() {
        // The loaded profile object itself is changed in the callback, so every getter sees the
        // new state at once.
        val user = profile ?: return
        setFollowPending(true)
        DefaultUserDataProvider().followUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // On error the pending state is cleared here; on success onFollowingChanged clears
                // it.
                if (error != null) {
                    setFollowPending(false)
                    view?.showErrorDialog(null, error.description)
                    return
                }
                // A private profile first has to accept the request.
                if (user.isPrivate == true) {
                    user.followingStatus = FollowingStatus.PENDING
                } else {
                    user.followingStatus = FollowingStatus.FOLLOWING
                    // A missing follower count counts as 0, e.g. null becomes 1.
                    user.numFollowers = (user.numFollowers ?: 0) + 1
                }
                onFollowingChanged(user)
            }
        })
    }

    private fun unfollow() {
        val user = profile ?: return
        setFollowPending(true)
        DefaultUserDataProvider().unfollowUser(user.id, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error != null) {
                    setFollowPending(false)
                    view?.showErrorDialog(null, error.description)
                    return
                }
                // Only a real follow added to the count; withdrawing a request leaves it alone,
                // and the coercion keeps it from going below 0.
                if (user.followingStatus == FollowingStatus.FOLLOWING) {
                    user.numFollowers = ((user.numFollowers ?: 0) - 1).coerceAtLeast(0)
                }
                user.followingStatus = FollowingStatus.NOTHING
                onFollowingChanged(user)
            }
        })
    }

    private fun onFollowingChanged(user: UserProfile) {
        setFollowPending(false)
        view?.onHeaderChanged()
        // If serialisation fails, the broadcast carries no user and followingReceiver ignores it,
        // while the header here is already updated.
        val json = try { GsonHelper.buildSerializerGson().toJson(user) } catch (e: Exception) { null }
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("followingUpdatedLB").putExtra("user", json))
    }

    /**
     * The one place that locks and unlocks the action button, so progress, clickability and the
     * button's look always change together.
     */
    private fun setFollowPending(pending: Boolean) {
        followPending = pending
        view?.setActionClickable(!pending)
        view?.setProgressVisible(pending)
        view?.refreshActionState()
    }

    // endregion

    // region Groups

    fun getGroupsSize(): Int = groups.size

    fun hasGroups(): Boolean = groups.isNotEmpty()

    fun hasNoGroups(): Boolean = groupsLoaded && groups.isEmpty()

    fun isOwnWithNoGroups(): Boolean = hasNoGroups() && isSelfProfile()

    /**
     * The "see all" button shows once there is at least one group.
     */
    fun canShowGroupsSection(): Boolean = hasGroups()

    /**
     * E.g. 12 groups in total with 5 previewed gives true.
     */
    fun hasMoreGroupsThanPreview(): Boolean = groupsTotal > groups.size

    /**
     * Text of the empty groups section.
     */
    fun getTitle(): String =
        if (isSelfProfile()) context.getString(R.string.profile_no_groups_own)
        else context.getString(R.string.profile_no_groups_other, profile?.name ?: "")

    fun getButtonSliderInfo(): ButtonSliderViewHolder.CellInfo = ButtonSliderViewHolder.CellInfo().apply {
        text = context.getString(R.string.profile_groups_see_all)
        // Opens the full groups list of this profile's user.
        clickListener = View.OnClickListener { openGroups() }
    }

    /**
     * Same mapping as the search list: a missing location or image becomes "-" and missing counts
     * become 0.
     */
    fun getGroupCellInfo(position: Int): GroupViewHolder.CellInfo? {
        val group = groups.getOrNull(position) ?: return null
        return GroupViewHolder.CellInfo().apply {
            name = group.name
            description = group.location ?: "-"
            coverUrl = group.getCoverPhotoFullUrl() ?: "-"
            thumbnailUrl = group.getIconThumbUrl() ?: "-"
            thumbnailInitials = group.getFormattedName()
            eventCount = group.numRides ?: 0
            memberCount = group.numMembers ?: 0
            secondaryRowVisible = group.privacyType == PrivacyType.PRIVATE
            primaryRowVisible = group.owners?.any { it.id == DefaultSessionManager.currentUserId } == true
        }
    }

    fun openGroupDetail(position: Int) {
        val group = groups.getOrNull(position) ?: return
        view?.pushFragment(GroupDetailFragment.newInstance(group.id))
    }

    fun openGroups() {
        // Uses userId, so without a profileId this opens the signed-in user's groups.
        view?.pushFragment(GroupsListFragment.newInstanceForId(userId))
    }

    /**
     * Asks the tab bar to show the explore tab, where groups can be found.
     */
    fun broadcastOpenGroups() {
        // The tab to open travels as the selectedTab extra of the broadcast.
        val intent = Intent("openProfileSectionLB").putExtra("selectedTab", "exploreGroupsSelectedLB")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    // endregion

    // region Navigation

    // Each tab opens the list whose count and title it shows (ProfileFragment.bindHeaderText).
    fun openFollowing() {
        // Both lists need a loaded profile, so taps before loading do nothing.
        profile ?: return
        view?.pushFragment(UsersListFragment.newInstance(userId, UsersListType.FOLLOWING))
    }

    fun openFollowers() {
        profile ?: return
        view?.pushFragment(UsersListFragment.newInstance(userId, UsersListType.FOLLOWERS))
    }

    fun openNotifications() {
        view?.pushFragment(NotificationsContainerFragment.create())
    }

    fun openEditProfile() {
        val user = profile ?: return
        // Editing opens only on the signed-in user's own profile and needs a host activity.
        if (!isSelfProfile()) return
        val activity = view?.getHostActivity() ?: return
        view?.pushFragment(EditProfileFragment.newInstance(user, activity))
    }

    fun openFullScreenImage() {
        // Without a photo there is nothing to enlarge.
        val url = getImageUrl() ?: return
        val intent = view?.createIntent(FullScreenImageActivity::class.java) ?: return
        intent.putExtra("imageURLKey", url)
        view?.startActivityIfResolvable(intent)
    }

    fun shareProfile() {
        val user = profile ?: return
        // Shares a text with the display name through the system chooser; the null title leaves
        // the chooser's default title.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.profile_share_text, user.getDisplayName()))
        view?.startActivityIfResolvable(Intent.createChooser(intent, null))
    }

    // endregion

    // region Figures

    private val trainingStatistics: UserProfile.TrainingStatistics?
        get() = profile?.trainingStatistics

    fun hasTrainingStatistics(): Boolean = trainingStatistics != null

    fun hasAthleticData(): Boolean = profile?.athleticProfile != null

    /**
     * Another user's athletic data still counts for hasAthleticData, but not here.
     */
    fun hasAthleticProfile(): Boolean = hasAthleticData() && isSelfProfile()

    /**
     * The divider sits between the two figure blocks, so it shows only when both do.
     */
    fun hasBothFigures(): Boolean = hasTrainingStatistics() && hasAthleticData()

    fun getPeriodIndex(): Int = periodIndex

    fun buildTrainingStatisticsInfo(): RelevantFiguresView.TrainingStatisticsInfo {
        // Missing statistics show "-" in every field; the current level is formatted with one
        // decimal.
        val stats = trainingStatistics
        val periodTitles = listOf(
            context.getString(R.string.profile_period_seven_days),
            context.getString(R.string.profile_period_twenty_eight_days),
            context.getString(R.string.profile_period_this_year)
        )
        val periodListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            if (index >= 0) {
                periodIndex = index
                // Lets the view rebind the period figures, which it reads back through
                // buildTrainingPeriodInfo.
                view?.updateFirstFigures()
            }
        }
        return RelevantFiguresView.TrainingStatisticsInfo(
            title = context.getString(R.string.profile_statistics_title),
            titleInfoActionListener = View.OnClickListener {
                view?.pushFragment(TrainingStatisticsExplanationFragment.newInstance(TrainingStatisticsType.LEVEL))
            },
            highlightedInfo = RelevantFiguresView.TrainingStatisticsHighlightedInfo(
                column1Row1Info = RelevantFiguresView.ColumnRowInfo(
                    stats?.currentEstimatedFTP?.toString() ?: "-", context.getString(R.string.profile_current_eftp)),
                column2Row1Info = RelevantFiguresView.ColumnRowInfo(
                    stats?.currentLevel?.let { "%.1f".format(it) } ?: "-", context.getString(R.string.profile_current_level)),
                shouldShowAction = false,
                actionTitle = "",
                mainActionListener = null
            ),
            mainDataInfo = RelevantFiguresView.TrainingStatisticsMainDataInfo(
                periodsSelectionViewInfo = RadioGroupSelectionView.Info(periodTitles, periodListener),
                shouldShowMessage = false,
                message = "",
                messageActionTitle = "",
                messageActionListener = null
            )
        )
    }

    /**
     * Figures of the selected period (7 days, 28 days, this year); changes carry their sign.
     */
    fun buildTrainingPeriodInfo(): RelevantFiguresView.TrainingStatisticsPeriodInfo {
        val periods = trainingStatistics?.periods
        val period = when (periodIndex) {
            0 -> periods?.sevenDaysPeriod
            1 -> periods?.twentyEightDaysPeriod
            else -> periods?.thisYearPeriod
        }
        val eftpChange = period?.estimatedFTPChange
        val levelChange = period?.levelChange
        // Positive changes get a leading +, e.g. eFTP 5 shows "+5" and -3 shows "-3", and a level
        // change of 0.25 shows "+0.3".
        return RelevantFiguresView.TrainingStatisticsPeriodInfo(
            column1Row1Info = RelevantFiguresView.ColumnRowInfo(
                eftpChange?.let { if (it > 0) "+$it" else it.toString() } ?: "-", context.getString(R.string.profile_eftp_change)),
            column1ValueVariation = variationOf(eftpChange?.toFloat()),
            column1Row2Info = RelevantFiguresView.ColumnRowInfo(
                period?.numWorkouts?.toString() ?: "-", context.getString(R.string.profile_workouts)),
            column2Row1Info = RelevantFiguresView.ColumnRowInfo(
                levelChange?.let { (if (it > 0) "+" else "") + "%.1f".format(it) } ?: "-", context.getString(R.string.profile_level_change)),
            column2ValueVariation = variationOf(levelChange),
            column2Row2Info = RelevantFiguresView.ColumnRowInfo(
                period?.trainingDuration ?: "-", context.getString(R.string.profile_training_time))
        )
    }

    /**
     * Zero and missing both count as no change; otherwise the sign picks increment or decrement.
     */
    private fun variationOf(change: Float?): RelevantFiguresView.VariationType = when {
        change == null || change == 0f -> RelevantFiguresView.VariationType.NOTHING
        change > 0f -> RelevantFiguresView.VariationType.INCREMENT
        else -> RelevantFiguresView.VariationType.DECREMENT
    }

    fun buildAthleticDataInfo(): RelevantFiguresView.AthleticDataInfo {
        val athletic = profile?.athleticProfile
        // Each figure is rounded to a whole number, e.g. a weight of 72.6 shows "73", and a
        // missing value shows "-".
        fun row(value: Number?, title: Int) =
            RelevantFiguresView.ColumnRowInfo(value?.let { "%.0f".format(it.toDouble()) } ?: "-", context.getString(title))
        val editable = isSelfProfile()
        // The max heart rate row is null rather than "-" when the value is missing, and the edit
        // action appears only on the own profile.
        return RelevantFiguresView.AthleticDataInfo(
            title = context.getString(R.string.profile_athletic_title),
            additionTitle = null,
            column1Row1Info = row(athletic?.weight, R.string.profile_weight),
            column1Row2Info = row(athletic?.height, R.string.profile_height),
            column1Row3Info = athletic?.maxHR?.let { row(it, R.string.profile_max_heart_rate) },
            column2Row1Info = row(athletic?.power, R.string.profile_threshold_power),
            column2Row2Info = row(athletic?.heartRate, R.string.profile_threshold_heart_rate),
            editActionTitle = if (editable) context.getString(R.string.profile_edit) else null,
            editActionListener = if (editable) View.OnClickListener { openEditProfile() } else null
        )
    }

    // endregion

    companion object {
        /**
         * How many groups the profile's slider previews; the rest are behind "see all".
         */
        private const val GROUPS_PREVIEW_SIZE = 5
    }
}
