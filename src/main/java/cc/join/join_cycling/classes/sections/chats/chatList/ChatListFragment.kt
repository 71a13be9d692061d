/*
 * Shows chats in a RecyclerView with pull-to-refresh, an empty-state panel, a progress bar and
 * swipe-left to archive. Loading and navigation are delegated to ChatListPresenter, which also
 * supplies the adapter. The presenter is created in newInstance, or in onCreateView from the saved
 * bundle when the system recreates the fragment. View references are set in bindViews and cleared
 * in onDestroyView, and isViewReady reports whether they are currently bound. onStart loads chats
 * unless the presenter already holds some, and onResume asks the presenter to open a pending chat.
 */
package cc.join.join_cycling.classes.sections.chats.chatList

import android.app.Activity
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.setBottomBarVisible
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout
import cc.join.join_cycling.classes.extensions.smoothScrollToTop
import cc.join.join_cycling.classes.models.chats.Chat
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface
import cc.join.join_cycling.classes.views.viewHolders.ChatViewHolder

class ChatListFragment : BaseFragment(), ChatListInterface, TabReselectedInterface {

    companion object {
        /**
         * The presenter receives this fragment before any view is inflated, so it exists when
         * onCreateView binds the adapter.
         */
        fun newInstance(): ChatListFragment {
            return ChatListFragment().also {
                it.presenter = ChatListPresenter(it)
            }
        }
    }

    private var contentView: View? = null
    private var refreshLayout: WheelRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: RelativeLayout? = null
    private var titleTextView: TextView? = null
    private var subtitleTextView: TextView? = null
    private var actionButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var rootView: View? = null

    /**
     * Stays null only if the fragment is built without newInstance and without saved state. Every
     * call through it is then skipped.
     */
    private var presenter: ChatListPresenter? = null

