/*
 * Shows a vertical, refreshable list of workout categories and hands every user action and
 * lifecycle event to a WorkoutsCategoriesListPresenter, which drives the screen back through
 * WorkoutsCategoriesListInterface. The presenter is set by the companion factories, or is rebuilt
 * from the saved bundle in onCreateView when missing. It must exist before setupView, because
 * setup reads its adapter and its top-navigation flag. View references are cached in fields and
 * stay set until cleanViewHierarchy clears them, and isViewAlreadyCreated reports whether they are
 * set.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.list

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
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
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseActivity
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class WorkoutsCategoriesListFragment: BaseFragment(), WorkoutsCategoriesListInterface {

    /**
     * Every call goes through a safe call, so actions, lifecycle forwarding and the adapter lookup
     * are skipped while this is null.
     */
    private var presenter: WorkoutsCategoriesListPresenter? = null

    //# region Views
    private var rootView: View? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var navigationSeparator: View? = null
    private var titleTextView: TextView? = null
    private var recyclerRefreshLayout: WheelRefreshLayout? = null
    private var categoriesRecyclerView: RecyclerView? = null
    private var errorLayout: RelativeLayout? = null
    private var errorTitleTextView: TextView? = null
    private var errorMessageTextView: TextView? = null
    private var retryButton: Button? = null
    private var generalProgressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null
    //# endregion

    //# region Listeners
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutId = R.layout.fragment_workouts_categories_list
        val rootView: View? = inflater.inflate(layoutId, container, false)

        if (rootView != null) {

            // A fragment recreated from saved state did not pass through a factory, so it has no
            // presenter; one is built and given the bundle before setupView reads from it. A fresh
            // fragment from a factory skips this branch.
            if (savedInstanceState != null && presenter == null) {
                presenter = WorkoutsCategoriesListPresenter(this)
                presenter?.restoreState(savedInstanceState)
            }

            setupView(rootView)
            return rootView
        }
        // If inflation returns null, an empty View is returned so the fragment still has a view,
        // but no setup runs and rootView stays null.
        return View(activity)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // The presenter is told before super tears down the view, while the cached views are still
        // set.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter's state is written first; onCreateView reads it back through
        // restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 15555 reaches the presenter; other codes and
        // cancelled results are left to super alone.
        if (requestCode == 15555 && resultCode == Activity.RESULT_OK) {
            presenter?.subscriptionCompletedResult()
        }
    }
    //# endregion

    //# region External actions
    fun goToWorkoutDetailFromExternalEvent(workoutId: Int) {
        // Does nothing when there is no presenter.
        presenter?.goToWorkoutDetailFromExternalEvent(workoutId)
    }
    //# endregion

    //# region Setup view
    private fun setupView(rootView: View) {

        //# region Keep values
        this.topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        this.navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        this.titleTextView = rootView.findViewById(R.id.title_text_view)
        this.recyclerRefreshLayout = rootView.findViewById(R.id.workouts_categories_recycler_layout)
        this.categoriesRecyclerView = rootView.findViewById(R.id.workouts_categories_recycler_view)
        this.errorLayout = rootView.findViewById(R.id.error_layout)
        this.errorTitleTextView = rootView.findViewById(R.id.error_title_text_view)
        this.errorMessageTextView = rootView.findViewById(R.id.error_message_text_view)
        this.retryButton = rootView.findViewById(R.id.retry_button)
        this.generalProgressBar = rootView.findViewById(R.id.general_progress_bar)
        this.loadingLayout = rootView.findViewById(R.id.loading_layout)
        //# endregion

        configureTypefaces()
        // Must run after the presenter exists, since it attaches the presenter's adapter.
        configureRecyclerViewSpecifics()

        this.recyclerRefreshLayout?.setOnRefreshListener {
            presenter?.refreshAction()
        }

        this.retryButton?.setOnClickListener {
            presenter?.retryAction()
        }

        rootView.findViewById<ImageButton>(R.id.back_image_button)?.apply {
            setOnClickListener {
                presenter?.backAction()
            }
        }

        // A null presenter counts as false, so the bar is hidden.
        topNavigationLayout?.apply {
            visibility = if(presenter?.shouldShowTopNavigation == true) View.VISIBLE else View.GONE
        }
        recyclerRefreshLayout?.apply {
            (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // With the top bar hidden, the list is pushed below the status bar. For example, a
                // height of 24 gives topMargin 24, a shown bar gives 0, and an unknown height
                // gives 0.
                topMargin = if(presenter?.shouldShowTopNavigation == true) 0 else JOINApplication.statusBarHeight ?: 0
            }
        }

        // Stored last, so isViewAlreadyCreated turns true only once setup has finished.
        this.rootView = rootView
    }

    private fun configureTypefaces() {

        this.titleTextView?.typeface = JOINApplication.gothamMediumTypeface
        this.errorTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        this.errorMessageTextView?.typeface = JOINApplication.gothamBookTypeface
        this.retryButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun configureRecyclerViewSpecifics() {

        val manager = LinearLayoutManager(this@WorkoutsCategoriesListFragment.activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        this.categoriesRecyclerView?.layoutManager = manager

        // Null when there is no presenter, leaving the list empty.
        this.categoriesRecyclerView?.adapter = presenter?.categoriesListAdapter

        // Lets the RecyclerView skip re-measuring itself when adapter contents change; this holds
        // only if its size does not depend on the items.
        this.categoriesRecyclerView?.setHasFixedSize(true)
        this.categoriesRecyclerView?.addOnScrollListener(onScrollRecyclerListener)

        val itemAnimator = this.categoriesRecyclerView?.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            // Turns off the cross-fade that otherwise plays when an item is rebound after a change
            // notification.
            itemAnimator.supportsChangeAnimations = false
        }
    }

    /**
     * The error view and the refresh layout are always opposite, and both progress indicators are
     * hidden. Retry is hidden only when showRetry is exactly false, so null shows it. A caller
     * using the interface default with just visible gets false, which hides retry.
     */
    override fun modifyVisibilityErrorView(visible: Boolean, showRetry: Boolean?) {
        errorLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        recyclerRefreshLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        generalProgressBar?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
        retryButton?.visibility = if (showRetry == false) View.GONE else View.VISIBLE
    }
    //# endregion

    //# region Show feedback messages
    override fun showError(message: String?) {
        activity?.also {
            // Shown only while the fragment is attached to an activity; otherwise the error is
            // dropped.
            val builder = AlertDialog.Builder(it)
            builder.apply {
                setTitle(R.string.ALERT_attention_title)
                // A null message falls back to the generic error text.
                setMessage(message ?: JOINApplication.appContext.getString(R.string.ALERT_generic_error_message))
                setCancelable(true)
                setPositiveButton(R.string.BUTTON_ok, null)
            }
            builder.create().show()
        }
    }

    override fun stopRefreshLayout() {
        recyclerRefreshLayout?.isRefreshing = false
        // Ends both the pull-to-refresh spinner and the general progress bar, so one call clears
        // every loading indicator.
        showLoading(false)
    }

    override fun showLoading(show: Boolean) {
        generalProgressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setupStatusBarAppearance() {
        this.setStatusBarLightMode(true)
    }
    //# endregion

    //# region OnScrollListener
    private val onScrollRecyclerListener = object : RecyclerView.OnScrollListener() {
        /**
         * Callback method to be invoked when the RecyclerView has been scrolled. This will be
         * called after the scroll has completed.
         *
         *
         * This callback will also be called if visible item range changes after a layout
         * calculation. In that case, dx and dy will be 0.
         *
         * @param recyclerView The RecyclerView which scrolled.
         * @param dx The amount of horizontal scroll.
         * @param dy The amount of vertical scroll.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only a downward scroll step (dy > 0) shows the separator and a white bar. An upward
            // step or a layout pass with dy 0 hides the separator and sets color 0, which is fully
            // transparent.
            navigationSeparator?.visibility = if (dy > 0) View.VISIBLE else View.GONE
            topNavigationLayout?.setBackgroundColor(if(dy > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.white) else 0)
        }
    }
    //# endregion

    //# region NavigationInterface
    override fun cleanViewHierarchy() {
        // Drops every cached view reference. Afterwards isViewAlreadyCreated returns false and
        // view-updating calls do nothing until setupView runs again.
        this.rootView = null
        this.topNavigationLayout = null
        this.navigationSeparator = null
        this.titleTextView = null
        this.recyclerRefreshLayout = null
        this.categoriesRecyclerView = null
        this.errorLayout = null
        this.errorTitleTextView = null
        this.errorMessageTextView = null
        this.retryButton = null
        this.generalProgressBar = null
        this.loadingLayout = null
    }

    override fun isViewAlreadyCreated(): Boolean = rootView != null

    override fun showSnackbar(message: String) {
        // Nothing is shown unless the hosting activity is a BaseActivity.
        val activity = this.activity as? BaseActivity
        activity?.showSnackbar(message)
    }
//# endregion

    companion object {

        fun instantiate(): WorkoutsCategoriesListFragment {

            val fragment = WorkoutsCategoriesListFragment()
            // The presenter is attached right after construction, so it is ready before
            // onCreateView.
            fragment.presenter = WorkoutsCategoriesListPresenter(fragment)

            return fragment
        }

        fun instantiateForSelectWorkout(date: String, isFTPTest: Boolean = false): WorkoutsCategoriesListFragment {

            val fragment = WorkoutsCategoriesListFragment()
            // The presenter receives the date, which puts the list into workout-selection mode.
            fragment.presenter = WorkoutsCategoriesListPresenter(fragment, date)

            return fragment
        }
    }
}
