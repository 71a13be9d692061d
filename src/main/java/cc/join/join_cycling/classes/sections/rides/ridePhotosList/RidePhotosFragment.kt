/*
 * Shows a pull-to-refresh, endlessly scrolling list of ride photos whose data and paging live in a
 * RidePhotosPresenter. newInstance picks the presenter for a ride, user or group id. When the
 * fragment is recreated, onCreateView rebuilds the presenter from the class name and state written
 * by onSaveInstanceState. The fragment forwards start, refresh, scroll-to-end, action and back
 * events to the presenter, which answers through RidePhotosListInterface to toggle progress, the
 * empty state and error dialogs.
 */
package cc.join.join_cycling.classes.sections.rides.ridePhotosList

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateSystemBars
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.sections.groups.photos.RidePhotosFromGroupPresenter
import cc.join.join_cycling.classes.sections.profileUser.RidePhotosFromUserPresenter
import cc.join.join_cycling.classes.sections.rides.rideDetail.RidePhotosFromRidePresenter

internal class RidePhotosFragment : BaseFragment(), RidePhotosListInterface {

    /**
     * Set only by newInstance or by the restore in onCreateView; while it is null, every presenter
     * call here is skipped.
     */
    private var presenter: RidePhotosPresenter? = null

    private var contentView: View? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var emptyLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var actionButton: Button? = null
    private var progressBar: ProgressBar? = null

    private fun setupTypefaces(view: View) {

        val headingView = view.findViewById<TextView>(R.id.headerTitle)
        headingView?.typeface = JOINApplication.gothamBoldTypeface
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        messageView?.typeface = JOINApplication.gothamBookTypeface
        actionButton?.typeface = JOINApplication.gothamBoldTypeface

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_ride_photos, container, false)

