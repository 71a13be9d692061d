/*
 * Acts as the data source and navigator for the smart training overview list. Local broadcasts,
 * lifecycle calls and refresh requests all lead into loadOverviewData. It fetches the overview,
 * optional member-get-member data and the ongoing-workout state on worker threads and tracks them
 * with a DispatchGroup. When they finish, it picks at most one follow-up: a pending external
 * event, the congratulations screen, the resume dialog or the menstrual cycle reminder. Articles
 * are paged separately through coroutines into the same adapter, which reads its cells back
 * through headerInfo and getArticleInfo. Receivers are registered on construction, so
 * unregisterReceivers must be called when the presenter is discarded.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.ArticleId
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.backend.ApiResponse
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.features.readiness.input.InputReadinessFragment
import cc.join.features.readiness.menstrual.MenstrualCycleFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getAppComponent
import cc.join.join_cycling.classes.customControls.dispatchGroup.DispatchGroup
import cc.join.join_cycling.classes.helpers.FirebaseRemoteConfigHelper
import cc.join.join_cycling.classes.helpers.RemoteConfigHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.PlayStoreSubscriptionsManager
import cc.join.join_cycling.classes.managers.SubscriptionsManager
import cc.join.join_cycling.classes.managers.dataProviders.ArticlesDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultMemberGetMemberDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.MemberGetMemberDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.SmartTrainingDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.articles.ArticleSummary
import cc.join.join_cycling.classes.models.memberGetMember.MemberGetMemberResponse
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingOverview
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.articles.list.SmartTrainingOverviewAdapter
import cc.join.join_cycling.classes.sections.articles.list.SmartTrainingOverviewAdapterInterface
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreMenuFragment
import cc.join.join_cycling.classes.sections.smartTraining.bottomdialog.MenstrualCycleBottomDialog
import cc.join.join_cycling.classes.sections.smartTraining.congratulations.SmartTrainingCongratulationsContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.detail.SmartTrainingDetailFragment
import cc.join.join_cycling.classes.views.articlesAdditionalInfoView.ArticlesAdditionalInfoView
import cc.join.join_cycling.classes.views.viewHolders.ArticleViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingOverviewHeaderViewHolder
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Presenter for the smart training overview screen (MVP).
 *
 * Responsibilities:
 * - Load overview data, articles, and member-get-member data.
 * - Keep the RecyclerView adapter state in sync.
 * - Route external events into the correct screen, keeping them pending while the view is not ready.
 * - Show the menstrual cycle reminder and resume workout dialogs.
 */
