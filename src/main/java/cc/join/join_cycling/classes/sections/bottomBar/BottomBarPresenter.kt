/*
 * Runs a four-tab bottom-bar screen. It lazily builds each tab's root fragment, pops and clears
 * tab back stacks, and turns notifications, Base64 deep links, shared GPX files and local
 * broadcasts into navigation. Intents and receivers write into one pendingAction slot.
 * applyPendingAction carries it out only after resumed is true, which normally happens when the
 * firstTabLoadedLB broadcast sent by the first onResume arrives, and then empties the slot. Shared
 * flags tie the parts together: loginInProgress for sign-in, resetPending and tabVisible for
 * forced logouts, and nestedBackStack for training updates. Callers construct the presenter, which
 * registers receivers, then feed it intents, call onResume and finally call release.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.ArticleId
import cc.join.WorkoutId
import cc.join.analytics.DeepLinkEvents
import cc.join.analytics.DeepLinkKeys
import cc.join.analytics.SmartTrainingEvents
import cc.join.analytics.WorkoutsKeys
import cc.join.analytics.manager
import cc.join.features.base.BaseActivity
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.smarttraining.overview.SmartTrainingOverviewFragment
import cc.join.features.traininghistory.TrainingHistoryFragment
import cc.join.features.workouts.categories.WorkoutCategoriesFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.helpers.FirebaseRemoteConfigHelper
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.helpers.PromoHelper
import cc.join.join_cycling.classes.helpers.RemoteConfigHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.BadgeStatusManager
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.notification.BadgeStatus
import cc.join.join_cycling.classes.models.rides.Ride
import cc.join.join_cycling.classes.models.routes.Route
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.common.activitySync.ExternalAccountsConnectionFragment
import cc.join.join_cycling.classes.sections.events.detail.EventDetailFragment
import cc.join.join_cycling.classes.sections.explore.ExploreContainerFragment
import cc.join.join_cycling.classes.sections.groups.detail.GroupDetailFragment
import cc.join.join_cycling.classes.sections.profileUser.ProfileFragment
import cc.join.join_cycling.classes.sections.profileUser.activity.NotificationsContainerFragment
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.sections.rides.rideRouteDetail.RouteDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.detail.SmartTrainingDetailFragment
import cc.join.join_cycling.classes.services.FirebaseTokenService
import cc.join.join_cycling.classes.utils.FilesUtils
import cc.join.logging.logger
import com.android.billingclient.api.Purchase
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Presenter that holds the tab state and talks to the screen only through bottomBarView. Most
 * collaborators have defaults: the shared session and badge managers, Firebase remote config, and
 * the app-wide LocalBroadcastManager. signInDataProvider must be passed in. All broadcast
 * registrations made in init stay in place until release() is called.
 */
