/*
 * Hosts the external workouts list screen. It inflates the layout, caches its views in nullable
 * fields and passes pull to refresh, retry and back to an ExternalWorkoutsListPresenter, which
 * drives the screen through the ExternalWorkoutsListInterface methods implemented here. The
 * presenter comes from instantiate, or from onCreateView when state is restored and none exists
 * yet. It must exist before setupView, because the RecyclerView takes its adapter from it. State
 * methods switch between the list, error, empty and loading layouts, and after cleanViewHierarchy
 * every view field is null, so those methods do nothing.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.list

import android.graphics.Color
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class ExternalWorkoutsListFragment : BaseFragment(), ExternalWorkoutsListInterface {

    // region Variables

    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var titleTextView: TextView? = null

    private var recyclerRefreshLayout: WheelRefreshLayout? = null
    private var workoutsRecyclerView: RecyclerView? = null

    private var errorLayout: RelativeLayout? = null
    private var errorTitleTextView: TextView? = null
    private var errorMessageTextView: TextView? = null
    private var retryButton: Button? = null

    private var emptyLayout: RelativeLayout? = null
    private var emptyTitleTextView: TextView? = null
    private var emptyDescriptionTextView: TextView? = null

    private var generalProgressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null

    /**
     * Owns the list adapter and receives lifecycle and user actions; when null, every forwarded
     * call is skipped.
     */
    private var presenter: ExternalWorkoutsListPresenter? = null

    // endregion


    // region Life cycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(cc.join.join_cycling.R.layout.fragment_external_workouts_list, container, false)
        if (mainView == null) {
            return View(activity)
        }

        // Runs only when restoring: a new presenter is built and given the saved bundle before
        // setupView reads its adapter. An existing presenter is kept and not restored again.
        savedInstanceState?.let { bundle ->
            if (this.presenter == null) {
                this.presenter = ExternalWorkoutsListPresenter(this)
                this.presenter!!.restoreState(bundle)
            }
        }

        // Runs after the presenter setup above, so configureRecyclerViewSpecifics can attach the
        // presenter's adapter.
        setupView(mainView)

        return mainView
    }

    override fun onResume() {
        super.onResume()

        this.presenter?.onResume()
    }

    override fun onDestroyView() {
        // The presenter is told before super.onDestroyView, while the view fields still hold their
        // views.
        this.presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This is the bundle that onCreateView later passes to restoreState.
        this.presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // endregion


    // region Initial Setup

    private fun setupView(rootView: View) {
        topNavigationLayout = rootView.findViewById(cc.join.join_cycling.R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(cc.join.join_cycling.R.id.top_separator_view)
        titleTextView = rootView.findViewById(cc.join.join_cycling.R.id.title_text_view)

        recyclerRefreshLayout = rootView.findViewById(cc.join.join_cycling.R.id.external_workouts_recycler_layout)
        workoutsRecyclerView = rootView.findViewById(cc.join.join_cycling.R.id.external_workouts_recycler_view)

        errorLayout = rootView.findViewById(cc.join.join_cycling.R.id.error_layout)
        errorTitleTextView = rootView.findViewById(cc.join.join_cycling.R.id.error_title_text_view)
        errorMessageTextView = rootView.findViewById(cc.join.join_cycling.R.id.error_message_text_view)
        retryButton = rootView.findViewById(cc.join.join_cycling.R.id.retry_button)

        emptyLayout = rootView.findViewById(cc.join.join_cycling.R.id.empty_layout)
        emptyTitleTextView = rootView.findViewById(cc.join.join_cycling.R.id.empty_title_text_view)
        emptyDescriptionTextView = rootView.findViewById(cc.join.join_cycling.R.id.empty_description_text_view)

        generalProgressBar = rootView.findViewById(cc.join.join_cycling.R.id.general_progress_bar)
        loadingLayout = rootView.findViewById(cc.join.join_cycling.R.id.loading_layout)

        // Both need the fields found above, so they must run after the lookups.
        configureTypefaces()
        configureRecyclerViewSpecifics()

        // Pull to refresh, retry and back only forward to the presenter; any state change comes
        // back through the interface methods below.
        this.recyclerRefreshLayout?.setOnRefreshListener {
            this.presenter?.refreshAction()
        }

        this.retryButton?.setOnClickListener {
            this.presenter?.retryAction()
        }

        // The back button is looked up locally and not kept in a field, so cleanViewHierarchy does
        // not clear it.
        val backImageButton: ImageButton? = rootView.findViewById(cc.join.join_cycling.R.id.back_image_button)
        backImageButton?.setOnClickListener {
                this.presenter?.backAction()
        }
    }

    private fun configureTypefaces() {
        this.titleTextView?.typeface = JOINApplication.gothamMediumTypeface
        this.errorTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.errorMessageTextView?.typeface = JOINApplication.gothamBookTypeface
        this.emptyTitleTextView?.typeface = JOINApplication.gothamBlackTypeface
        this.emptyDescriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        this.retryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun configureRecyclerViewSpecifics() {
        val linearLayoutManager = LinearLayoutManager(this.activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        this.workoutsRecyclerView?.layoutManager = linearLayoutManager
        // Takes the adapter from the presenter; if the presenter is still null here, the list gets
        // no adapter.
        this.workoutsRecyclerView?.adapter = this.presenter?.externalWorkoutsListAdapter
        this.workoutsRecyclerView?.setHasFixedSize(true)
        this.workoutsRecyclerView?.addOnScrollListener(onScrollRecyclerListener)
        (this.workoutsRecyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }

    // endregion


    // region Recycler Listener

     private val onScrollRecyclerListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Only the direction of the latest scroll step counts: scrolling down by 12 px shows
            // the separator and a white bar, while any upward step or a zero dy hides it and makes
            // the bar transparent, even away from the top.
            navigationSeparator?.visibility = if (dy > 0) View.VISIBLE else View.GONE
            topNavigationLayout?.setBackgroundColor(if (dy > 0) ContextCompat.getColor(JOINApplication.appContext!!, cc.join.join_cycling.R.color.white) else Color.TRANSPARENT)
        }

    }

    // endregion


    // region ExternalWorkoutsListInterface

    override fun shouldHideBottomBar(): Boolean {
        // Always true for this screen, an override of the NavigationInterface query.
        return true
    }

    /**
     * Error and list are shown alternately: true shows the error layout and hides the list, false
     * does the reverse. Either way the empty layout and both loading views are hidden, and
     * showRetry is not read.
     */
    override fun modifyVisibilityErrorView(visible: Boolean, showRetry: Boolean?) {
        this.errorLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        this.recyclerRefreshLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        this.emptyLayout?.visibility = View.GONE

        this.generalProgressBar?.visibility = View.GONE
        this.loadingLayout?.visibility = View.GONE
    }

    /**
     * Hides the list and error layouts and every loading view, leaving only the empty layout
     * shown.
     */
    override fun modifyVisibilityEmptyView() {
        this.errorLayout?.visibility = View.GONE
        this.recyclerRefreshLayout?.visibility = View.GONE
        this.emptyLayout?.visibility = View.VISIBLE

        this.generalProgressBar?.visibility = View.GONE
        this.loadingLayout?.visibility = View.GONE
    }

    /**
     * Ends the pull-to-refresh indicator and hides the general progress bar; loadingLayout is left
     * as it is.
     */
    override fun stopRefreshLayout() {
        this.recyclerRefreshLayout?.isRefreshing = false
        showLoading(false)
    }

    override fun showLoading(show: Boolean) {
        // Toggles only the general progress bar; loadingLayout is hidden only by the error and
        // empty methods.
        this.generalProgressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setupStatusBarAppearance() {
        this.setStatusBarLightMode(true)
    }

    /**
     * Drops every cached view reference; later calls on these fields go through safe calls and do
     * nothing.
     */
    override fun cleanViewHierarchy() {
        this.topNavigationLayout = null
        this.navigationSeparator = null
        this.titleTextView = null

        this.recyclerRefreshLayout = null
        this.workoutsRecyclerView = null

        this.errorLayout = null
        this.errorTitleTextView = null
        this.errorMessageTextView = null
        this.retryButton = null

        this.emptyLayout = null
        this.emptyTitleTextView = null
        this.emptyDescriptionTextView = null

        this.generalProgressBar = null
        this.loadingLayout = null
    }

    // endregion


    // region Creator newInstance

    companion object {

        /**
         * Builds the fragment with its presenter already attached, so the normal path has a
         * presenter before onCreateView runs.
         */
        fun instantiate() : ExternalWorkoutsListFragment {
            val instance = ExternalWorkoutsListFragment()

            instance.presenter = ExternalWorkoutsListPresenter(instance)

            return instance
        }
    }

    // endregion

}