    // Swiping a chat to the left hands its position to the presenter; only the
    // foreground layout of the cell is moved while swiping
    private val recyclerItemTouchCallBack = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        // Dragging is disabled twice: the drag flags are zero and every move is refused.
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // adapterPosition can be NO_POSITION (-1) if the row was removed or is not laid out,
            // and the presenter receives that value unchanged.
            presenter?.archiveChat(viewHolder.adapterPosition)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Resets the translation applied to bottomLayout_ when the swipe ends or is cancelled.
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(
                (viewHolder as? ChatViewHolder)?.bottomLayout_
            )
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // super is not called, so the default translation of the whole itemView does not
            // happen. Only bottomLayout_ is drawn offset by dX.
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                c,
                recyclerView,
                (viewHolder as? ChatViewHolder)?.bottomLayout_,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }

        override fun onChildDrawOver(
            c: Canvas,
            recyclerView: RecyclerView,
            holder: RecyclerView.ViewHolder?,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(
                c,
                recyclerView,
                (holder as? ChatViewHolder)?.bottomLayout_,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }
    }

    /**
     * Must run after recyclerView is found and after the presenter exists, because the adapter is
     * read from the presenter once, here. With no presenter the list has no adapter.
     */
    private fun setupRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView?.adapter = presenter?.adapter
        // A new ItemTouchHelper is attached each time the view is created, while the callback
        // object is shared by all of them.
        ItemTouchHelper(recyclerItemTouchCallBack).attachToRecyclerView(recyclerView)
        // Fixed size tells the list that its own size does not depend on adapter content. With
        // item animations off, inserts and removals appear without animation.
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null
    }

    private fun applyTypefaces(view: View) {
        view.findViewById<TextView>(R.id.ui)?.typeface = JOINApplication.gothamBoldTypeface
        // These fields are set just before this call in bindViews, so this must run after the
        // lookups.
        titleTextView?.typeface = JOINApplication.gothamMediumTypeface
        subtitleTextView?.typeface = JOINApplication.gothamBookTypeface
        actionButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun refreshChats() {
        presenter?.loadChats()
    }

    private fun bindViews(view: View) {
        contentView = view.findViewById(R.id.Fi)
        refreshLayout = view.findViewById(R.id.Ce)
        recyclerView = view.findViewById(R.id.u1)
        emptyLayout = view.findViewById(R.id.z4)
        titleTextView = view.findViewById(R.id.D4)
        subtitleTextView = view.findViewById(R.id.B4)
        actionButton = view.findViewById(R.id.Pe)
        progressBar = view.findViewById(R.id.M6)

        applyTypefaces(view)
        setupRecyclerView()

        // Pull-to-refresh calls loadChats, while the empty-state button calls refresh. These are
        // two separate presenter paths.
        refreshLayout?.setOnRefreshListener { refreshChats() }
        actionButton?.setOnClickListener { presenter?.refresh() }
        view.findViewById<ShadeImageButton>(R.id.Sa)?.setOnClickListener {
            presenter?.openCreateChat()
        }

        // rootView is assigned last, so isViewReady becomes true only after every view is bound
        // and every listener is in place.
        rootView = view
    }

    fun openChat(chat: Chat) {
        // Only delegates to the presenter, and does nothing if there is none.
        presenter?.openChatWhenReady(chat)
    }

    override fun isViewReady(): Boolean = rootView != null

    override fun setLoading(loading: Boolean) {
        progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun hideRefreshing() {
        // Stops the pull-to-refresh spinner and hides the progress bar together.
        refreshLayout?.isRefreshing = false
        progressBar?.visibility = View.GONE
    }

    fun setupWindowInsets() {
        // Scrolls the list to the top using the activity. Nothing happens with no activity or
        // after the view is gone.
        activity?.let { activity ->
            recyclerView?.smoothScrollToTop(activity)
        }
    }

    override fun showEmptyState(visible: Boolean, title: String?, subtitle: String?, showButton: Boolean?) {
        // The empty panel and the list content show in turn, never together, and the progress bar
        // is hidden in both cases.
        emptyLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        contentView?.visibility = if (visible) View.GONE else View.VISIBLE
        refreshLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE

        // Texts and the button are updated only when all three arguments are given. Passing nulls
        // just toggles visibility and keeps the last texts, which is how onStart hides the panel.
        if (title != null && subtitle != null && showButton != null) {
            titleTextView?.text = title
            subtitleTextView?.text = subtitle
            actionButton?.visibility = if (showButton) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reselecting this tab in the bottom bar scrolls back to the first row.
     */
    override fun onTabReselected() = scrollToTop()

    override fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 11000 is forwarded. data may be null and is
        // passed on as is.
        if (requestCode == 11000 && resultCode == Activity.RESULT_OK) {
            presenter?.openChatFromIntent(data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.S0, container, false) ?: return View(activity)

        // System recreation bypasses newInstance, so the presenter is rebuilt here from the
        // bundle. This must happen before bindViews, which reads its adapter.
        if (savedInstanceState != null && presenter == null) {
            presenter = ChatListPresenter(this).also {
                it.restoreState(savedInstanceState)
            }
        }

        bindViews(view)
        return view
    }

    override fun onDestroy() {
        // Receivers are unregistered here rather than in onDestroyView, so they last as long as
        // the fragment instance, across view recreation.
        presenter?.unregisterReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Clearing every view reference makes isViewReady false and releases the old view
        // hierarchy while the fragment lives on.
        rootView = null
        contentView = null
        refreshLayout = null
        recyclerView = null
        emptyLayout = null
        titleTextView = null
        subtitleTextView = null
        actionButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment returns to the foreground, before the bottom bar is shown.
        presenter?.openPendingChat()
        setBottomBarVisible(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written before super, so it is in the bundle that onCreateView later
        // hands to restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // If chats are already held, the list is shown without reloading and the nulls keep the
        // empty-state texts as they are. Otherwise a load starts.
        if (presenter?.hasChats() == true) {
            showEmptyState(false, null, null, null)
        } else {
            refreshChats()
        }
    }
}