class BottomBarPresenter(
    val bottomBarView: BottomBarInterface, private val remoteConfigHelper: RemoteConfigHelper = FirebaseRemoteConfigHelper(), val sessionManager: SessionManager = DefaultSessionManager, private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(
        JOINApplication.getAppContext()
    ), private val signInDataProvider: SignInDataProvider, val badgeStatusManager: BadgeStatusManager = DefaultBadgeStatusManager
) : RestorableInterface {
    /**
     * Starts on SMART_TRAINING. Only selectTab and restoreState change it, and saveState stores it
     * as an ordinal. switchToSmartTrainingTab and showWorkoutCategory compare against it to skip
     * reselecting a tab that is already shown.
     */
    private var selectedTab: TabSection = TabSection.SMART_TRAINING

    /**
     * Updates the count on the SMART_TRAINING tab from a JSON BadgeStatus held in the
     * "badgeStatus" extra.
     */
    private val badgeStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            var status: BadgeStatus? = null
            val json = intent?.getStringExtra("badgeStatus")
            val gson: Gson = GsonHelper.buildDeserializerGson()
            try {
                // A missing extra makes json null, and Gson returns null for a null string.
                // Malformed JSON throws and is swallowed, so in both cases the badge keeps its
                // current count.
                status = gson.fromJson(json, BadgeStatus::class.java)
            } catch (e: Exception) {
                // Un estado de insignias mal formado se ignora
            }
            if (status != null) {
                // The shown count is invites plus requests. For example, 2 pending invites and 3
                // pending requests show 5 on the SMART_TRAINING tab.
                bottomBarView.showTabBadge(
                    status.numPendingInvites + status.numPendingRequests,
                    TabSection.SMART_TRAINING
                )
            }
        }
    }

    /**
     * Root fragment of the explore tab. Null means it has not been created yet. selectTab creates
     * it, restoreState finds it again by tag, and resetTabs sets it back to null.
     */
    private var exploreFragment: ExploreContainerFragment? = null
    /**
     * Makes sure firstTabLoadedLB is sent only on the first onResume of this presenter.
     */
    private var firstTabLoaded = false
    /**
     * Set when a forced logout arrives while the tabs are hidden. updateTabVisibility(true) later
     * consumes it and runs resetTabs.
     */
    private var resetPending = false
    /**
     * Written only by updateTabVisibility: true from onResume, false from updateTabVisibilityOff.
     */
    private var tabVisible = false

    /**
     * One slot for deferred navigation: the action plus a payload whose type depends on the
     * action. Ids are Int, article is Pair(ArticleId, Boolean), promo is Pair of strings,
     * authorization is Triple, GPX is Uri, token is String. Every new write replaces whatever was
     * pending.
     */
    private var pendingAction: Pair<IntentAction, Any?>? = null

    /**
     * Holds tab fragment, new fragment and tag from a failed replaceFragmentInTab.
     * applyPendingAction retries it. Only one failed transaction is kept.
     */
    private var pendingFragmentTransaction: Triple<Fragment, Fragment, String>? = null
    /**
     * On an ordinary logout the tabs are reset at once and the sign-in screen is requested.
     */
    private val logoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            resetTabs()
            openLogin()
        }
    }
    /**
     * Registered for both accountCreatedLB and signInLB, so either one runs onLoginSuccess.
     */
    private val signInReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            onLoginSuccess()
        }
    }
    /**
     * Unlike logoutReceiver, this one does not reset hidden tabs right away. It marks the reset as
     * pending so that onResume can run it through updateTabVisibility(true).
     */
    private val forceLogoutReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Si las pestañas no están visibles, el reinicio se aplaza hasta que lo estén
            if (!tabVisible) {
                resetPending = true
            } else {
                resetTabs()
            }
            // The session is gone, so the sign-in screen opens as it does on logoutLB.
            openLogin()
        }
    }
    /**
     * Delivered after the first onResume sends firstTabLoadedLB. Setting resumed here is what lets
     * pending actions run from then on.
     */
    private val firstTabLoadedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            setResumed(true)
            applyPendingAction()
        }
    }
    /**
     * Nothing is shown when the "startupMessage" extra is absent.
     */
    private val startupMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("startupMessage") ?: return
            bottomBarView.showStartupMessage(message)
        }
    }
    /**
     * Only records the ride to open, and it opens on the next applyPendingAction. A missing
     * "rideId" key yields -1, which still passes the Int check there. A missing extras bundle
     * gives null, so the slot is cleared without any navigation.
     */
    private val rideCreatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val rideId = intent.extras?.getInt("rideId", -1)
            pendingAction = Pair(IntentAction.GO_RIDE, rideId)
        }
    }
    /**
     * Same deferral as the ride receiver, but uses GO_ROUTE_FROM_CREATE so the route detail opens
     * with isJustCreated set to true.
     */
    private val routeCreatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val routeId = intent.extras?.getInt("routeId", -1)
            pendingAction = Pair(IntentAction.GO_ROUTE_FROM_CREATE, routeId)
        }
    }
    /**
     * GO_GROUP_FROM_CREATE opens the same group detail as GO_GROUP in applyPendingAction.
     */
    private val groupCreatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val groupId = intent.extras?.getInt("groupId", -1)
            pendingAction = Pair(IntentAction.GO_GROUP_FROM_CREATE, groupId)
        }
    }
    /**
     * Moves to the explore tab at its root. The "selectedTab" extra holds an action name, which is
     * broadcast again so another receiver can pick the sub-section.
     */
    private val openProfileReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val section = TabSection.EXPLORE
            popToRootSection(section)
            bottomBarView.selectTab(section)
            val selectedTabAction = intent.getStringExtra("selectedTab")
            localBroadcastManager.sendBroadcast(Intent(selectedTabAction))
        }
    }
    /**
     * Shared by four actions (see init). It resets the smart training tab to its root and pushes
     * the feedback-day detail with showFeedback left at its default of false.
     */
    private val trainingCreatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val section = TabSection.SMART_TRAINING
            popToRootSection(section)
            bottomBarView.selectTab(section)
            showSmartTrainingFeedbackDay()
        }
    }

    /**
     * Set while a sign-in flow is under way, by deep links, external URIs, background login and
     * openLogin. It stops openLogin from stacking sign-in screens, and only onLoginSuccess and
     * setLoginInProgress clear it.
     */
    private var loginInProgress = false
    /**
     * Gate for applyPendingAction. While it is false, pending actions wait.
     */
    private var resumed = false
    /**
     * A true nestedBackStack makes exactly one update be skipped and resets the flag. Otherwise
     * the training history is reloaded and its tab is popped to the root.
     */
    private val smartTrainingUpdatedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (nestedBackStack) {
                nestedBackStack = false
                return
            }
            refreshTrainingHistory()
            popToTrainingHistoryRoot()
        }
    }
    /**
     * Tells the view the keyboard is shown. keyboardCloseReceiver below reverses this.
     */
    private val keyboardOpenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            bottomBarView.setKeyboardOpen(true)
        }
    }
    private val keyboardCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            bottomBarView.setKeyboardOpen(false)
        }
    }
    /**
     * After registration through a promo, opens the smart training tab at its root and refreshes
     * the subscription status. The overview is pushed whether or not that request failed, but
     * showSmartTrainingOverview pushes nothing while the subscription is inactive.
     */
    private val justRegisteredPromoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val section = TabSection.SMART_TRAINING
            popToRootSection(section)
            bottomBarView.selectTab(section)
            fetchSubscriptionStatus(object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, e: RestError?) {
                    showSmartTrainingOverview()
                }
            })
        }
    }
    private val notEligiblePromoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // getString with a default returns R.string.H4 when the key is missing or its value is
            // null. If the intent or its extras are null, message is null instead.
            val message = intent?.extras?.getString(
                "notEligiblePromoMessage",
                JOINApplication.getAppContext().getString(R.string.H4)
            )
            // Shows a dialog titled with R.string.K4 and the message above, with null as the third
            // argument.
            bottomBarView.showDialog(JOINApplication.getAppContext().getString(R.string.K4), message, null)
        }
    }
    private val notRegisteredPromoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Same defaulting rule as the not-eligible receiver, but the title is R.string.L4.
            val message = intent?.extras?.getString(
                "notRegisteredPromoMessage",
                JOINApplication.getAppContext().getString(R.string.H4)
            )
            bottomBarView.showDialog(JOINApplication.getAppContext().getString(R.string.L4), message, null)
        }
    }
    private val dataErrorPromoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Same defaulting rule as the promo receivers above, with R.string.A as the fallback
            // message and R.string.y as the title.
            val message = intent?.extras?.getString(
                "dataErrorPromoMessage",
                JOINApplication.getAppContext().getString(R.string.A)
            )
            bottomBarView.showDialog(JOINApplication.getAppContext().getString(R.string.y), message, null)
        }
    }

    /**
     * Set by updateNestedBackStackFlag when the smart training tab has more than one back-stack
     * entry. The next smartTrainingDetailUpdatedLB consumes it.
     */
    private var nestedBackStack = false
    /**
     * Each of these root fragment references starts null and is filled when selectTab first opens
     * its tab. All the show methods push onto smartTrainingFragment, so while it is null they
     * change tabs but push nothing.
     */
    private var smartTrainingFragment: SmartTrainingOverviewFragment? = null
    private var trainingHistoryFragment: TrainingHistoryFragment? = null
    private var workoutCategoriesFragment: WorkoutCategoriesFragment? = null
    /**
     * Pops the training history tab to its root and then reloads the history fragment, if one
     * exists.
     */
    private val subscriptionFlowCompletedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            popToTrainingHistoryRoot()
            refreshTrainingHistory()
        }
    }
    /**
     * Does nothing while the history tab has never been built, or when its fragment says it
     * already handled the change itself.
     */
    private val subscriptionStatusChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val fragment = trainingHistoryFragment ?: return
            if (fragment.isSubscriptionChangeHandled()) {
                return
            }
            popToTrainingHistoryRoot()
            refreshTrainingHistory()
        }
    }

    init {
        // Every receiver is registered here once per presenter. unregisterReceivers must mirror
        // this list so release() leaves no receiver behind.
        localBroadcastManager.registerReceiver(startupMessageReceiver, IntentFilter("newStartupMessageLB"))
        localBroadcastManager.registerReceiver(badgeStatusReceiver, IntentFilter("badgesUpdatedLB"))
        localBroadcastManager.registerReceiver(logoutReceiver, IntentFilter("logoutLB"))
        localBroadcastManager.registerReceiver(signInReceiver, IntentFilter("accountCreatedLB"))
        // A second filter for the same receiver. LocalBroadcastManager keeps both registrations.
        localBroadcastManager.registerReceiver(signInReceiver, IntentFilter("signInLB"))
        localBroadcastManager.registerReceiver(firstTabLoadedReceiver, IntentFilter("firstTabLoadedLB"))
        localBroadcastManager.registerReceiver(forceLogoutReceiver, IntentFilter("forceLogoutLB"))
        localBroadcastManager.registerReceiver(rideCreatedReceiver, IntentFilter("rideCreatedLB"))
        localBroadcastManager.registerReceiver(routeCreatedReceiver, IntentFilter("routeCreatedLB"))
        localBroadcastManager.registerReceiver(groupCreatedReceiver, IntentFilter("groupCreatedLB"))
        localBroadcastManager.registerReceiver(openProfileReceiver, IntentFilter("openProfileSectionLB"))
        // trainingCreatedReceiver gets four filters (this line and the next three). All of them
        // lead to the same feedback-day navigation.
        localBroadcastManager.registerReceiver(trainingCreatedReceiver, IntentFilter("noExternalActivitiesLB"))
        localBroadcastManager.registerReceiver(trainingCreatedReceiver, IntentFilter("trainingCreatedFromEventLB"))
        localBroadcastManager.registerReceiver(
            trainingCreatedReceiver,
            IntentFilter("reversePlanCreationChangedGoalFromExploreLB")
        )
        localBroadcastManager.registerReceiver(
            trainingCreatedReceiver,
            IntentFilter("reversePlanCreationChangedGoalFromCongratulationsLB")
        )
        localBroadcastManager.registerReceiver(smartTrainingUpdatedReceiver, IntentFilter("smartTrainingDetailUpdatedLB"))
        localBroadcastManager.registerReceiver(keyboardOpenReceiver, IntentFilter("keyboardOpenLB"))
        localBroadcastManager.registerReceiver(keyboardCloseReceiver, IntentFilter("keyboardCloseLB"))
        localBroadcastManager.registerReceiver(justRegisteredPromoReceiver, IntentFilter("userJustRegisteredPromoLB"))
        localBroadcastManager.registerReceiver(notEligiblePromoReceiver, IntentFilter("userNotEligiblePromoLB"))
        localBroadcastManager.registerReceiver(notRegisteredPromoReceiver, IntentFilter("userNotRegisteredPromoLB"))
        localBroadcastManager.registerReceiver(dataErrorPromoReceiver, IntentFilter("dataErrorProducedPromoLB"))
        localBroadcastManager.registerReceiver(
            subscriptionFlowCompletedReceiver,
            IntentFilter("smartTrainingSubscriptionFlowCompletedLB")
        )
        localBroadcastManager.registerReceiver(
            subscriptionStatusChangedReceiver,
            IntentFilter("smartTrainingSubscriptionStatusChangedLB")
        )
        // For a user who is already signed in, badges are cleared when the presenter is built.
        // After a later sign-in, onLoginSuccess does the same.
        if (sessionManager.isLoggedIn) {
            badgeStatusManager.clearBadges()
        }
    }

    /**
     * Counterpart of the visibility update in onResume. While the tabs are hidden, forced logouts
     * only set resetPending.
     */
    fun updateTabVisibilityOff() {
        updateTabVisibility(false)
    }

    /**
     * Lifecycle hook. On the first call it announces the first tab through a broadcast. Every call
     * refreshes the server location or timezone, retries pending work, makes the tabs visible
     * (running any deferred reset) and fetches remote config.
     */
    fun onResume() {
        if (!firstTabLoaded) {
            val intent = Intent("firstTabLoadedLB")
            // LocalBroadcastManager.sendBroadcast delivers later on the main thread. So on the
            // first resume the direct applyPendingAction below usually returns early because
            // resumed is still false, and the action runs when firstTabLoadedReceiver fires.
            localBroadcastManager.sendBroadcast(intent)
            firstTabLoaded = true
        }
        updateUserLocationIfLoggedIn()
        applyPendingAction()
        updateTabVisibility(true)
        remoteConfigHelper.fetchRemoteConfig()
    }

    /**
     * Without a session, neither location nor timezone is sent.
     */
    private fun updateUserLocationIfLoggedIn() {
        if (sessionManager.isLoggedIn) {
            updateUserLocationInServer()
        }
    }

    /**
     * With location permission, the fused provider's last known location is passed to
     * UpdateLocationAction once it succeeds, and that location may be null. Without permission,
     * only the device timezone is sent.
     */
    private fun updateUserLocationInServer() {
        if (hasLocationPermission()) {
            // The listener runs asynchronously. If the task fails, no callback is registered here,
            // so nothing else happens.
            LocationServices.getFusedLocationProviderClient(JOINApplication.getAppContext()).lastLocation.addOnSuccessListener { location: Location? ->
                UpdateLocationAction(
                    location
                )
            }
        } else {
            val userDataProvider = DefaultUserDataProvider()
            val zone = ZoneId.systemDefault()
            // Sends the system default zone id, in region/city form. The reply goes to
            // NoOpResponseListener.
            userDataProvider.updateTimezone(zone.id, NoOpResponseListener())
        }
    }

    /**
     * Turns a decoded joincycling query into pendingAction. Nothing opens here; applyPendingAction
     * does the navigation later.
     */
    private fun handleDeepLink(uri: Uri) {
        val params: Map<String, String> = parseQueryParams(uri.query)

        // Reselects the tab that is already current, so the view shows it before the deferred
        // action moves to another tab.
        bottomBarView.selectTab(selectedTab)

        var action: IntentAction? = null

        // The three single-flag links are recognised only when the query has exactly one key. For
        // example, "trainingAdvice=1" opens the overview, but "trainingAdvice=1&x=2" falls through
        // to the id checks below.
        if (params.size == 1) {
            if (params.containsKey("trainingAdvice")) {
                action = IntentAction.GO_SMART_TRAINING_OVERVIEW
            } else if (params.containsKey("connectedAccounts")) {
                action = IntentAction.GO_CONNECTED_ACCOUNTS
            } else if (params.containsKey("trainingAdviceLevel")) {
                action = IntentAction.GO_SMART_TRAINING_LEVEL
            }
        }

        if (action != null) {
            pendingAction = Pair(action, null)
        } else if (params.containsKey("userAuthorization")) { // Identificar la acción y los parámetros
            // userAuthorization carries url, code and expiry, kept as a Triple. applyPendingAction
            // checks the expiry before calling signUp.
            loginInProgress = true
            val url = params["url"]
            val code = params["code"]
            val expires = params["expires"]
            pendingAction = Pair(IntentAction.USER_AUTHORIZATION, Triple(url, code, expires))
        } else {
            // Values that are not numbers become null and are ignored. For example, "rideId=abc"
            // does not open a ride.
            val rideId = params["rideId"]?.toIntOrNull()
            val routeId = params["routeId"]?.toIntOrNull()
            val eventId = params["eventId"]?.toIntOrNull()
            val userId = params["userId"]?.toIntOrNull()
            val articleId = params["articleId"]?.toIntOrNull()?.let { ArticleId(it) }
            val groupId = params["groupId"]?.toIntOrNull()
            val workoutId = params["workoutId"]?.toIntOrNull()?.let { WorkoutId(it) }
            val promoId: String?
            var sharingCode: String? = null
            // promo_id and sharing_code are read only when flow_id is exactly "promo". Otherwise
            // promoId stays null and the sharing code is dropped.
            if (params["flow_id"] == "promo") {
                sharingCode = params["sharing_code"]
                promoId = params["promo_id"]
            } else {
                promoId = null
            }
            val token = params["token"]

            // Order sets priority when several ids are present: promo, user, ride, route, event,
            // article, group, workout, then token. For example, a query with both userId and
            // rideId opens only the profile.
            when {
                promoId != null -> pendingAction = Pair(
                    IntentAction.GO_PROMO,
                    Pair(promoId, sharingCode)
                )

                userId != null -> pendingAction = Pair(IntentAction.GO_PROFILE, userId)
                rideId != null -> pendingAction = Pair(IntentAction.GO_RIDE, rideId)
                routeId != null -> pendingAction = Pair(IntentAction.GO_ROUTE, routeId)
                eventId != null -> pendingAction = Pair(IntentAction.GO_EVENT, eventId)
                // The false flag marks the article as coming from a deep link, not a notification.
                articleId != null -> pendingAction =
                    Pair(IntentAction.GO_ARTICLE, Pair(articleId, false))

                groupId != null -> pendingAction = Pair(IntentAction.GO_GROUP, groupId)
                workoutId != null -> pendingAction = Pair(IntentAction.GO_WORKOUT, workoutId)
                // A token alone leads to a background login. Like userAuthorization, it marks the
                // login as in progress before anything runs.
                token != null -> {
                    loginInProgress = true
                    pendingAction = Pair(IntentAction.LOGIN_IN_BACKGROUND, token)
                }
            }
        }
    }

    /**
     * Signed-in users get deep-link handling or GPX import. Signed-out users are always sent
     * toward sign-in, either by a background token login or by a login screen.
     */
    private fun handleExternalUri(uri: Uri?) {
        val isLoggedIn: Boolean = sessionManager.isLoggedIn
        if (isLoggedIn) {

            // Si no hay ningún URI válido, salir.
            uri ?: return

            // Evaluar el tipo de URI y decidir la acción
            if (uri.scheme == "joincycling" && uri.query != null) {
                // Only a joincycling scheme with a query is treated as a deep link. Other URIs,
                // such as content or file URIs, go to the file check.
                handleDeepLink(uri)
            } else {
                // Determinar el tipo de archivo para el URI de archivo.
                val type: String? =
                    JOINApplication.getAppContext().contentResolver.getType(uri)
                // GPX is accepted if any one test passes: the MIME type ends in "gpx", the path
                // contains "gpx", or the resolved file name ends in "gpx". For example, a content
                // URI whose display name is "track.GPX" matches on the last test. Anything else is
                // ignored.
                val realFileName =
                    FilesUtils.getFileName(uri)

                // Identificar y manejar URI de GPX
                if ((type != null && type.endsWith(
                        "gpx",
                        ignoreCase = true
                    )) || (uri.path?.contains("gpx") ?: false) || realFileName.orEmpty().endsWith(
                        "gpx",
                        ignoreCase = true
                    )
                ) {
                    // The URI is kept as it is. showUri hands it to the view's GPX import later.
                    pendingAction = Pair(IntentAction.GO_GPX_IMPORT, uri)
                }
            }
            return // Terminar si el usuario ha iniciado sesión, de lo contrario, manejar el caso de no iniciado.
        }

        // Manejo de URI para el usuario no logeado.
        val params = parseQueryParams(uri?.query)
        // For signed-out users the query is Base64-decoded just as for deep links. A null URI or
        // null query gives an empty map, which leads to the plain login screen below.
        val token = params["token"]

        when {
            // Token disponible, establecer acción para iniciar sesión en segundo plano.
            token != null -> {
                loginInProgress = true // Indica que el proceso de inicio de sesión ha comenzado.
                pendingAction = Pair(IntentAction.LOGIN_IN_BACKGROUND, token)
            }
            // Token no disponible pero otro parámetro disponible, preparar UI para el proceso de login.
            params["userAuthorization"] != null -> {
                loginInProgress = true // Indica que el proceso de inicio de sesión ha comenzado.
                // Opens the login screen with true, which is the only difference from the fallback
                // branch below.
                bottomBarView.openLoginScreen(true)
            }
            // No hay información suficiente para iniciar sesión, preparar UI para el flujo de inicio de sesión.
            else -> {
                loginInProgress = true
                bottomBarView.openLoginScreen(false)
            }
        }
    }

    /**
     * Maps the menu id to a section, makes it current, and shows the tab's root fragment. The
     * first visit creates that fragment under a fixed tag, which restoreState relies on. Later
     * visits ask the activity's current fragment to resume. Unknown ids are treated as
     * SMART_TRAINING.
     */
    fun selectTab(newTabResId: Int) {
        val tabSection = tabSectionForResId(newTabResId)

        when (tabSection) {
            TabSection.SMART_TRAINING -> {
                selectedTab = TabSection.SMART_TRAINING
                // Only the smart training tab records a page-load analytics event, tagged with
                // From = "TabBar".
                manager.trackEvent(
                    SmartTrainingEvents.PageLoad,
                    Pair(WorkoutsKeys.From, ("TabBar"))
                )
                // The reference is set before the add. If the tab fragment is not available yet,
                // no transaction is made, and later visits take the resume branch instead.
                if (smartTrainingFragment == null) {
                    smartTrainingFragment = SmartTrainingOverviewFragment.create()
                    bottomBarView.getTabFragment(tabSection)?.let {
                        replaceFragmentInTab(
                            it, smartTrainingFragment!!, "smartTrainingFragmentTag"
                        )
                    }
                } else {
                    (smartTrainingFragment!!.activity as? BaseActivity)?.getCurrentFragment()?.resumeFragment()
                }
            }

            TabSection.TRAINING_HISTORY -> {
                selectedTab = TabSection.TRAINING_HISTORY
                if (trainingHistoryFragment == null) {
                    trainingHistoryFragment = TrainingHistoryFragment.newInstance()
                    bottomBarView.getTabFragment(tabSection)?.let {
                        replaceFragmentInTab(
                            it, trainingHistoryFragment!!, "trainingHistoryFragmentTag"
                        )
                    }
                } else {
                    (trainingHistoryFragment!!.activity as? BaseActivity)?.getCurrentFragment()?.resumeFragment()
                }
            }

            TabSection.WORKOUTS -> {
                selectedTab = TabSection.WORKOUTS
                if (workoutCategoriesFragment == null) {
                    workoutCategoriesFragment = WorkoutCategoriesFragment()
                    bottomBarView.getTabFragment(tabSection)?.let {
                        replaceFragmentInTab(
                            it, workoutCategoriesFragment!!, "workoutsFragmentTag"
                        )
                    }
                } else {
                    (workoutCategoriesFragment!!.activity as? BaseActivity)?.getCurrentFragment()?.resumeFragment()
                }
            }

            TabSection.EXPLORE -> {
                selectedTab = TabSection.EXPLORE
                if (exploreFragment == null) {
                    exploreFragment = ExploreContainerFragment.create()
                    bottomBarView.getTabFragment(tabSection)?.let {
                        replaceFragmentInTab(
                            it, exploreFragment!!, "exploreFragmentTag"
                        )
                    }
                } else {
                    (exploreFragment!!.activity as? BaseActivity)?.getCurrentFragment()?.resumeFragment()
                }
            }
        }
    }

    /**
     * Pops one entry from the child back stack of the given tab. It does nothing when the tab
     * fragment is missing.
     */
    fun popTabBackStack(tabResId: Int) {
        val tab = tabSectionForResId(tabResId)
        val fragment = bottomBarView.getTabFragment(tab) ?: return
        fragment.childFragmentManager.popBackStack()
    }

    /**
     * Recovers the root fragment references by their tags after activity recreation, because the
     * FragmentManager has rebuilt the child fragments. Then it restores the selected tab.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        // Only saveState writes this flag, so a fresh start skips fragment lookup.
        if (savedInstanceState.getBoolean("isActivityRecreated")) {
            // Asegúrate de que cada fragmento ya ha sido recuperado antes de intentar encontrar sus tags.
            val smartTrainingTabFragment =
                bottomBarView.getTabFragment(TabSection.SMART_TRAINING) ?: return
            val trainingHistoryTabFragment =
                bottomBarView.getTabFragment(TabSection.TRAINING_HISTORY) ?: return
            val workoutsTabFragment = bottomBarView.getTabFragment(TabSection.WORKOUTS) ?: return
            val exploreTabFragment = bottomBarView.getTabFragment(TabSection.EXPLORE) ?: return

            // A tag that is not found, or a fragment of another type, leaves the reference null.
            // selectTab would then create a new root fragment on the next visit.
            smartTrainingFragment =
                smartTrainingTabFragment.childFragmentManager.findFragmentByTag("smartTrainingFragmentTag") as? SmartTrainingOverviewFragment
            trainingHistoryFragment =
                trainingHistoryTabFragment.childFragmentManager.findFragmentByTag("trainingHistoryFragmentTag") as? TrainingHistoryFragment
            workoutCategoriesFragment =
                workoutsTabFragment.childFragmentManager.findFragmentByTag("workoutsFragmentTag") as? WorkoutCategoriesFragment
            exploreFragment =
                exploreTabFragment.childFragmentManager.findFragmentByTag("exploreFragmentTag") as? ExploreContainerFragment
        }

        // Restaurar la pestaña seleccionada
        val tabResIdSel = savedInstanceState.getInt("currentTab", -1)
        if (tabResIdSel != -1) {
            // The saved value is an ordinal from saveState, not a resource id. So
            // TabSection.entries maps it back directly; for example, 1 is TRAINING_HISTORY.
            selectedTab = TabSection.entries[tabResIdSel]
        }
    }

    /**
     * Pops the fragment the activity reports as current. The section only decides which tab
     * fragment supplies the activity.
     */
    fun popTabFragment(tabSection: TabSection) {
        val tabFragment = bottomBarView.getTabFragment(tabSection) ?: return
        if (tabFragment.activity is BaseActivity) {
            (tabFragment.activity as? BaseActivity)?.getCurrentFragment()?.popBackStack()
        }
    }

    /**
     * Saves the tab as an ordinal, plus a marker that restoreState reads to know it is rebuilding.
     */
    override fun saveState(outState: Bundle) {
        outState?.putInt("currentTab", selectedTab.ordinal)
        outState?.putBoolean("isActivityRecreated", true)
    }

    /**
     * The bundle is read before the URI. When both set an action, the URI's write to pendingAction
     * replaces the one from the notification.
     */
    fun handleIntentData(intent: Intent) {
        handleNotificationBundle(intent.extras)
        handleExternalUri(intent.data)
    }

    /**
     * Maps the push payload's "type" string to a deferred action. Ids arrive as strings and are
     * parsed. If an id is missing or not a number, nothing is queued. Unknown types are ignored.
     */
    private fun handleNotificationBundle(bundle: Bundle?) {
        bundle ?: return

        when {
            bundle.getString("type") == "socialNotification" -> pendingAction =
                Pair(IntentAction.GO_ACTIVITIES, null)

            bundle.getString("type") == "rideNotification" -> {
                val rideId = bundle.getString("rideId")?.toIntOrNull()

                if (rideId != null) {
                    pendingAction = Pair(IntentAction.GO_RIDE, rideId)
                    // Apart from queuing the ride, announces that a ride is being opened from
                    // outside the app.
                    localBroadcastManager.sendBroadcast(Intent("rideExternalActionLB"))
                }
            }

            bundle.getString("type") == "userNotification" -> {
                val userId = bundle.getString("userId")?.toIntOrNull()

                if (userId != null) {
                    pendingAction = Pair(IntentAction.GO_PROFILE, userId)
                }
            }

            bundle.getString("type") == "firstTrainingAdvice" ->
                pendingAction = Pair(IntentAction.GO_SMART_TRAINING_LAST_WORKOUT, null)

            bundle.getString("type") == "trainingFeedbackPending" ->
                pendingAction = Pair(IntentAction.GO_SMART_TRAINING_FEEDBACK_DAY, null)

            bundle.getString("type") == "trainingAvailability" ->
                pendingAction = Pair(IntentAction.GO_SMART_TRAINING_AVAILABILITY, null)

            bundle.getString("type") == "trainingNewExternalActivity" ->
                pendingAction = Pair(IntentAction.GO_SMART_TRAINING_LAST_ACTIVITY_DAY, null)

            bundle.getString("type") == "connectedAccounts" ->
                pendingAction = Pair(IntentAction.GO_CONNECTED_ACCOUNTS, null)

            bundle.getString("type") == "articleNotification" -> {
                val id = bundle.getString("articleId")?.toIntOrNull()
                val articleId = id?.let { ArticleId(it) }

                if (articleId != null) {
                    // true marks the article as coming from a notification. showArticle turns this
                    // into ArticleDetailFragment.From.Notification.
                    pendingAction = Pair(IntentAction.GO_ARTICLE, articleId to true)
                }
            }
        }
    }

    /**
     * Must be called when the owner is done. Otherwise the registered receivers keep reaching this
     * presenter. It also disconnects the Play Store subscriptions manager.
     */
    fun release() {
        unregisterReceivers()
        PlayStoreSubscriptionsManager.disconnect()
    }

    /**
     * Background login always first ends any existing session. If that logout fails, its error
     * description is shown and no login is attempted. Otherwise the token is sent to
     * signInDataProvider.login.
     */
    private fun loginInBackground(token: String) {
        loginInProgress = true
        logoutIfLoggedIn(object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) {
                if (e != null) {
                    bottomBarView.showDialog(JOINApplication.getAppContext().getString(R.string.y), e.description, null)
                } else {
                    signInDataProvider.login(token, LoginResponseListener(this@BottomBarPresenter))
                }
            }
        })
    }

    /**
     * Without a session the listener is called at once with "" and no error. With a session, the
     * current Firebase token (or "" when there is none) is sent with the logout.
     */
    private fun logoutIfLoggedIn(listener: OnResponseReceivedListener) {
        if (!sessionManager.isLoggedIn) {
            listener.onResponseReceived("", null)
        } else {
            signInDataProvider.logout(FirebaseTokenService.getCurrentToken() ?: "", LogoutUserListener(listener, this))
        }
    }

    /**
     * Uses a new data provider on each call. The listener, which may be null, is wrapped in
     * StatusCallListener.
     */
    fun fetchSubscriptionStatus(listener: OnResponseReceivedListener?) {
        val provider = DefaultSubscriptionsDataProvider()
        provider.getSubscriptionStatus(StatusCallListener(listener))
    }

    /**
     * Same handling as handleIntentData, for intents delivered to an activity that already exists.
     */
    fun handleNewIntent(intent: Intent) {
        handleNotificationBundle(intent.extras)
        handleExternalUri(intent.data)
    }

    /**
     * Like every show method below except showUri and showWorkoutCategory, this one moves to the
     * smart training tab at its root before pushing a screen.
     */
    private fun showNotifications() {
        switchToSmartTrainingTab()
        val fragment = NotificationsContainerFragment.create()
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showArticle(articleId: ArticleId, fromNotification: Boolean) {
        switchToSmartTrainingTab()

        // The article service comes from the application's backend, reached through the view's
        // context.
        val applicationContext = bottomBarView.getContext().applicationContext
        val backend = applicationContext.getJoinApplicationFromContext().backend
        val fragment =
            ArticleDetailFragment.newInstance(
                articleId, backend.articleService,
                if (fromNotification) ArticleDetailFragment.From.Notification else ArticleDetailFragment.From.DeepLink
            )

        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * Uses the backend's third-party connections service for the account-linking screen.
     */
    private fun showConnectedAccounts() {
        switchToSmartTrainingTab()

        val applicationContext = bottomBarView.getContext().applicationContext
        val backend = applicationContext.getJoinApplicationFromContext().backend
        val fragment = ExternalAccountsConnectionFragment.newInstance(backend.thirdPartyConnectionsService)
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * Does not push a fragment. The view opens GPX import for the URI once the smart training tab
     * is shown.
     */
    private fun showUri(uri: Uri) {
        switchToSmartTrainingTab()
        bottomBarView.openGpxImport(uri)
    }

    private fun showEventDetail(eventId: Int) {
        switchToSmartTrainingTab()
        val fragment = EventDetailFragment.createStandaloneFragment(eventId)
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showGroupDetail(groupId: Int) {
        switchToSmartTrainingTab()
        val fragment = GroupDetailFragment.newInstance(groupId)
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showProfile(userId: Int) {
        switchToSmartTrainingTab()
        val fragment = ProfileFragment.newInstance(userId)
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * The Ride passed to the detail has only its id set. Loading the rest is left to
     * RideDetailFragment.
     */
    private fun showRideDetail(rideId: Int) {
        switchToSmartTrainingTab()
        val ride = Ride()
        ride.id = rideId
        val fragment = RideDetailFragment.newInstance(ride)
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * isJustCreated is true only for GO_ROUTE_FROM_CREATE.
     */
    private fun showRouteDetail(routeId: Int, isJustCreated: Boolean = false) {
        switchToSmartTrainingTab()
        val route = Route()
        route.id = routeId
        val fragment = RouteDetailFragment.newInstance(route, isJustCreated)
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * The tab switch happens even when there is no active subscription. Only the detail push
     * depends on isSubscriptionActive.
     */
    fun showSmartTrainingOverview() {
        switchToSmartTrainingTab()

        if (!sessionManager.isSubscriptionActive) return

        val fragment = SmartTrainingDetailFragment.create(bottomBarView.getContext())
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * Each createWithOptions caller below sets exactly one of the five positional booleans, and
     * its position picks the variant. For availability it is the third.
     */
    private fun showSmartTrainingAvailability() {
        switchToSmartTrainingTab()
        val fragment =
            SmartTrainingDetailFragment.createWithOptions(false, false, true, false, false, bottomBarView.getContext())
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * Push notifications pass true. The trainingCreated broadcasts use the default false.
     */
    private fun showSmartTrainingFeedbackDay(showFeedback: Boolean = false) {
        switchToSmartTrainingTab()
        val fragment = SmartTrainingDetailFragment.createWithOptions(
            showFeedback, false, false, false, false, bottomBarView.getContext()
        )
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showSmartTrainingLastActivityDay() {
        switchToSmartTrainingTab()
        val fragment = SmartTrainingDetailFragment.createWithOptions(
            false, false, false, true, false, bottomBarView.getContext()
        )
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showSmartTrainingLastWorkout() {
        switchToSmartTrainingTab()
        val fragment = SmartTrainingDetailFragment.createWithOptions(
            false, true, false, false, false, bottomBarView.getContext()
        )
        smartTrainingFragment?.pushFragment(fragment)
    }

    private fun showSmartTrainingLevel() {
        switchToSmartTrainingTab()
        val fragment = SmartTrainingDetailFragment.createWithOptions(
            false, false, false, false, true, bottomBarView.getContext()
        )
        smartTrainingFragment?.pushFragment(fragment)
    }

    /**
     * Unlike the other show methods, this one goes to the workouts tab. It pops to the root so the
     * categories fragment can show the workout on top of a clean stack.
     */
    private fun showWorkoutCategory(workoutId: WorkoutId) {
        val section = TabSection.WORKOUTS
        if (selectedTab != section) {
            bottomBarView.selectTab(section)
        }

        popToRootSection(section)

        workoutCategoriesFragment?.showWorkout(workoutId)
    }

    /**
     * Pops everything above the tab's first entry. With flags 0, popBackStack(id, 0) keeps that
     * first entry, which is the root fragment added by selectTab. For example, a stack of root,
     * list and detail becomes just root.
     */
    private fun popToRootSection(tabSection: TabSection) {
        try {
            val fragment = bottomBarView.getTabFragment(tabSection)

            fragment ?: return

            // An empty stack has nothing to keep, so nothing is popped.
            if (fragment.childFragmentManager.backStackEntryCount > 0) {
                val firstId = fragment.childFragmentManager.getBackStackEntryAt(0).id
                fragment.childFragmentManager.popBackStack(firstId, 0)
            }
        } catch (e: Exception) {
            // Any failure, such as a pop attempted after state was saved, is logged and not
            // rethrown.
            logger.logErrorWithThrowable("BottomBarPresenter", e, "popToRootTabBarSection")
        }
    }

    fun popToTrainingHistoryRoot() {
        popToRootSection(TabSection.TRAINING_HISTORY)
    }

    /**
     * Selects the tab in the view only when it is not already current, then always pops it to its
     * root.
     */
    private fun switchToSmartTrainingTab() {
        val section = TabSection.SMART_TRAINING
        if (selectedTab != section) {
            bottomBarView.selectTab(section)
        }

        popToRootSection(section)
    }

    /**
     * Exchanges the url and code for a session. Error and success each show their own dialog.
     * Either way, the login flag is cleared and loginLB is broadcast.
     */
    private fun signUp(url: String, code: String?) {
        signInDataProvider.signInWithToken(url, code, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) {
                if (e != null) {
                    bottomBarView.showDialog(
                        JOINApplication.getAppContext().getString(R.string.Hb),
                        JOINApplication.getAppContext().getString(R.string.Fb),
                        null
                    )
                } else {
                    bottomBarView.showDialog(
                        JOINApplication.getAppContext().getString(R.string.Jb),
                        JOINApplication.getAppContext().getString(R.string.Ib),
                        null
                    )
                }
                setLoginInProgress(false)
                localBroadcastManager.sendBroadcast(Intent("loginLB"))
            }
        })
    }

    /**
     * A reset deferred by forceLogoutReceiver runs here, on the first switch back to visible.
     */
    private fun updateTabVisibility(visible: Boolean) {
        if (visible && resetPending) {
            resetPending = false
            resetTabs()
        }
        tabVisible = visible
    }

    /**
     * The root fragment is added (not replaced) into the tab's own view and put on the back stack,
     * so the stack count becomes 1. onTabReselected relies on that count.
     */
    private fun replaceFragmentInTab(
        tabFragment: Fragment, newFragment: Fragment, fragmentTag: String
    ) {
        try {
            val transaction: FragmentTransaction = tabFragment.childFragmentManager.beginTransaction()
            transaction.addToBackStack(newFragment.javaClass.name)
            // requireView throws while the tab fragment has no view yet, and commit can throw
            // after state is saved. The catch below handles both.
            transaction.add(tabFragment.requireView().id, newFragment, fragmentTag)
            transaction.commit()
            pendingFragmentTransaction = null
        } catch (e: Exception) {
            // Se reintenta cuando la pestaña esté lista
            pendingFragmentTransaction = Triple(tabFragment, newFragment, fragmentTag)
        }
    }

    /**
     * Returns false when the selected tab's activity has no current fragment, so the timezone
     * branch is used instead. Otherwise it asks PermissionsManager about that fragment, passing
     * false as the second argument.
     */
    private fun hasLocationPermission(): Boolean {
        val fragment = bottomBarView.getTabFragment(selectedTab)
        val currentFragment = (fragment?.activity as? BaseActivity)?.getCurrentFragment() ?: return false
        return PermissionsManager.checkLocationPermission(currentFragment, false)
    }

    /**
     * Checks Play Store purchases before the backend status. An unacknowledged purchase is sent
     * through PlayStoreSubscriptionsManager.purchase. An acknowledged purchase, or none at all,
     * leads straight to fetchSubscriptionStatus.
     */
    private fun updateStatusSubscription(listener: OnResponseReceivedListener?) {
        PlayStoreSubscriptionsManager.getCurrentPurchasesAsync(
            bottomBarView.getContext(),
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, e: RestError?) {
                    val purchases = response as? List<*>
                    if (!purchases.isNullOrEmpty()) {
                        // Only the first purchase in the list is looked at.
                        val purchase = purchases.first() as Purchase
                        if (!purchase.isAcknowledged) {
                            PlayStoreSubscriptionsManager.purchase(
                                purchase,
                                SubscriptionStatusListener(this@BottomBarPresenter, listener),
                            )
                        } else {
                            fetchSubscriptionStatus(listener)
                        }
                    } else {
                        fetchSubscriptionStatus(listener)
                    }
                }
            })
    }

    /**
     * popToRootSection leaves the root entry in place. The immediate pop then removes that root
     * too, so the tab ends empty.
     */
    private fun clearTabBackStack(tabSection: TabSection) {
        popToRootSection(tabSection)
        val fragment = bottomBarView.getTabFragment(tabSection) ?: return
        fragment.childFragmentManager.popBackStackImmediate()
    }

    /**
     * Empties the back stacks of all four tabs, clears the badge, and drops every root reference.
     * It then selects smart training, whose root selectTab rebuilds because its reference is now
     * null.
     */
    fun resetTabs() {
        for (section in TabSection.entries) {
            clearTabBackStack(section)
        }
        val section = TabSection.SMART_TRAINING
        bottomBarView.showTabBadge(0, section)
        smartTrainingFragment = null
        trainingHistoryFragment = null
        workoutCategoriesFragment = null
        exploreFragment = null
        bottomBarView.selectTab(section)
        // The presenter's own selectTab is called directly, so the smart training root is created
        // even if the view's selection does not call back here.
        selectTab(getTabResId(section))
    }

    /**
     * LocalBroadcastManager.unregisterReceiver removes every filter of a receiver. So one call
     * covers signInReceiver's two registrations and trainingCreatedReceiver's four.
     */
    private fun unregisterReceivers() {
        localBroadcastManager.unregisterReceiver(badgeStatusReceiver)
        localBroadcastManager.unregisterReceiver(logoutReceiver)
        localBroadcastManager.unregisterReceiver(signInReceiver)
        localBroadcastManager.unregisterReceiver(firstTabLoadedReceiver)
        localBroadcastManager.unregisterReceiver(forceLogoutReceiver)
        localBroadcastManager.unregisterReceiver(startupMessageReceiver)
        localBroadcastManager.unregisterReceiver(routeCreatedReceiver)
        localBroadcastManager.unregisterReceiver(rideCreatedReceiver)
        localBroadcastManager.unregisterReceiver(groupCreatedReceiver)
        localBroadcastManager.unregisterReceiver(openProfileReceiver)
        localBroadcastManager.unregisterReceiver(trainingCreatedReceiver)
        localBroadcastManager.unregisterReceiver(smartTrainingUpdatedReceiver)
        localBroadcastManager.unregisterReceiver(keyboardOpenReceiver)
        localBroadcastManager.unregisterReceiver(keyboardCloseReceiver)
        localBroadcastManager.unregisterReceiver(justRegisteredPromoReceiver)
        localBroadcastManager.unregisterReceiver(notEligiblePromoReceiver)
        localBroadcastManager.unregisterReceiver(notRegisteredPromoReceiver)
        localBroadcastManager.unregisterReceiver(dataErrorPromoReceiver)
        localBroadcastManager.unregisterReceiver(subscriptionFlowCompletedReceiver)
        localBroadcastManager.unregisterReceiver(subscriptionStatusChangedReceiver)
    }

    /**
     * When only the root entry is on the stack, the fragment in the tab's container handles the
     * reselect if it implements TabReselectedInterface. With a deeper stack, reselecting pops back
     * to the root.
     */
    fun onTabReselected(tabResId: Int) {
        val tabSection = tabSectionForResId(tabResId)
        val fragment = bottomBarView.getTabFragment(tabSection) ?: return
        if (fragment.childFragmentManager.backStackEntryCount == 1) {
            val detailFragment =
                fragment.childFragmentManager.findFragmentById(
                    fragment.view?.id ?: -1
                )
            if (detailFragment is TabReselectedInterface) {
                detailFragment.onTabReselected()
            }
        } else {
            popToRootSection(tabSection)
        }
    }

    /**
     * Runs after a sign-in or account creation broadcast. It clears the login flag, announces
     * loginLB, sends location or timezone, clears badges, and refreshes the subscription without a
     * listener.
     */
    fun onLoginSuccess() {
        loginInProgress = false
        localBroadcastManager.sendBroadcast(Intent("loginLB"))
        updateUserLocationInServer()
        badgeStatusManager.clearBadges()
        updateStatusSubscription(null)
    }

    /**
     * Carries out and clears pendingAction. Callers are onResume and firstTabLoadedReceiver. If
     * resumed is false, everything stays queued, including a failed fragment transaction.
     */
    private fun applyPendingAction() {
        // Verificar si la aplicación está reanudada antes de continuar
        if (!resumed) {
            return
        }

        // Manejo de la transacción pendiente de fragmento
        pendingFragmentTransaction?.let {
            // Retried before the action, so a tab's root fragment can exist before a detail is
            // pushed onto it.
            replaceFragmentInTab(it.first, it.second, it.third)
        }

        // Manejar la acción pendiente basada en su tipo
        when (pendingAction?.first) {
            IntentAction.GO_PROMO -> {
                // Promo payload is Pair(promoId, sharingCode). The eligibility check goes to
                // PromoHelper with the sharing code, which may be null.
                val pair = pendingAction?.second as? Pair<*, *>
                if (pair != null) {
                    val promoId = pair.first as? String ?: return
                    PromoHelper().checkPromoEligibility(promoId, pair.second as? String)
                }
            }

            IntentAction.GO_RIDE -> {
                (pendingAction?.second as? Int)?.let { showRideDetail(it) }
            }

            IntentAction.GO_ROUTE -> {
                (pendingAction?.second as? Int)?.let { showRouteDetail(it) }
            }

            IntentAction.GO_ROUTE_FROM_CREATE -> {
                (pendingAction?.second as? Int)?.let { showRouteDetail(it, true) }
            }

            IntentAction.GO_EVENT -> {
                (pendingAction?.second as? Int)?.let { showEventDetail(it) }
            }

            IntentAction.GO_PROFILE -> {
                (pendingAction?.second as? Int)?.let { showProfile(it) }
            }

            IntentAction.GO_GROUP, IntentAction.GO_GROUP_FROM_CREATE -> {
                (pendingAction?.second as? Int)?.let { showGroupDetail(it) }
            }

            IntentAction.GO_ARTICLE -> {
                val pair = pendingAction?.second as? Pair<*, *>
                pair?.let {
                    // The payload is cast with no check. Only handleDeepLink and
                    // handleNotificationBundle queue GO_ARTICLE, and both store Pair(ArticleId,
                    // Boolean).
                    showArticle(it.first as ArticleId, it.second as Boolean)
                }
            }

            IntentAction.GO_WORKOUT -> {
                (pendingAction?.second as? WorkoutId)?.let { showWorkoutCategory(it) }
            }

            IntentAction.GO_SMART_TRAINING_OVERVIEW -> {
                showSmartTrainingOverview()
            }

            IntentAction.GO_SMART_TRAINING_LEVEL -> {
                showSmartTrainingLevel()
            }

            IntentAction.GO_SMART_TRAINING_LAST_WORKOUT -> {
                showSmartTrainingLastWorkout()
            }

            IntentAction.GO_SMART_TRAINING_FEEDBACK_DAY -> {
                showSmartTrainingFeedbackDay(true)
            }

            IntentAction.GO_SMART_TRAINING_LAST_ACTIVITY_DAY -> {
                showSmartTrainingLastActivityDay()
            }

            IntentAction.GO_SMART_TRAINING_AVAILABILITY -> {
                showSmartTrainingAvailability()
            }

            IntentAction.GO_CONNECTED_ACCOUNTS -> {
                showConnectedAccounts()
            }

            IntentAction.GO_ACTIVITIES -> {
                showNotifications()
            }

            IntentAction.GO_GPX_IMPORT -> {
                (pendingAction?.second as? Uri)?.let { showUri(it) }
            }

            IntentAction.LOGIN_IN_BACKGROUND -> {
                val token = pendingAction?.second as? String
                // The background login marks the flag again, because the token may have been
                // queued by a path that did not set it.
                token?.let {
                    loginInProgress = true
                    loginInBackground(it)
                }
            }

            IntentAction.USER_AUTHORIZATION -> {
                val triple = pendingAction?.second as? Triple<*, *, *>
                triple?.let {
                    // The expiry is read as a UTC timestamp ending in a literal Z.
                    val dateFormat =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                            .apply {
                                timeZone = TimeZone.getTimeZone("UTC")
                            }
                    val considerInvalidDate =
                        dateFormat.parse(it.third as String) ?: Date()

                    // Expiry before now shows the R.string.Eb / R.string.Db dialog and no signUp.
                    // Otherwise url and code go to signUp.
                    if (considerInvalidDate < Date()) {
                        bottomBarView.showDialog(
                            JOINApplication.getAppContext()
                                .getString(R.string.Eb),
                            JOINApplication.getAppContext()
                                .getString(R.string.Db),
                            null
                        )
                    } else {
                        signUp(it.first as String, it.second as String?)
                    }
                }
            }

            // With nothing pending there is nothing to clear.
            null -> return
        }
        // Reached after every handled action, even when the payload cast failed and nothing was
        // shown.
        pendingAction = null
    }

    /**
     * The whole query string is Base64-decoded as UTF-8 before splitting. A decode failure is
     * tracked with the raw query and yields an empty map, so callers treat it as a link with no
     * parameters.
     */
    private fun parseQueryParams(queryString: String?): Map<String, String> {
        if (queryString == null) return emptyMap()

        val query = try {
            // Decode the Base64 encoded query string
            String(Base64.decode(queryString, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: Exception) {
            manager.trackEvent(
                DeepLinkEvents.ExceptionUrlDeepLink, Pair(DeepLinkKeys.Url, queryString),
            )
            return emptyMap()
        }

        val params = mutableMapOf<String, String>()
        // Values are not URL-decoded. For example, a decoded "rideId=12&flag" gives rideId → "12"
        // and flag → "".
        query.split("&").forEach { param ->
            val splitParam = param.split("=")
            // Only pairs that split into exactly two parts keep their value. "a=b=c" splits into
            // three parts, so key a maps to "". When a key repeats, the later value wins.
            if (splitParam.size == 2) {
                params[splitParam[0]] = splitParam[1]
            } else {
                params[splitParam[0]] = ""
            }
        }
        return params
    }

    /**
     * The inverse of tabSectionForResId for the four menu ids.
     */
    fun getTabResId(section: TabSection): Int {
        return when (section) {
            TabSection.SMART_TRAINING -> R.id.tab_smart_training
            TabSection.TRAINING_HISTORY -> R.id.tab_training_history
            TabSection.WORKOUTS -> R.id.tab_workouts
            TabSection.EXPLORE -> R.id.tab_explore
        }
    }

    /**
     * Resource id of the current tab, derived on every read.
     */
    val selectedTabResId: Int
        get() = getTabResId(getSelectedTab())

    fun getSelectedTab(): TabSection {
        return selectedTab
    }

    /**
     * Any id that is not a tab, including -1, maps to SMART_TRAINING, so callers always get a
     * section.
     */
    fun tabSectionForResId(resId: Int): TabSection {
        return when (resId) {
            R.id.tab_smart_training -> TabSection.SMART_TRAINING
            R.id.tab_training_history -> TabSection.TRAINING_HISTORY
            R.id.tab_workouts -> TabSection.WORKOUTS
            R.id.tab_explore -> TabSection.EXPLORE
            else -> TabSection.SMART_TRAINING
        }
    }

    /**
     * Only ever sets the flag to true. The next smartTrainingDetailUpdatedLB resets it.
     */
    fun updateNestedBackStackFlag() {
        val tabFragment = bottomBarView.getTabFragment(TabSection.SMART_TRAINING)
        if (tabFragment != null && tabFragment.childFragmentManager.backStackEntryCount > 1) {
            nestedBackStack = true
        }
    }

    /**
     * Pops the smart training tab to its root, then selects it in the view.
     */
    fun resetSmartTrainingTab() {
        val section = TabSection.SMART_TRAINING
        popToRootSection(section)
        bottomBarView.selectTab(section)
    }

    /**
     * Returns 0 when the tab fragment does not exist. Otherwise it returns the tab's child
     * back-stack size, which includes the root entry.
     */
    fun getTabBackStackCount(tabResId: Int): Int {
        val tab = tabSectionForResId(tabResId)
        val fragment = bottomBarView.getTabFragment(tab) ?: return 0
        return fragment.childFragmentManager.backStackEntryCount
    }

    fun setLoginInProgress(loginInProgress: Boolean) {
        this.loginInProgress = loginInProgress
    }

    /** Opens the sign-in screen unless one is already open: each call the server refuses sends its own forceLogoutLB. */
    private fun openLogin() {
        // The flag is set before the screen opens, so later logoutLB or forceLogoutLB deliveries
        // return here. It clears only through onLoginSuccess or setLoginInProgress(false), for
        // example from signUp.
        if (loginInProgress) return
        setLoginInProgress(true)
        bottomBarView.openLoginScreen(false)
    }

    /**
     * Also set to true by firstTabLoadedReceiver. While it is false, applyPendingAction returns
     * without touching pendingAction.
     */
    fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    /**
     * Does nothing until the training history tab has been built.
     */
    fun refreshTrainingHistory() {
        trainingHistoryFragment?.reload()
    }

    /**
     * The push goes to whatever fragment the tab's activity reports as current. The section only
     * chooses which tab fragment provides the activity, and a missing tab fragment makes this a
     * no-op.
     */
    fun showFragmentInTab(fragment: Fragment, tabSection: TabSection) {
        val tabFragment = bottomBarView.getTabFragment(tabSection)
        tabFragment ?: return
        if (tabFragment.activity is BaseActivity) {
            (tabFragment.activity as? BaseActivity)?.getCurrentFragment()?.pushFragment(
                fragment
            )
        }
    }
}
