/*
 * Hosts one notification list screen whose behaviour comes from a presenter chosen by list type.
 * create builds the fragment together with its presenter. After recreation from saved state,
 * onCreateView rebuilds the presenter from its stored class name and lets it restore its own
 * state. The view wires a recycler view, pull-to-refresh and a retry button to presenter loads,
 * and the presenter calls back through NotificationsListInterface to switch between list, error
 * state, progress and dialog. The push receiver follows onResume and onPause, while the refresh
 * receiver stays until onDestroy.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity.notificationList

import android.app.AlertDialog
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
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.all.AllNotificationsPresenter
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.invitations.InviteNotificationsPresenter
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.requests.RequestsNotificationsPresenter

class NotificationsListFragment : BaseFragment(), NotificationsListInterface {
    private var refreshLayout: WheelRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var errorLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var retryButton: Button? = null
    private var progressBar: ProgressBar? = null
    /**
     * Outlives the view: the view fields are cleared in onDestroyView, but the presenter stays
     * until the fragment is destroyed. It is null when the fragment was not built by create and no
     * saved class name matched.
     */
    private var presenter: NotificationsListPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Falls back to an empty view if inflation yields null, so the method still returns a
        // non-null View.
        val root = inflater.inflate(R.layout.l1, container, false) ?: return View(activity)

        // Only a recreated fragment that still has no presenter rebuilds one; a fragment made by
        // create already has it.
        if (savedInstanceState != null && presenter == null) {
            val presenterClassName = savedInstanceState.getString("presenterFinalClass")
            val presenterClass = presenterClassName?.let { Class.forName(it) }

            // Maps the stored class name back to one of the three presenters. Any other or missing
            // name leaves presenter null, so the list gets no adapter and loads do nothing.
            presenter = when (presenterClass) {
                AllNotificationsPresenter::class.java -> {
                    // Requires the parent fragment to implement both NavigationInterface and
                    // ScrollInterface; otherwise the cast throws.
                    val home = parentFragment as NavigationInterface
                    val bar = parentFragment as ScrollInterface
                    AllNotificationsPresenter(this, home, bar)
                }
                InviteNotificationsPresenter::class.java -> {
                    val home = parentFragment as NavigationInterface
                    val bar = parentFragment as ScrollInterface
                    InviteNotificationsPresenter(this, home, bar)
                }
                RequestsNotificationsPresenter::class.java -> {
                    val home = parentFragment as NavigationInterface
                    val bar = parentFragment as ScrollInterface
                    RequestsNotificationsPresenter(this, home, bar)
                }
                else -> null
            }

            // Runs before initControls so that the restored presenter's adapter is attached to the
            // list.
            presenter?.restoreState(savedInstanceState)
        }

        initControls(root)

        return root
    }

    override fun onDestroy() {
        // The refresh receiver lives for the whole fragment, unlike the push receiver, which is
        // paired with onResume and onPause.
        presenter?.unregisterRefreshReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Drops view references so the destroyed view hierarchy is not held while the fragment and
        // its presenter stay alive.
        refreshLayout = null
        recyclerView = null
        errorLayout = null
        titleView = null
        messageView = null
        retryButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        presenter?.unregisterPushReceiver()
    }


    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
        // Reports the current scroll offset on return, or 0 when there is no list, so
        // scroll-driven state matches the list without waiting for a scroll.
        presenter?.onScrolled(recyclerView?.computeVerticalScrollOffset() ?: 0)
        presenter?.registerPushReceiver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            // Stores the concrete presenter class so onCreateView can rebuild the same type.
            outState.putString("presenterFinalClass", it.javaClass.name)
        }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Loads only when the presenter reports no loadable items. With no presenter, null ==
        // false is false, so the progress bar is just hidden.
        if (presenter?.hasLoadableItems() == false) {
            loadNotifications()
        } else {
            progressBar?.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The only path that sets a presenter on a new fragment. The presenter gets this fragment
         * plus the caller's navigation and scroll interfaces, and the scroll interface may be
         * null.
         */
        fun create(
            notificationsListType: NotificationsListType,
            containerInterface: NavigationInterface,
            scrollInterface: ScrollInterface?,
        ): NotificationsListFragment {
            val fragment = NotificationsListFragment()
            // Create presenter based on type
            fragment.presenter = when (notificationsListType) {
                NotificationsListType.ALL -> AllNotificationsPresenter(
                    fragment,
                    containerInterface,
                    scrollInterface,
                )
                NotificationsListType.INVITES -> InviteNotificationsPresenter(
                    fragment,
                    containerInterface,
                    scrollInterface,
                )
                NotificationsListType.REQUESTS -> RequestsNotificationsPresenter(
                    fragment,
                    containerInterface,
                    scrollInterface,
                )
            }

            return fragment
        }
    }

    private fun initControls(root: View) {
        refreshLayout = root.findViewById(R.id.wc)
        recyclerView = root.findViewById(R.id.X9)
        errorLayout = root.findViewById(R.id.f4)
        titleView = root.findViewById(R.id.j4)
        messageView = root.findViewById(R.id.h4)
        retryButton = root.findViewById(R.id.Ic)
        progressBar = root.findViewById(R.id.b6)

        applyTypefaces()
        setupRecyclerView(root)

        // Retry goes through presenter.refresh, while pull-to-refresh calls loadNotifications with
        // forceRefresh true.
        retryButton?.setOnClickListener {
            presenter?.refresh()
        }

        refreshLayout?.setOnRefreshListener {
            loadNotifications(true)
        }
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamLightTypeface
        messageView?.typeface = JOINApplication.gothamMediumTypeface
        retryButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun setupRecyclerView(root: View) {
        val layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Looks up the same view as recyclerView. The adapter is whatever the presenter holds at
        // this point, or null without a presenter.
        root.findViewById<RecyclerView>(R.id.X9).apply {
            this.layoutManager = layoutManager
            adapter = presenter?.adapter
            setHasFixedSize(true)
            // A null item animator turns off animations for item changes.
            setItemAnimator(null)
            addOnScrollListener(scrollListener)
        }
    }

    /**
     * Initialised during construction, before any onCreateView, so it is ready when
     * setupRecyclerView attaches it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val totalItems = recyclerView.layoutManager?.itemCount ?: 0
            // The cast holds because setupRecyclerView always installs a LinearLayoutManager.
            val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager)
                .findLastVisibleItemPosition()

            presenter?.onScrolled(recyclerView.computeVerticalScrollOffset())

            // Triggers on reaching the last item. With 20 items, a last visible position of 19
            // gives 19 >= 19 and loads; an empty list gives -1 >= -1 and loads too. It fires on
            // every scroll event while at the end, so repeated load calls reach the presenter.
            if (lastVisibleItem >= totalItems - 1) {
                loadNotifications()
            }
        }
    }

    /**
     * forceRefresh is false for start and scroll-end loads and true for pull-to-refresh.
     */
    fun loadNotifications(forceRefresh: Boolean = false) {
        presenter?.loadNotifications(forceRefresh)
    }

    override fun showState(
        error: Boolean,
        title: String?,
        subtitle: String?,
        smallRetry: Boolean?,
    ) {
        // The error layout and the list are never visible together, and the progress bar is always
        // hidden.
        errorLayout?.visibility = if (error) View.VISIBLE else View.GONE
        refreshLayout?.visibility = if (error) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE

        // Texts and the retry button update only when all three values are given. Otherwise only
        // visibility changes and the previous texts remain.
        if (title != null && subtitle != null && smallRetry != null) {
            titleView?.text = title
            messageView?.text = subtitle
            retryButton?.visibility = if (smallRetry) View.VISIBLE else View.GONE
        }
    }

    override fun showErrorDialog(message: String?) {
        // Does nothing when the fragment is not attached to an activity.
        val activity = activity ?: return
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setTitle(R.string.y)

        // A null message falls back to the R.string.A resource.
        val errorMessage = message ?: JOINApplication.appContext.getString(R.string.A)
        dialogBuilder.setMessage(errorMessage)
        dialogBuilder.setCancelable(true)
        // With a null listener, the button only dismisses the dialog.
        dialogBuilder.setPositiveButton(R.string.M0, null)
        dialogBuilder.create().show()
    }

    override fun showProgress(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun hideLoading() {
        // Stops both the pull-to-refresh indicator and the progress bar, whichever one the load
        // started.
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }
}