class SmartTrainingOverviewPresenter(
  private val mInterface: SmartTrainingOverviewInterface,
  private val ongoingWorkoutInteractor: OngoingWorkoutInteractor,
  private val articlesDataProvider: ArticlesDataProvider,
  private val menstrualCycleReminderInteractor: MenstrualCycleReminderInteractor,
  private val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(JOINApplication.appContext),
  private val sessionManager: SessionManager = DefaultSessionManager,
  private val smartTrainingDataProvider: SmartTrainingDataProvider = DefaultSmartTrainingDataProvider(),
  private val memberGetMemberDataProvider: MemberGetMemberDataProvider = DefaultMemberGetMemberDataProvider(),
  private val playStoreSubscriptionsManager: SubscriptionsManager = PlayStoreSubscriptionsManager,
  private val remoteConfigHelper: RemoteConfigHelper = FirebaseRemoteConfigHelper(),
  private val scope: CoroutineScope = MainScope(),
  private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SmartTrainingOverviewAdapterInterface, RestorableInterface {

  /**
   * The adapter reads its header and article cells back from this presenter through
   * SmartTrainingOverviewAdapterInterface, so it must be notified after every change to overview
   * or articles.
   */
  val adapter = SmartTrainingOverviewAdapter(this)

  /**
   * Holds every loaded article page in order; only a refreshing requestArticles clears it, after
   * its response arrives.
   */
  private var articles = mutableListOf<ArticleSummary>()
  /**
   * Next page to request; starts at 1, is reset by resetArticlePaging and is advanced by
   * appendArticles to one past the page just loaded.
   */
  private var articlePage = 1
  private var overview: SmartTrainingOverview? = null
  private var memberGetMemberResponse: MemberGetMemberResponse? = null
  /**
   * Null means the ongoing-workout check has not run yet; once the resume dialog is shown it
   * becomes false, so the check is not repeated and the dialog does not reappear.
   */
  private var ongoingWorkoutFlag: Boolean? = null
  /**
   * Null until the first successful page; hasTotalArticleCount uses it to tell whether the list
   * has ever been loaded.
   */
  private var totalArticleCount: Int? = null
  /**
   * Guards against overlapping non-refresh page requests; a refresh ignores it.
   */
  private var articlesLoading = false
  /**
   * Ensures permissions are requested once per presenter.
   */
  private var firstTabLoaded = false
  private var pendingDetailOpen = false
  /**
   * Holds at most one pending navigation request, so a newer one overwrites an older one. It is
   * cleared when the target screen is actually pushed.
   */
  private var externalEvent: ExternalEventType? = null
  /**
   * True from the start of loadOverviewData until its group finishes; blocks re-entry and makes
   * handleGoDetail defer.
   */
  private var overviewLoading = false
  /**
   * Set on first display and not cleared here, so the reminder dialog is shown at most once per
   * presenter instance.
   */
  private var menstrualCycleBottomDialog: MenstrualCycleBottomDialog? = null

  /**
   * Every registered event that can change training state triggers a full overview reload;
   * loadOverviewData ignores the call while a load is already running.
   */
  private val overviewReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) = loadOverviewData()
  }

  /**
   * A start-training request from the profile resets the navigation stack to the root before
   * routing, so the training or subscription screen opens on a clean stack.
   */
  private val detailReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
      mInterface.popToRoot()
      mInterface.invalidateContent()
      routeToLanding()
    }
  }

  /**
   * Fires on both first-tab-loaded and login; the first broadcast that arrives with a ready
   * session requests permissions, and later ones do nothing.
   */
  private val sessionReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (!firstTabLoaded && DefaultSessionManager.isSessionReady()) {
        mInterface.requestPermissions()
        firstTabLoaded = true
      }
    }
  }

  /**
   * One receiver can be registered under several filters; LocalBroadcastManager.unregisterReceiver
   * removes all of them at once, which unregisterReceivers relies on.
   */
  init {
    localBroadcastManager.apply {
      registerReceiver(overviewReceiver, IntentFilter("smartTrainingPauseStatusChangedLB"))
      registerReceiver(overviewReceiver, IntentFilter("smartTrainingSideFlowCompletedLB"))
      registerReceiver(overviewReceiver, IntentFilter("newTrainingActivityPushLB"))
      registerReceiver(overviewReceiver, IntentFilter("loginLB"))
      registerReceiver(overviewReceiver, IntentFilter("standardPlanCreationFinishedLB"))
      registerReceiver(overviewReceiver, IntentFilter("smartTrainingGoalChangedOutsideTrainingTabLB"))
      registerReceiver(overviewReceiver, IntentFilter("subscriptionStatusUpToDateOnForegroundReceivedLB"))
      registerReceiver(overviewReceiver, IntentFilter("smartTrainingDetailReadinessChangedLB"))
      registerReceiver(overviewReceiver, IntentFilter("reversePlanCreationChangedGoalFromExploreLB"))
      registerReceiver(overviewReceiver, IntentFilter("reversePlanCreationChangedGoalFromCongratulationsLB"))
      registerReceiver(overviewReceiver, IntentFilter("athleticProfileEditedLB"))
      registerReceiver(overviewReceiver, IntentFilter("userEditedLB"))
      registerReceiver(detailReceiver, IntentFilter("clickStartTrainingFromProfileLB"))
      registerReceiver(sessionReceiver, IntentFilter("firstTabLoadedLB"))
      registerReceiver(sessionReceiver, IntentFilter("loginLB"))
    }
  }

  /**
   * Skipped without a ready session, while the bottom bar blocks content, or while a previous load
   * has not finished.
   */
  private fun loadOverviewData() {
    if (!sessionManager.isSessionReady() || isOnBottomBar() || overviewLoading) return
    overviewLoading = true
    // Articles refresh on their own coroutine and are not part of the dispatch group, so the
    // follow-up below does not wait for them.
    scope.launch { requestArticles(isRefresh = true) }
    val dispatchGroup = DispatchGroup()
    val threads = mutableListOf<Thread>()
    threads += Thread(Runnable { fetchOverview(dispatchGroup, isRefresh = true) })
    // Member-get-member data is fetched only for logged-in users outside the trial state, the same
    // condition that lets getArticleInfo show it.
    if (isMemberGetMemberVisible()) {
      threads += Thread(Runnable { loadMemberGetMember(dispatchGroup) })
    }
    threads += Thread(Runnable { checkOngoingWorkout(dispatchGroup) })
    threads.forEach {
      try {
        it.start()
      } catch (e: Exception) {
      }
    }
    // Each worker calls group.enter() before starting its asynchronous request, so joining the
    // threads ensures every enter has run before whenFinished is registered.
    threads.forEach {
      try {
        it.join()
      } catch (e: Exception) {
      }
    }
    // Runs after every entered task has left. overviewLoading is cleared first, so a GO_DETAIL
    // event handled here is routed instead of being deferred again by handleGoDetail.
    dispatchGroup.whenFinished {
      overviewLoading = false
      // Without an overview the empty state is shown and no follow-up runs.
      overview?.let {
        adapter.notifyDataSetChanged()
        mInterface.showList()
        // Only the first matching branch runs. A pending external event wins over the
        // congratulations screen, which wins over the resume dialog, and the reminder is
        // considered only when none of these applies.
        when {
          externalEvent != null -> handleExternalEvent(externalEvent)
          isOverviewFlagged() -> openCongratulationsScreen()
          ongoingWorkoutFlag == true -> {
            mInterface.showResumeWorkoutDialog({ discardOngoingWorkout() }, { openWorkoutPlayer() })
            ongoingWorkoutFlag = false
          }
          else -> scope.launch {
            // The scheduling decision runs on the IO dispatcher, and the dialog is shown back on
            // the presenter scope.
            val shouldShow = withContext(ioDispatcher) { shouldShowMenstrualCycleReminder() }
            if (shouldShow) showMenstrualCycleReminder()
          }
        }
      } ?: mInterface.showEmptyState()
    }
  }

  /**
   * Replays a deferred navigation request. Each open method either pushes its screen and clears
   * externalEvent, or stores the event again if the view is still detached. Null does nothing.
   */
  private fun handleExternalEvent(type: ExternalEventType?) {
    when (type) {
      ExternalEventType.GO_AVAILABILITY -> openAvailability()
      ExternalEventType.GO_DETAIL_FEEDBACK -> openDetailWithFeedback(true)
      ExternalEventType.GO_DETAIL_NO_FEEDBACK -> openDetailWithFeedback(false)
      ExternalEventType.GO_LAST_ACTIVITY_DAY -> openLastActivity()
      ExternalEventType.GO_LAST_WORKOUT -> openLastWorkout()
      ExternalEventType.GO_TO_LEVEL -> openLevel()
      ExternalEventType.GO_DETAIL -> handleGoDetail()
      else -> Unit
    }
  }

  /**
   * Enters the group synchronously and leaves from the IO coroutine, so the group waits for the
   * interactor result. An already known flag is reused without calling the interactor.
   */
  private fun checkOngoingWorkout(group: DispatchGroup) {
    group.enter()
    scope.launch(ioDispatcher) {
      if (ongoingWorkoutFlag == null) {
        ongoingWorkoutFlag = ongoingWorkoutInteractor.hasOngoingWorkout()
      }
      group.leave()
    }
  }

  /**
   * Passes whether a training goal exists and whether it carries menstrual cycle data; the
   * interactor's result decides whether the dialog is shown.
   */
  private suspend fun shouldShowMenstrualCycleReminder(): Boolean =
    menstrualCycleReminderInteractor.scheduleReminder(
      isTrainingGoalActive = overview?.training != null,
      isMenstrualCycleAvailable = overview?.training?.menstrualCycle != null
    )

  /**
   * Needs a host activity for the dialog. It returns without doing anything if there is none or if
   * a dialog was already created.
   */
  private fun showMenstrualCycleReminder() {
    val safeContext = mInterface.getHostActivity() ?: return
    if (menstrualCycleBottomDialog != null) return

    val bottomSheetDialog = MenstrualCycleBottomDialog(safeContext).apply {
      setCallbacks(
        onClick = {
          scope.launch {
            // The reminder state is fetched while the dialog stays open, followed by a 250 ms
            // delay. On success the reminder is cancelled, the overview reloaded and the editor
            // opened; on failure a generic error is shown. The dialog is dismissed either way.
            val response = menstrualCycleReminderInteractor.fetchReminderState()
            delay(250L)
            when (response) {
              is ApiResponse.Success -> {
                menstrualCycleReminderInteractor.cancelReminder()
                loadOverviewData()
                // A MenstrualCycle with all three values null opens the editor without prefilled
                // data.
                onEditMenstrualCycleClick(MenstrualCycle(null, null, null))
              }
              else ->
                mInterface.showError(JOINApplication.appContext.getString(R.string.generic_error))
            }
            this@apply.dismiss()
          }
        },
        onDismiss = {
          menstrualCycleReminderInteractor.cancelReminder()
          this@apply.dismiss()
        }
      )
    }
    // Stored before show, so a second call while the dialog is open returns early.
    menstrualCycleBottomDialog = bottomSheetDialog
    bottomSheetDialog.show()
  }

  /** Loads member-get-member data and leaves the dispatch group on completion. */
  private fun loadMemberGetMember(group: DispatchGroup) {
    group.enter()
    // A failed request or an unexpected payload stores null, which makes buildMemberGetMemberInfo
    // return null; the group is left in every case.
    memberGetMemberDataProvider.loadMemberGetMember(object : OnResponseReceivedListener {
      override fun onResponseReceived(data: Any?, error: RestError?) {
        memberGetMemberResponse = data as? MemberGetMemberResponse
        group.leave()
      }
    })
  }

  /**
   * The discard runs on the presenter scope and its result is not observed.
   */
  private fun discardOngoingWorkout() {
    scope.launch { ongoingWorkoutInteractor.discardOngoingWorkout() }
  }

  private fun openWorkoutPlayer() {
    WorkoutPlayerActivity.start(mInterface.getHostContext()!!)
  }

  /**
   * Drives the level flag in headerInfo.
   */
  private fun isReadinessRequested() = overview?.isFeedbackPending == true

  private fun isOverviewFlagged() = overview?.isCompleted == true

  /** Loads the smart training overview data via the data provider. */
  private fun fetchOverview(group: DispatchGroup, isRefresh: Boolean) {
    // The progress indicator is shown only for a non-refresh load; both outcomes below hide it.
    if (!isRefresh) mInterface.setProgressVisible(true)
    group.enter()
    smartTrainingDataProvider.loadOverview(object : OnResponseReceivedListener {
      override fun onResponseReceived(data: Any?, error: RestError?) {
        // On error overview keeps whatever value it had before, so a previously loaded overview
        // can still be shown when the group finishes.
        if (error != null) {
          mInterface.setProgressVisible(false)
          if (isRefresh) mInterface.finishRefreshing()
          group.leave()
          mInterface.showEmptyState()
        } else {
          mInterface.setProgressVisible(false)
          // A payload of another type becomes null, which whenFinished treats like a missing
          // overview.
          overview = data as? SmartTrainingOverview
          group.leave()
          if (isRefresh) mInterface.finishRefreshing()
        }
      }
    })
  }

  /** Builds the trial info shown with the first article. */
  private fun buildTrialInfo(): ArticlesAdditionalInfoView.TrialInfo =
    ArticlesAdditionalInfoView.TrialInfo(
      View.OnClickListener { checkSubscriptionStatus() },
      View.OnClickListener {
        mInterface.pushFragment(WebViewContainerFragment.create("https://vendor.example/how-it-works/"))
      }
    )

  /** Builds the member-get-member info shown with the first article. */
  private fun buildMemberGetMemberInfo(): ArticlesAdditionalInfoView.MemberGetMemberInfo? {
    // The card needs a title, description and invite text; if any is missing, or no response was
    // loaded, no card is built. Only the more-info text falls back to an empty string.
    val data = memberGetMemberResponse ?: return null
    val title = data.title ?: return null
    val description = data.description ?: return null
    val inviteText = data.inviteButtonText ?: return null
    val moreInfoText = data.moreInfoButtonText ?: ""
    return ArticlesAdditionalInfoView.MemberGetMemberInfo(
      title = title,
      description = description,
      inviteButtonText = inviteText,
      moreInfoButtonText = moreInfoText,
      onInviteClick = View.OnClickListener { shareTrainingSummary() },
      onMoreInfoClick = View.OnClickListener {
        // The URL is read from the current response when tapped, not when the card was built; a
        // missing URL opens an empty address.
        val url = memberGetMemberResponse?.moreInfoUrl ?: ""
        mInterface.pushFragment(WebViewContainerFragment.create(url))
      }
    )
  }

  private fun buildHeaderTitle(): String {
    val app = JOINApplication.appContext
    // The suffix is added, with a leading space, only for subscribed users.
    val suffix = if (sessionManager.hasSubscription()) " ${app.getString(R.string.smart_training_overview_title_suffix)}" else ""
    return "${app.getString(R.string.smart_training_overview_title)}$suffix"
  }

  private val activityTitle: String?
    get() {
      // With no planned activity a fixed text is returned. Otherwise a workout title wins over a
      // ride, and the quick ride name is the fallback. A null workout title becomes "-" through
      // activityTitleOrDefault.
      val plannedActivity = overview?.plannedActivity
        ?: return JOINApplication.appContext.getString(R.string.smart_training_no_planned_activity)
      return when {
        plannedActivity.workoutOverview != null ->
          plannedActivity.workoutOverview?.title
        plannedActivity.ride != null ->
          "${JOINApplication.appContext.getString(R.string.smart_training_planned_ride)} - ${plannedActivity.ride?.name}"
        else ->
          "${JOINApplication.appContext.getString(R.string.smart_training_quick_ride)} - ${plannedActivity.quickRide?.name}"
      }
    }

  private val completedCount: Int
    get() = overview?.training?.completedCount ?: 0

  private val progressPercent: Int
    get() {
      val target = overview?.training?.staticData?.targetValue ?: 0
      // This is the completed share of the target, truncated by integer division. With target 10
      // and 3 completed, the result is (3 * 100) / 10 = 30. With target 3 and 1 completed, it is
      // 100 / 3 = 33. A missing or zero target gives 0.
      return if (target > 0) (completedCount * 100) / target else 0
    }

  private val trainingTitle: String
    get() {
      // A null or empty custom title falls back to the default title, and a missing default gives
      // an empty string.
      val staticData = overview?.training?.staticData
      return if (staticData?.title.isNullOrEmpty()) staticData?.defaultTitle.orEmpty() else staticData?.title.orEmpty()
    }

  /**
   * 0 when there is no overview or training.
   */
  val trainingLength: Int
    get() = overview?.training?.trainingLength ?: 0

  private val trainingLengthText: String
    get() = trainingLength.toString()

  private val userName: String?
    get() = DefaultSessionManager.getCurrentUser()?.firstName

  private val userLastName: String?
    get() = DefaultSessionManager.getCurrentUser()?.lastName

  /** Shares the invite text via the system share sheet. */
  private fun shareTrainingSummary() {
    // Progress stays visible until the share text request answers, on success or error.
    mInterface.setProgressVisible(true)
    DefaultMemberGetMemberDataProvider().loadShareText(object : OnResponseReceivedListener {
      override fun onResponseReceived(data: Any?, error: RestError?) {
        mInterface.setProgressVisible(false)
        if (error != null) {
          mInterface.showError(error.message)
        } else {
          val text = data as? String
          val senderName = memberGetMemberResponse?.senderName
          // A sender name, when present, is placed before the text with one space between them.
          val fullText = (if (senderName.isNullOrEmpty()) "" else "$senderName ") + text
          val sendIntent = Intent(Intent.ACTION_SEND)
          sendIntent.putExtra(Intent.EXTRA_TEXT, fullText)
          sendIntent.type = "text/plain"
          // A chooser with no title lets the user pick the app that receives the text.
          mInterface.launchIntent(Intent.createChooser(sendIntent, null))
        }
      }
    })
  }

  private fun hasTraining() = overview?.training != null

  /**
   * Logged-in users see it unless they are in the trial state.
   */
  private fun isMemberGetMemberVisible(): Boolean {
    val shouldShow = !isTrialState() && sessionManager.isLoggedIn()
    return shouldShow
  }

  /**
   * Subscribed users are in the trial state when on trial or not logged in. Subscribed and logged
   * out gives trial true and member-get-member false; logged in without a subscription gives trial
   * false and member-get-member true.
   */
  private fun isTrialState(): Boolean =
    sessionManager.hasSubscription() && (sessionManager.isTrial() || !sessionManager.isLoggedIn())

  /**
   * Decides whether the first article carries an extra card.
   */
  private fun hasHeaderCard(): Boolean = isTrialState() || isMemberGetMemberVisible()

  /**
   * True only when the host is a BottomBarActivity whose content is blocked; any other host counts
   * as not blocked.
   */
  private fun isOnBottomBar(): Boolean = (mInterface.getHostActivity() as? BottomBarActivity)?.isContentBlocked() == true

  /** Opens the smart training detail screen. */
  private fun openDetailScreen() {
    // Nothing happens without a host activity.
    mInterface?.getHostActivity()?.let {
      val fragment = SmartTrainingDetailFragment.newInstance(it)
      mInterface.pushFragment(fragment)
    }
  }

  /**
   * Does nothing if the host cannot create the intent.
   */
  private fun openCreateTraining() {
    mInterface.createIntent(CreateSmartTrainingContainerActivity::class.java)?.let {
      mInterface.launchIntentForResult(it, 11100)
    }
  }

  /**
   * Does nothing if the host cannot create the intent.
   */
  private fun openCongratulationsScreen() {
    mInterface.createIntent(SmartTrainingCongratulationsContainerActivity::class.java)?.let {
      mInterface.launchIntentForResult(it, 12200)
    }
  }

  /**
   * Users without a training goal go to creation, others to the detail screen.
   */
  private fun openTrainingScreen() {
    if (!hasTraining()) {
      openCreateTraining()
    } else {
      openDetailScreen()
    }
  }

  /**
   * Logged-out users are sent through the subscription check instead of the training screens.
   */
  private fun routeToLanding() {
    if (sessionManager.isLoggedIn()) {
      openTrainingScreen()
    } else {
      checkSubscriptionStatus()
    }
  }

  /**
   * Without a host context nothing happens. On a verification error the message is shown;
   * otherwise the subscriptions screen is launched if the host supplies an intent.
   */
  private fun checkSubscriptionStatus() {
    val ctx = mInterface.getHostContext()
    if (ctx != null) {
      playStoreSubscriptionsManager.verifySubscription(ctx, object : OnResponseReceivedListener {
        override fun onResponseReceived(data: Any?, error: RestError?) {
          if (error != null) {
            mInterface.showError(error.message)
          } else {
            val intent = mInterface.getSubscriptionsIntent()
            if (intent != null) mInterface.launchIntentForResult(intent, 15555)
          }
        }
      })
    }
  }

  /**
   * If the view is attached, the screen is pushed and the pending event cleared; otherwise the
   * event is stored for replay. Without a host activity it neither pushes nor stores, so the
   * request is dropped.
   */
  fun openLevel() {
    mInterface?.let {
      it.getHostActivity()?.let { activity ->
        if (it.isViewAttached()) {
          externalEvent = null
          val fragment = SmartTrainingDetailFragment.newInstanceWithOptions(showLevel = true, activity = activity)
          it.pushFragment(fragment)
        } else {
          externalEvent = ExternalEventType.GO_TO_LEVEL
        }
      }
    }
  }

  fun openLastWorkout() {
    mInterface?.let {
      it.getHostActivity()?.let { activity ->
        if (it.isViewAttached()) {
          externalEvent = null
          val fragment = SmartTrainingDetailFragment.newInstanceWithOptions(showLastWorkout = true, activity = activity)
          it.pushFragment(fragment)
        } else {
          externalEvent = ExternalEventType.GO_LAST_WORKOUT
        }
      }
    }
  }

  private fun hasTrainingFlag(): Boolean = overview?.training?.isPaused == true

  /**
   * oldSize is taken before the list grows, so the insert range starts at the first new row. For
   * example, 5 new items with oldSize 11 insert positions 11 to 15, while page 1 rebinds
   * everything.
   */
  private fun appendArticles(totalArticleCount: Int, newArticles: List<ArticleSummary>, loadedPage: Int) {
    val oldSize = adapter.itemCount
    // loadedPage is the page that was just requested, so the next request asks for the following
    // one.
    articlePage = loadedPage + 1
    this.totalArticleCount = totalArticleCount
    articles.addAll(newArticles)
    if (loadedPage == 1) {
      mInterface.showRecyclerList()
      adapter.notifyDataSetChanged()
    } else {
      adapter.notifyItemRangeInserted(oldSize, newArticles.size)
    }
  }

  fun hasTotalArticleCount(): Boolean = totalArticleCount != null

  /** Loads the next page of articles. */
  fun loadMoreItems() {
    // The guards in requestArticles may turn this into only finishing the refresh indicator.
    scope.launch {
      requestArticles(isRefresh = false)
    }
  }

  /** Requests articles via suspend API, handling paging state. */
  private suspend fun requestArticles(isRefresh: Boolean) {
    // Paging stops when every article is present or a request is running. count - 1 is compared
    // with the total, which defaults to 1 before the first load; with 11 adapter items and a total
    // of 10, 10 >= 10 blocks further pages.
    var finishRefreshing = false
    val count = adapter.itemCount
    if ((count - 1) >= (totalArticleCount ?: 1) || articlesLoading) {
      finishRefreshing = true
    }

    // A refresh always proceeds, even while another request is running or all pages are loaded.
    if (!finishRefreshing || isRefresh) {
      // Paging is reset before the request, so a refresh always asks for page 1.
      if (isRefresh) resetArticlePaging()
      articlesLoading = true
      val response = articlesDataProvider.loadPage(articlePage)
      mInterface.setProgressVisible(false)
      // The old list is cleared only after the response arrives, so it stays visible while the
      // request runs; a failed refresh leaves the list empty.
      if (isRefresh) {
        articles.clear()
        adapter.notifyDataSetChanged()
      }
      when (response) {
        is ApiResponse.Exception,
        is ApiResponse.Failure -> Unit
        is ApiResponse.Success -> {
          // Success is expected to carry the total count paired with that page's articles.
          @Suppress("UNCHECKED_CAST")
          val (articleCount, articleList) =
            response.data as Pair<Int, List<ArticleSummary>>
          // articlePage still holds the page just requested at this point.
          appendArticles(articleCount, articleList, articlePage)
        }
      }
      // Reset on every outcome, including failures, so later requests are not blocked.
      articlesLoading = false
    } else {
      // Reached only for a blocked non-refresh request; it just ends the refresh indicator.
      mInterface.finishRefreshing()
    }
  }

  private fun resetArticlePaging() {
    totalArticleCount = null
    articlePage = 1
  }

  /**
   * Counts only loaded articles, not any header row the adapter adds.
   */
  override val articleCount: Int
    get() = articles.size

  /** Builds header info for the RecyclerView header card. */
  override val headerInfo: SmartTrainingOverviewHeaderViewHolder.CellInfo
    get() {
      // Rebuilt on every read from the current overview and session. Missing names and activity
      // title become "-", and the menstrual cycle is passed only when remote config enables it.
      val hasTraining = hasTraining()
      val hasTrainingFlag = hasTrainingFlag()
      val trainingTitle = trainingTitle
      val title = buildHeaderTitle()
      val trainingLength = trainingLength
      val progressPercent = progressPercent
      val trainingLengthText = trainingLengthText
      val isLevelVisible = isReadinessRequested()
      val levelNumberCompleted = overview?.training?.completedCount.toString()
      val activityTitle = activityTitleOrDefault()
      val userLastName = userLastName ?: "-"
      val userName = userName ?: "-"
      val readinessDetails = overview?.training?.trainingReadinessDetails
      val menstrualCycleInfo = if (remoteConfigHelper.isMenstrualCycleEnabled()) {
        overview?.training?.menstrualCycle
      } else {
        null
      }
      return SmartTrainingOverviewHeaderViewHolder.CellInfo(
        userLastName = userLastName,
        userName = userName,
        hasTraining = hasTraining,
        hasTrainingFlag = hasTrainingFlag,
        trainingTitle = trainingTitle,
        title = title,
        trainingLength = trainingLength,
        progressPercent = progressPercent,
        trainingLengthText = trainingLengthText,
        levelFlag = isLevelVisible,
        levelNumberCompleted = levelNumberCompleted,
        activityTitle = activityTitle,
        readinessDetails = readinessDetails,
        menstrualCycle = menstrualCycleInfo
      )
    }

  /** Builds article info cell for adapter binding. */
  override fun getArticleInfo(adapterPosition: Int): ArticleViewHolder.CellInfo? {
    // Positions past the loaded articles yield null.
    if (adapterPosition >= articles.size) return null
    val article = articles[adapterPosition]
    var trialInfo: ArticlesAdditionalInfoView.TrialInfo? = null
    var memberGetMemberInfo: ArticlesAdditionalInfoView.MemberGetMemberInfo? = null
    // Only the first article carries an extra card. Trial info takes precedence, and
    // member-get-member info can still be null when its data is incomplete.
    if (adapterPosition == 0 && hasHeaderCard()) {
      if (isTrialState()) {
        trialInfo = buildTrialInfo()
      } else if (isMemberGetMemberVisible()) {
        memberGetMemberInfo = buildMemberGetMemberInfo()
      }
    }
    return ArticleViewHolder.CellInfo(
      articleId = article.articleId,
      imageLink = article.imageUrl,
      titleText = article.title,
      date = article.zonedDateTime,
      shortDescription = article.teaserMarkdown,
      info = ArticlesAdditionalInfoView.Info(
        trialInfo = trialInfo,
        memberGetMemberInfo = memberGetMemberInfo
      )
    )
  }

  override fun onTopActionClick() {
    // Uses the same routing as the start-training broadcast, but without resetting the stack.
    routeToLanding()
  }

  /** Opens the readiness input for the given readiness details. */
  override fun onReadinessDetailsClick(readinessInfo: TrainingReadinessDetails) {
    // Nothing opens without a base fragment, or when score or soreness is missing.
    if (mInterface != null) {
      mInterface.getBaseFragment()?.let {
        readinessInfo.score?.let { score ->
          readinessInfo.soreness?.let { soreness ->
            mInterface.pushFragment(InputReadinessFragment.newInstance(score, soreness))
          }
        }
      }
    }
  }

  override fun onSmartTrainingDetailClick() {
    mInterface?.getHostActivity()?.let {
      val fragment = SmartTrainingDetailFragment.newInstance(it)
      mInterface.pushFragment(fragment)
    }
  }

  override fun onFeedbackClick() {
    mInterface?.getHostActivity()?.let {
      val detailFragment = SmartTrainingDetailFragment.newInstanceWithOptions(showFeedback = true, activity = it)
      mInterface.pushFragment(detailFragment)
    }
  }

  override fun onEditMenstrualCycleClick(menstrualCycle: MenstrualCycle) {
    // Pushed directly, without checking for a host activity.
    val fragment = MenstrualCycleFragment.newInstance(menstrualCycle = menstrualCycle)
    mInterface.pushFragment(fragment)
  }

  fun refreshOverview() {
    // A plain entry point into loadOverviewData, so the same guards apply.
    loadOverviewData()
  }

  override fun onSettingsClick() {
    mInterface?.getHostActivity()?.let {
      val detailFragment = MoreMenuFragment.newInstance(it)
      mInterface.pushFragment(detailFragment)
    }
  }

  override fun onArticleSelected(articleId: ArticleId) {
    val app = getAppComponent(mInterface.getHostActivity()!!)
    val fragment = ArticleDetailFragment.newInstance(articleId, app.services.articleService, ArticleDetailFragment.From.Feed)
    mInterface.pushFragment(fragment)
  }

  fun refreshOverviewContent() {
    // A plain entry point into loadOverviewData, so the same guards apply.
    loadOverviewData()
  }

  fun unregisterReceivers() {
    // Must be called by the owner, since init registers all three receivers.
    localBroadcastManager.unregisterReceiver(overviewReceiver)
    localBroadcastManager.unregisterReceiver(detailReceiver)
    localBroadcastManager.unregisterReceiver(sessionReceiver)
  }

  fun onViewClosed() {
    mInterface?.clearViews()
  }

  fun onResumed() {
    // Acts only with a ready session and unblocked content; then any deferred external event is
    // replayed through handleExternalEvent.
    if (DefaultSessionManager.isSessionReady() && !isOnBottomBar()) {
      if (pendingDetailOpen) {
        mInterface?.getHostActivity()?.let { activity ->
          pendingDetailOpen = false
          val fragment = SmartTrainingDetailFragment.newInstance(activity)
          mInterface.pushFragment(fragment)
        }
      }
      handleExternalEvent(externalEvent)
    }
  }

  fun startDetailFlow() {
    // Set before loading; if the load is skipped by its guards, the event stays pending for
    // onResumed or the next load.
    externalEvent = ExternalEventType.GO_DETAIL
    loadOverviewData()
  }

  fun onViewCreated() {
    // A null total count means no article page has loaded, so data and views are set up from
    // scratch; otherwise the existing list is shown again.
    if (!hasTotalArticleCount()) {
      loadOverviewData()
      mInterface.setupViews()
    } else if (DefaultSessionManager.isSessionReady() && !isOnBottomBar()) {
      mInterface.showList()
      mInterface.showRecyclerList()
    }
  }

  /**
   * Nothing is written to or restored from the bundle.
   */
  override fun onSaveInstanceState(outState: Bundle?) = Unit

  override fun onRestoreInstanceState(savedInstanceState: Bundle) = Unit

  private fun activityTitleOrDefault(): String = activityTitle ?: "-"

  fun openAvailability() {
    mInterface?.let {
      it.getHostActivity()?.let { activity ->
        if (it.isViewAttached()) {
          externalEvent = null
          val fragment = SmartTrainingDetailFragment.newInstanceWithOptions(showAvailability = true, activity = activity)
          it.pushFragment(fragment)
        } else {
          externalEvent = ExternalEventType.GO_AVAILABILITY
        }
      }
    }
  }

  fun openDetailWithFeedback(showFeedback: Boolean) {
    mInterface?.let {
      it.getHostActivity()?.let { activity ->
        if (it.isViewAttached()) {
          externalEvent = null
          val fragment = SmartTrainingDetailFragment.newInstanceWithOptions(showFeedback = showFeedback, activity = activity)
          it.pushFragment(fragment)
        } else {
          // Stores one of two event types, so the replay keeps the feedback choice.
          externalEvent = if (showFeedback) ExternalEventType.GO_DETAIL_FEEDBACK else ExternalEventType.GO_DETAIL_NO_FEEDBACK
        }
      }
    }
  }

  fun onStartTrainingRequested() {
    // The message is shown right away, while the detail navigation waits for the overview load.
    mInterface?.showMessage(JOINApplication.appContext.getString(R.string.smart_training_start_training_message))
    externalEvent = ExternalEventType.GO_DETAIL
    loadOverviewData()
  }

  fun openLastActivity() {
    mInterface?.let {
      it.getHostActivity()?.let { activity ->
        if (it.isViewAttached()) {
          externalEvent = null
          val fragment = SmartTrainingDetailFragment.newInstanceWithOptions(showLastActivityDay = true, activity = activity)
          it.pushFragment(fragment)
        } else {
          externalEvent = ExternalEventType.GO_LAST_ACTIVITY_DAY
        }
      }
    }
  }

  fun handleGoDetail() {
    // Deferred while the view is detached or the overview is loading. When loadOverviewData
    // finishes it replays this with overviewLoading already false, so routing happens then.
    if (mInterface == null || !mInterface.isViewAttached() || overviewLoading) {
      externalEvent = ExternalEventType.GO_DETAIL
    } else {
      externalEvent = null
      routeToLanding()
    }
  }

  companion object {
    /**
     * Each value maps to exactly one branch in handleExternalEvent.
     */
    private enum class ExternalEventType {
      GO_AVAILABILITY,
      GO_DETAIL_FEEDBACK,
      GO_DETAIL_NO_FEEDBACK,
      GO_DETAIL,
      GO_LAST_ACTIVITY_DAY,
      GO_LAST_WORKOUT,
      GO_TO_LEVEL
    }
  }
}