        // If inflation gives nothing, a blank view is returned and no views are wired.
        if (view == null) {
            return View(activity)
        } else {

            // A system-recreated fragment starts with a null presenter, so it is rebuilt from the
            // saved class name. Each branch builds it without an id and lets restoreState fill its
            // state. A name matching none of the three classes leaves the presenter null.
            if (savedInstanceState != null && presenter == null) {
                savedInstanceState.getString("presenterFinalClass")?.let {
                    when (Class.forName(it)) {
                        RidePhotosFromRidePresenter::class.java -> {
                            presenter = RidePhotosFromRidePresenter(this, null)
                            presenter?.restoreState(savedInstanceState)
                        }
                        RidePhotosFromUserPresenter::class.java -> {
                            presenter = RidePhotosFromUserPresenter(this, null)
                            presenter?.restoreState(savedInstanceState)
                        }
                        RidePhotosFromGroupPresenter::class.java -> {
                            presenter = RidePhotosFromGroupPresenter(this, null)
                            presenter?.restoreState(savedInstanceState)
                        }
                    }
                }
            }

            // This must run after the presenter is restored, because setupRecyclerView takes the
            // adapter from it.
            initViews(view)

            return view

        }

    }

    private fun loadPhotos(clean: Boolean) {

        // clean is true only for pull-to-refresh; the first load and scrolling pass false.
        presenter?.requestRidePhotos(clean)

    }

    override fun onStart() {
        super.onStart()

        // A null presenter makes this comparison false, so the spinner is simply hidden. When
        // photos already exist, no request is made either.
        if (presenter?.hasPhotos() == false) {
            loadPhotos(false)
        } else {
            progressBar?.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        updateSystemBars(true)
    }

    override fun onDestroy() {
        // The presenter is released only when the fragment itself is destroyed, not with its view,
        // so it survives view recreation.
        presenter?.unregister()
        super.onDestroy()
    }

    override fun onDestroyView() {

        // Cleared so the fragment keeps no references to a destroyed view hierarchy. Any callback
        // arriving afterwards hits the null-safe calls and does nothing.
        contentView = null
        refreshLayout = null
        emptyLayout = null
        titleView = null
        messageView = null
        actionButton = null
        progressBar = null

        super.onDestroyView()

    }

    private fun initViews(view: View) {

        contentView = view.findViewById(R.id.contentLayout)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        emptyLayout = view.findViewById(R.id.emptyLayout)
        titleView = view.findViewById(R.id.emptyTitle)
        messageView = view.findViewById(R.id.emptyMessage)
        actionButton = view.findViewById(R.id.actionButton)
        progressBar = view.findViewById(R.id.progressBar)

        // Runs after the fields above are assigned, since setupTypefaces styles them.
        setupTypefaces(view)

        setupRecyclerView(view)

        actionButton?.setOnClickListener {
            onActionClick(it)
        }

        refreshLayout?.setOnRefreshListener {
            onRefreshTriggered()
        }

        // The back button goes through onFilterClick, which asks the presenter to dismiss.
        val backButton = view.findViewById<ImageButton>(R.id.backButton)
        backButton?.setOnClickListener {
            onFilterClick(it)
        }

    }

    override fun showError(errorMsg: String?) {

        activity?.let {
            val alertDialogBuilder = AlertDialog.Builder(it)
            alertDialogBuilder.setTitle(R.string.error_title)
            // A null message falls back to the generic error text.
            alertDialogBuilder.setMessage(errorMsg
                    ?: JOINApplication.getAppContext().getString(R.string.generic_error))
            alertDialogBuilder.setCancelable(true)

            alertDialogBuilder.setPositiveButton(R.string.ok, null)

            // Create alert dialog
            val alertDialog = alertDialogBuilder.create()

            // Show it
            alertDialog.show()

        }

    }

    override fun showProgress(show: Boolean) {

        progressBar?.visibility = if (show) View.VISIBLE else View.GONE

    }

    override fun hideLoading() {

        refreshLayout?.isRefreshing = false

        progressBar?.visibility = View.GONE

    }

    override fun showContent(showEmptyScreen: Boolean, title: String?, message: String?, showAction: Boolean?) {

        emptyLayout?.visibility = if (showEmptyScreen) View.VISIBLE else View.GONE
        contentView?.visibility = if (showEmptyScreen) View.GONE else View.VISIBLE
        refreshLayout?.visibility = if (showEmptyScreen) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE

        // Texts and the action button change only when all three values are given; otherwise the
        // empty layout keeps whatever it showed before.
        if (title != null && message != null && showAction != null) {
            titleView?.text = title
            messageView?.text = message
            actionButton?.visibility = if (showAction) View.VISIBLE else View.GONE
        }

    }

    private fun setupRecyclerView(v: View) {

        val mLinearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(this.activity)
        mLinearLayoutManager.orientation = androidx.recyclerview.widget.RecyclerView.VERTICAL

        val recyclerView = v.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = mLinearLayoutManager

        // The adapter is owned by the presenter; without a presenter the list has no adapter and
        // shows nothing.
        recyclerView?.adapter = presenter?.adapter

        recyclerView?.setHasFixedSize(true)

        // Item animations are turned off for this list.
        recyclerView?.itemAnimator = null

        recyclerView?.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // onScrolled fires repeatedly while the end stays visible, so loadPhotos(false)
                // can be called several times in a row.
                val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0

                (recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).let {

                    // With 20 items, a last visible index of 19 satisfies 19 >= 19 and requests
                    // the next page. With 0 items and no visible row, -1 >= -1 also triggers a
                    // load.
                    if (it.findLastVisibleItemPosition() >= (totalItemCount - 1)) {
                        loadPhotos(false)
                    }
                }

            }
        })

    }

    private fun onRefreshTriggered() {

        loadPhotos(true)

    }

    private fun onActionClick(v: View) {

        presenter?.refresh()

    }

    private fun onFilterClick(v: View) {

        presenter?.dismiss()

    }

    override fun onSaveInstanceState(outState: Bundle) {

        presenter?.let {
            // The class name is written first so onCreateView can choose which presenter to
            // rebuild. saveState then adds the presenter's own keys to the same bundle.
            outState.putString("presenterFinalClass", it.javaClass.name)
        }

        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)

    }

    companion object {
        /**
         * This is the only path that gives the presenter an id; the id and type are not put into
         * fragment arguments.
         */
        fun newInstance(type: RidePhotosListType, id: Int): RidePhotosFragment {
            val fragment = RidePhotosFragment()
            fragment.presenter = when (type) {
                RidePhotosListType.FROM_RIDE -> RidePhotosFromRidePresenter(fragment, id)
                RidePhotosListType.FROM_USER -> RidePhotosFromUserPresenter(fragment, id)
                RidePhotosListType.FROM_GROUP -> RidePhotosFromGroupPresenter(fragment, id)
            }
            return fragment
        }
    }

}
