/*
 * Hosts the smart training overview screen. It inflates and binds the layout, then forwards
 * lifecycle events, button taps, pull-to-refresh, paging and activity results to a
 * SmartTrainingOverviewPresenter, which drives the screen back through
 * SmartTrainingOverviewInterface. The presenter comes from createFragment or is rebuilt in
 * initPresenter, and it must exist before bindViews because the list adapter comes from it. Only
 * one dialog is on screen at a time.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.backend.services.ArticleService
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.setScrollButtonVisible
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.appComponent
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.managers.PermissionsManager
import cc.join.join_cycling.classes.managers.dataProviders.WebArticlesDataProvider
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase

class SmartTrainingOverviewFragment : BaseFragment(), SmartTrainingOverviewInterface {

    companion object {
        /**
         * Builds a fresh fragment whose presenter gets the caller's reminder interactor and wraps
         * the database and article service in the workout and article providers; nothing is
         * restored here.
         */
        fun createFragment(
            database: Deferred<JoinDatabase>,
            articleService: ArticleService,
            menstrualCycleReminderInteractor: MenstrualCycleReminderInteractor
        ): SmartTrainingOverviewFragment {
            return SmartTrainingOverviewFragment().apply {
                presenter = SmartTrainingOverviewPresenter(
                    view = this,
                    ongoingWorkoutInteractor = SmartTrainingOngoingWorkoutInteractor(database),
                    articlesRepository = WebArticlesDataProvider(articleService),
                    menstrualCycleReminderInteractor = menstrualCycleReminderInteractor
                )
            }
        }
    }

    private var recyclerView: RecyclerView? = null
    private var emptyView: RelativeLayout? = null
    private var actionButton: Button? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var noticeView: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    /**
     * The dialog currently on screen, kept so showDialog can dismiss it before another replaces
     * it.
     */
    private var currentDialog: Dialog? = null
    /**
     * Set by createFragment or initPresenter; every forwarding call does nothing while it is null.
     */
    private var presenter: SmartTrainingOverviewPresenter? = null
    /**
     * Assigned last in bindViews and cleared in clearViews, so isViewAttached is true only after
     * the bound views are configured.
     */
    private var rootView: View? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Request the next page once the last item becomes visible
            val pageEnd = (recyclerView.layoutManager?.itemCount ?: 0) - 1
            // The cast relies on setupRecyclerView having installed a LinearLayoutManager.
            if ((recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= pageEnd) {
                presenter?.loadMoreItems()
            }
            updateScrollState()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.I1, container, false) ?: View(activity)
        // Runs before bindViews because setupRecyclerView, reached from bindViews, asks the
        // presenter for the adapter; without a presenter the list would get no adapter.
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        updateScrollState()
        presenter?.onResumed()
    }

    fun openLastWorkout() {
        presenter?.openLastWorkout()
    }

    fun openAvailability() {
        presenter?.openAvailability()
    }

    fun openLastActivity() {
        presenter?.openLastActivity()
    }

    override fun onDestroyView() {
        // The presenter is notified before any open dialog is dismissed and before the framework
        // tears down the view.
        presenter?.onViewClosed()
        showDialog(null)
        super.onDestroyView()
    }

    fun openLevel() {
        presenter?.openLevel()
    }

    override fun onDestroy() {
        // Receivers are unregistered only when the fragment itself is destroyed, not when just its
        // view goes away.
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely.
        if (resultCode != Activity.RESULT_OK) return
        // Request codes 11100 and 12200 start the detail flow and 15555 starts training; any other
        // code is ignored.
        if (requestCode == 11100 || requestCode == 12200) {
            presenter?.startDetailFlow()
        } else if (requestCode == 15555) {
            presenter?.onStartTrainingRequested()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state first; initPresenter later hands the same bundle back
        // through restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun isViewAttached(): Boolean = rootView != null

    override fun getBaseFragment(): BaseFragment = this

    override fun getHostActivity(): Activity? = activity

    override fun getHostContext(): Context? = context

    override fun invalidateContent() {
        view?.invalidate()
        view?.requestLayout()
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the list container and notice, leaving only the empty view; showList does the reverse.
     */
    override fun showEmptyState() {
        refreshLayout?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        noticeView?.visibility = View.GONE
    }

    override fun showList() {
        emptyView?.visibility = View.GONE
        noticeView?.visibility = View.GONE
        refreshLayout?.visibility = View.VISIBLE
    }

    /**
     * Unlike showList, this also stops any refresh and touches only the empty view and the list,
     * leaving the refresh container and notice as they are.
     */
    override fun showRecyclerList() {
        finishRefreshing()
        emptyView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    override fun setupViews() {
        applyTypefaces()
        setupRecyclerView()
        bindListeners()
    }

    override fun clearViews() {
        rootView = null
        // The adapter is detached before the reference is dropped, so the list no longer holds the
        // presenter's adapter.
        recyclerView?.adapter = null
        recyclerView = null
        emptyView = null
        actionButton = null
        refreshLayout = null
        noticeView = null
        progressBar = null
    }

    override fun showMessage(message: String) {
        (activity as? BaseActivity)?.showAlert(message)
    }

    /**
     * Does nothing without a host activity; a null message falls back to a generic string, and the
     * dialog replaces any open one through showDialog.
     */
    override fun showError(message: String?) {
        activity?.let {
            val dialog = AlertDialog.Builder(it)
                .setTitle(R.string.y)
                .setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
                .setCancelable(true)
                .setPositiveButton(R.string.N0, null)
            showDialog(dialog.create())
        }
    }

    override fun requestPermissions() {
        PermissionsManager.requestPermissions(this, true)
    }

    /**
     * Not cancelable, so the user must choose resume or discard; each button invokes the matching
     * callback.
     */
    override fun showResumeWorkoutDialog(onDiscardWorkout: () -> Unit, onResumeWorkout: () -> Unit) {
        showDialog(
            AlertDialog.Builder(activity)
                .setTitle(R.string.wc)
                .setMessage(R.string.vc)
                .setPositiveButton(R.string.tc) { _, _ -> onResumeWorkout.invoke() }
                .setNegativeButton(R.string.uc) { _, _ -> onDiscardWorkout.invoke() }
                .setCancelable(false)
                .create()
        )
    }

    override fun finishRefreshing() {
        refreshLayout?.isRefreshing = false
        setProgressVisible(false)
    }

    override fun getSubscriptionsIntent(): Intent? {
        return activity?.let { Intent(it, SubscriptionsContainerActivity::class.java) }
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.od)
        emptyView = view.findViewById(R.id.n4)
        actionButton = view.findViewById(R.id.Cd)
        refreshLayout = view.findViewById(R.id.pd)
        noticeView = view.findViewById(R.id.D8)
        progressBar = view.findViewById(R.id.o6)
        setupViews()
        rootView = view
    }

    private fun bindListeners() {
        actionButton?.setOnClickListener { onActionButtonClick(it) }
        refreshLayout?.setOnRefreshListener { onRefreshRequested() }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = presenter?.getAdapter()
        // Fixed size lets the list skip relayout of itself when adapter contents change, and
        // removing the item animator makes updates appear without animation.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun applyTypefaces() {
        actionButton?.rootView?.findViewById<TextView>(R.id.r4)?.typeface = JOINApplication.gothamBookTypeface
        actionButton?.rootView?.findViewById<TextView>(R.id.p4)?.typeface = JOINApplication.gothamMediumTypeface
        actionButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun updateScrollState() {
        // The pixel scroll offset is compared with a dimension resource in pixels; the button
        // shows once the list scrolls past it, and nothing happens while recyclerView is null.
        val threshold = resources.getDimension(R.dimen.b)
        recyclerView?.computeVerticalScrollOffset()?.let {
            setScrollButtonVisible(this, it > threshold)
        }
    }

    private fun initPresenter(state: Bundle?) {
        // Skips a fresh start, where createFragment already supplied the presenter, and any call
        // once a presenter exists; only a restore without one builds it here.
        if (state == null || presenter != null) return
        val database = appComponent(requireActivity()).getDatabase()
        val backend = appComponent(requireActivity()).getBackend()
        val preferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Built from the app component's database and backend plus default preferences, then
        // restoreState receives the saved bundle before any view is bound.
        presenter = SmartTrainingOverviewPresenter(
            this,
            SmartTrainingOngoingWorkoutInteractor(database),
            WebArticlesDataProvider(backend.getArticleService()),
            DefaultMenstrualCycleReminderInteractor(
                preferences,
                backend.getAthleticProfileService(),
                backend.getFeatureSettingService()
            )
        ).also { it.restoreState(state) }
    }

    /**
     * Keeps at most one dialog on screen: the previous one is dismissed first, and passing null
     * only dismisses.
     */
    private fun showDialog(dialog: Dialog?) {
        currentDialog?.dismiss()
        currentDialog = dialog
        currentDialog?.show()
    }

    /**
     * A tap on the action button reloads the overview data, while pull-to-refresh in
     * onRefreshRequested calls refreshOverview instead.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onActionButtonClick(view: View) {
        presenter?.refreshOverviewData()
    }

    fun goToDetail() {
        presenter?.handleGoDetail()
    }

    private fun onRefreshRequested() {
        presenter?.refreshOverview()
    }

    fun openDetailWithFeedback(showFeedback: Boolean) {
        presenter?.openDetailWithFeedback(showFeedback)
    }
}
