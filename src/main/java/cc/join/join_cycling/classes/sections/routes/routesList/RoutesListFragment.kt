/*
 * Fragment that shows a pull-to-refresh list of routes with an empty state and leaves loading and
 * paging to a RoutesListPresenter. create normally injects the presenter. After the system
 * recreates the fragment, onCreateView rebuilds the presenter from the class name saved in
 * onSaveInstanceState and then restores its state. Only ExternalRoutesListPresenter can be rebuilt
 * this way; any other class pops the fragment. The presenter reports back through
 * RoutesListInterface. Scrolling to the end, pulling to refresh and the empty-state button each
 * lead to a presenter call.
 */
package cc.join.join_cycling.classes.sections.routes.routesList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.sections.routes.routesList.external.ExternalRoutesListPresenter

/**
 * Routes screen.
 */
class RoutesListFragment : BaseFragment(), RoutesListInterface {

    /**
     * Set by create before any view exists, or restored in onCreateView; it stays null if
     * restoring fails.
     */
    private var presenter: RoutesListPresenter? = null

    private var recyclerView: RecyclerView? = null
    private var emptyLayout: RelativeLayout? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var actionButton: Button? = null
    private var progressBar: ProgressBar? = null

    /**
     * Runs from bindViews after the views are found. The adapter comes from the presenter, so
     * without a presenter the list has no adapter.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL

        this.recyclerView?.layoutManager = layoutManager
        this.recyclerView?.adapter = this.presenter?.adapter
        // Without an item animator, changes to the data appear without animation.
        this.recyclerView?.itemAnimator = null

        this.recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Property initializers run at construction, so this listener exists before setupRecyclerView
     * registers it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val totalCount = recyclerView.layoutManager?.itemCount ?: 0
            // The cast relies on setupRecyclerView having installed a LinearLayoutManager.
            val lastVisiblePosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

            // For example, with 10 items and position 9 visible, 9 >= 9 requests the next page.
            // Each scroll event that still shows the last row makes the same request again.
            if (lastVisiblePosition >= totalCount - 1) {
                loadRoutes(false)
            }
        }
    }

    private fun applyTypefaces() {
        this.titleView?.typeface = JOINApplication.gothamBoldTypeface
        this.subtitleView?.typeface = JOINApplication.gothamMediumTypeface
        this.actionButton?.typeface = JOINApplication.gothamBlackTypeface
    }

    private fun bindViews(view: View) {
        this.refreshLayout = view.findViewById(R.id.wc)
        this.recyclerView = view.findViewById(R.id.kd)
        this.emptyLayout = view.findViewById(R.id.f4)
        this.titleView = view.findViewById(R.id.j4)
        this.subtitleView = view.findViewById(R.id.h4)
        this.actionButton = view.findViewById(R.id.f)
        this.progressBar = view.findViewById(R.id.b6)

        applyTypefaces()
        setupRecyclerView()

        // Pull-to-refresh passes true; the scroll listener passes false.
        refreshLayout?.setOnRefreshListener {
            refreshRoutes()
        }

        actionButton?.setOnClickListener { actionButtonOnClick() }
    }

    /**
     * Unlike pull-to-refresh, the empty-state button calls refresh on the presenter instead of
     * requestRoutes.
     */
    private fun actionButtonOnClick() {
        this.presenter?.refresh()
    }

    private fun refreshRoutes() {
        loadRoutes(true)
    }

    private fun loadRoutes(refreshing: Boolean) {
        this.presenter?.requestRoutes(refreshing)
    }

    /**
     * Visibility is always updated first. The texts and the button are updated only when title,
     * message and button flag are all non-null; otherwise they keep their earlier values.
     */
    override fun showState(isEmpty: Boolean, emptyTitle: String?, emptyMessage: String?, emptyButtonTitle: String?, showEmptyButton: Boolean?) {
        emptyLayout?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        refreshLayout?.visibility = if (isEmpty) View.GONE else View.VISIBLE

        progressBar?.visibility = View.GONE

        if (emptyTitle == null || emptyMessage == null || showEmptyButton == null) {
            return
        }

        titleView?.text = emptyTitle
        subtitleView?.text = emptyMessage
        actionButton?.visibility = if (showEmptyButton) View.VISIBLE else View.GONE
        // The button title may be null even when the other values are present, and it is still
        // assigned.
        actionButton?.text = emptyButtonTitle
    }

    override fun showProgress(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun hideLoading() {
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.x1, container, false)
                ?: // view creation error
                return View(activity)

        // The presenter is null here only when the system recreated the fragment without create,
        // so an injected presenter is never replaced.
        if (savedInstanceState != null && presenter == null) {
            val presenterFinalClassName = savedInstanceState.getString("presenterFinalClass")
            if (presenterFinalClassName != null) {
                val clazz = Class.forName(presenterFinalClassName)
                presenter = if (clazz == ExternalRoutesListPresenter::class.java) {
                    // The parent fragment must implement NavigationInterface, or this cast throws.
                    val navigationInterface = parentFragment as NavigationInterface
                    ExternalRoutesListPresenter(this, navigationInterface)
                } else {
                    // For any other presenter class the fragment pops itself. The presenter stays
                    // null, so restoreState below is skipped.
                    popBackStack()
                    null
                }
            }
            presenter?.restoreState(savedInstanceState)
        }

        bindViews(view)

        return view
    }

    override fun onDestroy() {
        // The receiver is unregistered in onDestroy rather than onDestroyView, so it lives as long
        // as the fragment instance.
        presenter?.unregisterReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The view references are cleared so the fragment does not hold the destroyed hierarchy;
        // onCreateView binds them again.
        recyclerView = null
        refreshLayout = null
        emptyLayout = null
        titleView = null
        subtitleView = null
        actionButton = null
        progressBar = null

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            // The class name is what onCreateView uses to decide which presenter to rebuild.
            outState.putString("presenterFinalClass", it.javaClass.name)
        }

        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // With no presenter, both comparisons with false are false. showState then gets isEmpty
        // false and null texts, so only the list is made visible.
        if (presenter?.hasTotalCount() == false) {
            loadRoutes(refreshing = false)
        } else {
            val isEmpty = presenter?.hasRoutes() == false
            val title = presenter?.emptyTitle
            val message = presenter?.emptyMessage
            val buttonTitle = presenter?.emptyButtonText

            // Passing false here means that if all texts are present, the empty-state button is
            // hidden when loaded data is shown again on start.
            showState(isEmpty, title, message, buttonTitle, false)
        }
    }

    companion object {

        /**
         * Taking a factory lets the presenter receive this fragment as its view before the
         * fragment is returned.
         */
        fun create(presenter: (RoutesListFragment) -> RoutesListPresenter): RoutesListFragment {
            val routesListFragment = RoutesListFragment()
            routesListFragment.presenter = presenter(routesListFragment)
            return routesListFragment
        }
    }
}
