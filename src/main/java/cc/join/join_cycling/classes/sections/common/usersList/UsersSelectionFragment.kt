/*
 * Hosts a user-picking list whose behavior comes from the UsersSelectionPresenter set at creation:
 * the fragment owns the views, and the presenter owns the data, adapter, selection and paging.
 * Factory methods attach a presenter before any view exists. After recreation, onCreateView
 * rebuilds the presenter from the saved class name and restores its state. bindViews then wires
 * each button, the refresh gesture and the scroll listener back to the presenter. The presenter
 * calls the UsersSelectionListInterface methods here to switch loading, error and confirm-button
 * state. onStart either loads the first page or, when a total is already known, just shows the
 * content.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.sections.groups.participants.AddRideLeadersPresenter
import cc.join.join_cycling.classes.sections.chats.chatParticipants.AddChatParticipantsFinishInterface
import cc.join.join_cycling.classes.sections.chats.chatParticipants.ChatParticipantsSelectionPresenter
import cc.join.join_cycling.classes.sections.common.usersSelection.following.UsersSelectionFollowingPresenter

class UsersSelectionFragment : BaseFragment(), UsersSelectionListInterface {
    companion object {
        /**
         * Every type value falls into the single else branch, so this always builds an
         * AddRideLeadersPresenter and passes the type on to it.
         */
        fun newInstance(type:Int, containerInterface: UsersSelectionContainerInterface?): UsersSelectionFragment {
            val usersSelectionFragment = UsersSelectionFragment()
            usersSelectionFragment.presenter = when(type){
                else -> {
                    AddRideLeadersPresenter(usersSelectionFragment, containerInterface, type)
                }
            }
            return usersSelectionFragment
        }

        /**
         * Same pattern as newInstance, but backed by UsersSelectionFollowingPresenter; the
         * container interface is handed straight to that presenter.
         */
        fun newFollowingInstance(containerInterface: UsersSelectionContainerInterface?): UsersSelectionFragment {
            val usersSelectionFragment = UsersSelectionFragment()
            usersSelectionFragment.presenter =
                UsersSelectionFollowingPresenter(usersSelectionFragment, containerInterface, true)
            return usersSelectionFragment
        }

        /**
         * Backs the list with a ChatParticipantsSelectionPresenter for the given chat id; the
         * finish interface goes to that presenter instead of a container.
         */
        fun newChatParticipantsInstance(chatId: Int, finishInterface: AddChatParticipantsFinishInterface?): UsersSelectionFragment {
            val usersSelectionFragment = UsersSelectionFragment()
            usersSelectionFragment.presenter =
                ChatParticipantsSelectionPresenter(usersSelectionFragment, finishInterface, chatId, null, true)
            return usersSelectionFragment
        }
    }

    /* Views */
    private var backButton: ImageButton? = null
    private var actionButton: Button? = null
    private var titleView: TextView? = null
    private var confirmButton: Button? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var errorLayout: RelativeLayout? = null
    private var errorTitleView: TextView? = null
    private var errorMessageView: TextView? = null
    private var contentView: View? = null
    private var errorButton: Button? = null
    private var progressBar: ProgressBar? = null

    /* Presenter */
    private var presenter: UsersSelectionPresenter? = null

    //Scroll listener
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Fires on every scroll step. presenter.loadUsers returns early while a page is loading or
        // once all users are present, so repeated triggers near the bottom only cost a hideLoading
        // call.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Index of the last adapter item. With 20 items this is 19, so the next page is
            // requested once row 19 is on screen.
            val lastVisibleItem = (recyclerView.layoutManager?.itemCount ?: 0) - 1
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findLastVisibleItemPosition() >= lastVisibleItem) {
                loadUsers(false)
            }
        }
    }

    /**
     * Attaches the presenter's adapter, so the presenter must already be set. The adapter lives on
     * in the presenter and is detached again in onDestroyView.
     */
    private fun setupRecyclerView(view: View) {
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this.activity)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        val recyclerView = view.findViewById<RecyclerView>(R.id.Qg)

        // Apply the layout manager we just created
        recyclerView?.layoutManager = layoutManager

        // Apply the adapter to the recyclerview
        recyclerView?.adapter = presenter?.adapter

        // Animations are turned off, so footer inserts, footer removals and row refreshes show at
        // once.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamMediumTypeface
        confirmButton?.typeface = JOINApplication.gothamMediumTypeface
        errorButton?.typeface = JOINApplication.gothamMediumTypeface

        // Error Layout
        errorTitleView?.typeface = JOINApplication.gothamBoldTypeface
        errorMessageView?.typeface = JOINApplication.gothamBookTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun loadUsers(reset: Boolean) {
        presenter?.loadUsers(reset)
    }

    /**
     * The order matters here. The title, the button texts and the adapter all come from the
     * presenter, which is why onCreateView restores the presenter before calling this.
     */
    private fun bindViews(rootView: View) {
        backButton = rootView.findViewById(R.id.j0)
        actionButton = rootView.findViewById(R.id.Qf)
        titleView = rootView.findViewById(R.id.If)
        confirmButton = rootView.findViewById(R.id.f)
        refreshLayout = rootView.findViewById(R.id.wc)
        errorLayout = rootView.findViewById(R.id.f4)
        errorTitleView = rootView.findViewById(R.id.j4)
        errorMessageView = rootView.findViewById(R.id.h4)
        contentView = rootView.findViewById(R.id.Rf)
        errorButton = rootView.findViewById(R.id.X3)
        progressBar = rootView.findViewById(R.id.b6)

        applyTypefaces()
        titleView?.text = presenter?.title
        // Starts disabled. The onSelectionCountChanged call at the end replaces this with the real
        // state, which can be non-zero after a restore.
        confirmButton?.isEnabled = false
        confirmButton?.text = presenter?.defaultText

        setupRecyclerView(rootView)

        // The error screen's button goes to onLoadMore, whose base version shows the progress bar
        // and reloads from page one.
        errorButton?.setOnClickListener {
            presenter?.onLoadMore()
        }
        // Pull-to-refresh resets paging; the presenter clears the current selection once the
        // response arrives.
        refreshLayout?.setOnRefreshListener {
            loadUsers(true)
        }
        backButton?.setOnClickListener {
            presenter?.onBackPressed()
        }
        actionButton?.setOnClickListener {
            presenter?.onActionClicked()
        }
        confirmButton?.setOnClickListener {
            presenter?.onConfirm()
        }

        // A hidden back button is removed from the layout, while a hidden action button stays
        // INVISIBLE and keeps its space.
        backButton?.visibility = if(presenter?.isBackVisible?:false) View.VISIBLE else View.GONE
        actionButton?.visibility = if(presenter?.isActionVisible?:false) View.VISIBLE else View.INVISIBLE
        onSelectionCountChanged(presenter?.selectedCount?:0)
    }

    /**
     * With 0 selected, the button is disabled and shows defaultText; with 3 selected, it is
     * enabled and shows selectedText.
     */
    override fun onSelectionCountChanged(count:Int) {
        confirmButton?.isEnabled = count > 0
        confirmButton?.text =
            if (count > 0) presenter?.selectedText
            else presenter?.defaultText
    }

    /**
     * Switches between the error layout and the list, and always hides the progress bar. Texts and
     * the error button change only when the title, message and button flag are all given; onStart
     * passes nulls so it can show the list again without touching the old texts.
     */
    override fun showErrorState(showError:Boolean, errorTitle:String?, errorMessage:String?, showErrorButton:Boolean?, errorButtonText:String?) {
        errorLayout?.visibility = if (showError) View.VISIBLE else View.GONE
        contentView?.visibility = if (showError) View.GONE else View.VISIBLE
        refreshLayout?.visibility = if (showError) View.GONE else View.VISIBLE
        confirmButton?.visibility = if (showError) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE

        if(errorTitle != null && errorMessage != null && showErrorButton != null){
            errorTitleView?.text = errorTitle
            errorMessageView?.text = errorMessage
            errorButton?.visibility = if (showErrorButton) View.VISIBLE else View.GONE
            errorButton?.text = errorButtonText
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity. A null message falls back to a
     * generic app string, and the positive button only dismisses the dialog.
     */
    override fun showErrorDialog(message: String?) {
        activity?.let {
            val builder: AlertDialog.Builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.y)
            builder.setMessage(message?: JOINApplication.appContext.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(
                    R.string.M0, null
            )

            val dialog: Dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Drives only the progress bar; hideLoading also stops the pull-to-refresh spinner.
     */
    override fun setLoading(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun hideLoading() {
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }

    // Default methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflation gives null, an empty View is returned and no binding happens.
        val rootView = inflater.inflate(R.layout.M1, container, false)
                ?: return View(this.activity)


        // After recreation from saved state the presenter is rebuilt here from the class name
        // stored in onSaveInstanceState. The following list gets its host activity back as its
        // container; the ride leaders and chat participants lists get no listener, so their
        // container or finish callbacks are skipped from then on. It must happen before bindViews.
        if (savedInstanceState != null && presenter == null) {
            presenter = when (savedInstanceState.getString("presenterFinalClass")) {
                UsersSelectionFollowingPresenter::class.java.name ->
                    UsersSelectionFollowingPresenter(this, activity as? UsersSelectionContainerInterface)
                ChatParticipantsSelectionPresenter::class.java.name ->
                    ChatParticipantsSelectionPresenter(this, null, null, null)
                else -> AddRideLeadersPresenter(this, null)
            }
            presenter?.restoreState(savedInstanceState)
        }

        bindViews(rootView)

        return rootView
    }

    override fun onDestroyView() {
        // Setting the adapter to null unhooks the RecyclerView from an adapter that lives on in
        // the presenter. After that, every view reference is dropped.
        view?.findViewById<RecyclerView>(R.id.Qg)?.adapter = null
        this.backButton = null
        this.actionButton = null
        this.titleView = null
        this.confirmButton = null
        this.refreshLayout = null
        this.errorLayout = null
        this.errorTitleView = null
        this.errorMessageView = null
        this.contentView = null
        this.errorButton = null
        this.progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Requests a light status bar each time the fragment resumes.
        updateStatusBarAppearance(isLight = true)
    }

    /**
     * Uses the presenter's isBackAllowed, which is true unless a subclass overrides it; with no
     * presenter, this returns false.
     */
    override fun handleBackPress(): Boolean {
        return presenter?.isBackAllowed?:false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.let {
            // onCreateView reads this name back to rebuild the same kind of presenter.
            outState.putString("presenterFinalClass", it.javaClass.name)
        }
        // Saves the presenter's total, selection and loaded users next to its class name, so
        // onCreateView can read both back.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * A known total, either from a finished load or a restored bundle, means the list is already
     * filled, so only the content is shown; otherwise the first page is fetched.
     */
    override fun onStart() {
        super.onStart()

        if (presenter?.hasTotalUsers() == true) {
            showErrorState(false, null,null,null,null)
        } else {
            loadUsers(false)
        }
    }
}
