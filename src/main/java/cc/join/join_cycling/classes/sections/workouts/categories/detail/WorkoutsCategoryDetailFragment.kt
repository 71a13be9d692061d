/*
 * Shows a workout category's detail screen: a presenter, built in create() or rebuilt from saved
 * state, owns the list adapter and loading, while this fragment applies its requests to the views
 * through WorkoutsCategoryDetailInterface. onCreateView settles the presenter and binds the view
 * fields, and setupListeners then wires the list, the header fade and the buttons. View creation,
 * resume, destruction and state saving are forwarded to the presenter, while leave and workout
 * clicks go to the view model's events. Scrolling drives the top bar colours and status bar mode
 * and asks the presenter for more items near the end of the list.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.features.base.BaseFragment
import cc.join.features.base.setStatusBarMode
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout
import cc.join.join_cycling.getAppComponent
import cc.join.join_cycling.getContextAppComponent

class WorkoutsCategoryDetailFragment : BaseFragment(), WorkoutsCategoryDetailInterface {

    /**
     * Obtained lazily through the fragment-scoped viewModels() delegate and used only to forward
     * leave and workout clicks.
     */
    private val viewModel: WorkoutsCategoryDetailViewModel by viewModels()

    /**
     * View references live only between bindViews and clearViews; every use goes through ?., so
     * calls after clearViews are silently skipped.
     */
    private var rootView: View? = null
    private var backButton: ShadeImageButton? = null
    private var topNavigation: TopNavigationLayout? = null
    private var headerView: View? = null
    private var containerLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var actionButton: Button? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var overlayLayout: RelativeLayout? = null

    /**
     * Set by create() for a new fragment or by createPresenter when restoring; every call uses ?.,
     * so without a presenter the events are ignored.
     */
    private var presenter: WorkoutsCategoryDetailPresenter? = null

    // Fades the top bar in while the header scrolls away and asks for more items near the end of the list
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Colour lookups need a context, so a detached fragment skips the whole update.
            val context = activity ?: return

            val barHeight = resources.getDimension(R.dimen.b)
            val imageFadeMax = DimensionsUtils.dpToPx(240f)
            val imageFadeMin = DimensionsUtils.dpToPx(40f)

            // Example with density 1 and a 56 px bar: limit is 240 - 56 = 184 and fadeThreshold is
            // 184 - 40 = 144.
            val scrollOffset = recyclerView.computeVerticalScrollOffset().toFloat()
            val limit = imageFadeMax - barHeight
            val fadeThreshold = limit - imageFadeMin

            // Three bands: below fadeThreshold the bar is transparent, between fadeThreshold and
            // limit it blends, and from limit on it is opaque with the header shown.
            when {
                scrollOffset < fadeThreshold -> {
                    setStatusBarMode(false)
                    headerView?.visibility = View.GONE
                    topNavigation?.setBackgroundColor(0)
                    backButton?.setColorFilter(
                        ContextCompat.getColor(context, R.color.C),
                        PorterDuff.Mode.SRC_ATOP
                    )
                }
                recyclerView.computeVerticalScrollOffset() < limit -> {
                    setStatusBarMode(false)
                    headerView?.visibility = View.GONE
                    topNavigation?.setBackgroundColor(0)

                    // The band is imageFadeMin wide, so alpha runs from 0 to 1 across it; with the
                    // numbers above, offset 164 gives (164 - 144) / 40 = 0.5.
                    val alpha = (recyclerView.computeVerticalScrollOffset() - fadeThreshold) / imageFadeMin

                    // The back button tint moves from C towards j as alpha grows.
                    val navBarBlendedColor = ColorUtils.blendARGB(
                        ContextCompat.getColor(context, R.color.C),
                        ContextCompat.getColor(context, R.color.j),
                        alpha
                    )
                    // The bar background moves from fully transparent (0) to C.
                    val navBarColor = ColorUtils.blendARGB(
                        0,
                        ContextCompat.getColor(context, R.color.C),
                        alpha
                    )

                    backButton?.setColorFilter(navBarBlendedColor, PorterDuff.Mode.SRC_ATOP)
                    topNavigation?.setBackgroundColor(navBarColor)
                }
                else -> {
                    setStatusBarMode(true)
                    headerView?.visibility = View.VISIBLE
                    topNavigation?.setBackgroundColor(
                        ContextCompat.getColor(JOINApplication.getAppContext(), R.color.C)
                    )
                    backButton?.clearColorFilter()
                }
            }

            // With 20 items, loadMore fires once the last completely visible position is 18 or
            // more, and again on each later scroll event that still meets the test.
            val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
            // Relies on the LinearLayoutManager set in setupRecyclerView; when nothing is
            // completely visible this returns -1, which passes the test for lists of 0 or 1 items.
            val lastVisible = (recyclerView.layoutManager as LinearLayoutManager)
                .findLastCompletelyVisibleItemPosition()
            if (lastVisible >= totalItemCount - 2) {
                presenter?.loadMore()
            }
        }
    }

    /**
     * Recomputes only the status bar mode from the current offset, leaving the bar colours
     * untouched; an unbound list counts as offset 0.
     */
    override fun updateStatusBar() {
        val scrollOffset = recyclerView?.computeVerticalScrollOffset() ?: 0
        val barHeight = resources.getDimension(R.dimen.b)
        val imageFadeMax = DimensionsUtils.dpToPx(240f)
        // The status bar turns dark once the offset reaches the end of the fade band.
        val isDark = scrollOffset >= imageFadeMax - barHeight
        setStatusBarMode(isDark)
    }

    /**
     * Needs the views already bound by bindViews, since every step works on the bound fields.
     */
    override fun setupListeners() {
        topNavigation?.setDetailMode(true)
        applyTypefaces()
        setupRecyclerView()

        // Uses the same view id as backButton, looked up again through rootView.
        rootView?.findViewById<ImageButton>(R.id.m0)?.setOnClickListener(::onBackClicked)
        refreshLayout?.setOnRefreshListener { onRefreshRequested() }
        actionButton?.setOnClickListener(::onActionClicked)
    }

    /**
     * Drops every view reference so the fragment keeps none once its views are gone.
     */
    override fun clearViews() {
        rootView = null
        backButton = null
        topNavigation = null
        headerView = null
        containerLayout = null
        titleView = null
        subtitleView = null
        actionButton = null
        refreshLayout = null
        recyclerView = null
        progressBar = null
        overlayLayout = null
    }

    override fun setContentVisible(visible: Boolean) {
        containerLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        // Showing content always resets the header to the opaque-bar state, whatever the current
        // scroll position.
        if (visible) resetHeaderState()
    }

    override fun setProgressVisible(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Ends both the pull-to-refresh wheel and the progress bar.
     */
    override fun stopRefreshing() {
        refreshLayout?.setRefreshing(false)
        setProgressVisible(false)
    }

    override fun hideOverlay() {
        overlayLayout?.visibility = View.GONE
    }

    /**
     * Navigation goes through the view model's events rather than the presenter.
     */
    override fun leave() {
        viewModel.events().onLeave()
    }

    override fun onWorkoutClicked(workoutId: WorkoutId) {
        viewModel.events().onWorkoutClicked(workoutId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.n2, container, false)
        // The presenter is settled before the views are bound and before onViewCreated calls
        // the presenter.
        createPresenter(savedInstanceState)
        bindViews(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    /**
     * The presenter is told before super so it runs while the views still exist.
     */
    override fun onDestroyView() {
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        presenter?.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before super stores the bundle; createPresenter reads it
        // back through restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Has only a positive button, which opens the selected workout; dismissing does nothing.
     */
    override fun showConfirmDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.Se)
            .setMessage(R.string.Re)
            .setPositiveButton(R.string.f1, ::onDialogConfirmed)
            .create()
            .show()
    }

    private fun bindViews(root: View) {
        backButton = root.findViewById(R.id.m0)
        topNavigation = root.findViewById(R.id.La)
        headerView = root.findViewById(R.id.Fi)
        containerLayout = root.findViewById(R.id.z4)
        titleView = root.findViewById(R.id.D4)
        subtitleView = root.findViewById(R.id.B4)
        actionButton = root.findViewById(R.id.Pe)
        refreshLayout = root.findViewById(R.id.Be)
        recyclerView = root.findViewById(R.id.xk)
        progressBar = root.findViewById(R.id.u9)
        overlayLayout = root.findViewById(R.id.v9)
        rootView = root
    }

    private fun setupRecyclerView() {
        // Must stay a LinearLayoutManager because the scroll listener casts to it.
        recyclerView?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.VERTICAL
        }
        // The adapter comes from the presenter, so with no presenter the list has none.
        recyclerView?.adapter = presenter?.getAdapter()
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addOnScrollListener(scrollListener)
        // Removing the item animator makes adapter updates show without animation.
        recyclerView?.itemAnimator = null
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        subtitleView?.typeface = JOINApplication.gothamMediumTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun resetHeaderState() {
        setStatusBarMode(true)
        headerView?.visibility = View.GONE
        topNavigation?.setBackgroundColor(
            ContextCompat.getColor(JOINApplication.getAppContext(), R.color.C)
        )
        backButton?.clearColorFilter()
    }

    /**
     * Acts only when restoring with no presenter yet; on a first creation savedInstanceState is
     * null and the presenter from create() is kept. The rebuilt presenter gets no category id and
     * relies on restoreState.
     */
    private fun createPresenter(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        if (presenter != null) return
        val appComponent = getAppComponent(requireActivity())
        presenter = WorkoutsCategoryDetailPresenter(
            this,
            appComponent.getBackend().getService()
        ).also { it.restoreState(savedInstanceState) }
    }

    private fun onBackClicked(view: View) {
        presenter?.onBackClicked()
    }

    private fun onRefreshRequested() {
        presenter?.refresh()
    }

    private fun onActionClicked(view: View) {
        // Does the same refresh as pull-to-refresh.
        presenter?.refresh()
    }

    private fun onDialogConfirmed(di: DialogInterface, i: Int) {
        presenter?.openSelectedWorkout()
    }

    companion object {
        /**
         * The presenter is built before the fragment is attached, so the component comes from the
         * application context rather than an activity.
         */
        fun create(categoryId: WorkoutCategoryId): WorkoutsCategoryDetailFragment {
            val appComponent = getContextAppComponent(JOINApplication.getAppContext())
            return WorkoutsCategoryDetailFragment().apply {
                presenter = WorkoutsCategoryDetailPresenter(
                    this,
                    appComponent.getBackend().getService(),
                    categoryId
                )
            }
        }
    }
}
