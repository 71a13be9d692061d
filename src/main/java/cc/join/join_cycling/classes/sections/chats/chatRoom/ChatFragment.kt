/*
 * Shows one chat room and hands all chat logic to a ChatPresenter, while implementing
 * ChatInterface so the presenter can drive the view back. The presenter is attached by the
 * companion factories, or after recreation is rebuilt in onCreateView from the class name stored
 * in onSaveInstanceState and then given its saved state. onResume hides navigation, unregisters
 * push receivers and either loads older messages (when none are held) or starts observing; onPause
 * reverses that by stopping observation, hiding the keyboard and registering push receivers. View
 * references are dropped in onDestroyView, so every view access goes through safe calls. Typing in
 * the input drives the send button, the typing state and the enlarged emoji text size.
 */
package cc.join.join_cycling.classes.sections.chats.chatRoom

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cc.join.features.base.BaseFragment
import cc.join.features.base.setNavigationHidden
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout
import cc.join.join_cycling.classes.extensions.containsOnlyEmojis
import cc.join.join_cycling.classes.extensions.emojiCount
import cc.join.join_cycling.classes.models.chats.GroupChat
import cc.join.join_cycling.classes.models.chats.IndividualChat
import cc.join.join_cycling.classes.models.chats.MultipersonChat
import cc.join.join_cycling.classes.models.chats.RideChat
import cc.join.join_cycling.classes.sections.chats.chatRoom.individualChat.IndividualChatPresenter
import cc.join.join_cycling.classes.sections.chats.chatRoom.multipersonChat.MultipersonChatPresenter
import cc.join.join_cycling.classes.sections.chats.chatRoom.rideChat.GroupChatPresenter
import cc.join.join_cycling.classes.sections.chats.chatRoom.rideChat.RideChatPresenter

import com.google.android.material.bottomsheet.BottomSheetDialog

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

class ChatFragment : BaseFragment(), ChatInterface {

    private var messageInput: AppCompatEditText? = null
    private var sendButton: ShadeImageButton? = null
    private var actionButton: ImageButton? = null
    private var bottomSheet: BottomSheetDialog? = null

    /**
     * Set only by showError and cleared by that dialog's dismiss listener; while true, the scroll
     * listener does not trigger loading older messages.
     */
    private var dialogShowing: Boolean = false

    /**
     * Null until a factory sets it or onCreateView rebuilds it; every call uses ?. so a missing
     * presenter turns each action into a no-op.
     */
    private var presenter: ChatPresenter? = null

    /**
     * Last visible adapter position, recorded while scrolling; scrollToBottom compares it with the
     * item count to decide whether the user is at the bottom, and restoreScrollPosition scrolls
     * back to it.
     */
    private var scrollPosition: Int = 0
    private var titleView: TextView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View?

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chat, container, false)
        if (rootView == null) {
            return View(activity)
        }

        // Load presenter
        if (savedInstanceState != null && presenter == null) {
            val presenterClassName = savedInstanceState.getString("presenterFinalClass")

            if (presenterClassName != null) {
                val presenterClass = Class.forName(presenterClassName)

                // Matches the saved class against the four known presenters; a name matching none
                // leaves presenter null, so restoreState below is skipped.
                when (presenterClass) {
                    RideChatPresenter::class.java -> {
                        presenter = RideChatPresenter(this)
                    }
                    IndividualChatPresenter::class.java -> {
                        presenter = IndividualChatPresenter(this)
                    }
                    MultipersonChatPresenter::class.java -> {
                        presenter = MultipersonChatPresenter(this)
                    }
                    GroupChatPresenter::class.java -> {
                        presenter = GroupChatPresenter(this)
                    }
                }
            }

            // Runs before bindViews because setupRecyclerView takes the presenter's adapter and
            // refreshHeader reads its title and icon.
            presenter?.restoreState(savedInstanceState)
        }

        // Bind views
        bindViews(rootView)

        return rootView
    }

    override fun onDestroy() {
        // The keyboard receiver is kept until the fragment itself is destroyed, not just its view,
        // and so are the push receivers registered in onPause.
        presenter?.unregisterKeyboardReceiver()
        presenter?.unregisterPushReceivers()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Called while the views still exist, before they are released below.
        presenter?.broadcastPendingNewMessage()

        // Releasing the view references lets the old hierarchy be collected while the fragment
        // instance itself stays alive; the ?. calls elsewhere then do nothing until onCreateView
        // binds new views.
        titleView = null
        swipeRefresh = null
        recyclerView = null
        progressBar = null
        messageInput = null
        sendButton = null
        actionButton = null
        bottomSheet = null

        super.onDestroyView()
    }

    /**
     * Push receivers are registered only while paused and unregistered again in onResume or
     * onDestroy, so they are active only while this chat is off screen.
     */
    override fun onPause() {
        super.onPause()

        // Undoes the ADJUST_RESIZE set in onResume once this chat is no longer in front.
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        presenter?.stopObserving()

        // Hide keyboard
        hideKeyboard()

        // Register push notifications
        presenter?.registerPushReceivers()
    }

    override fun onResume() {
        super.onResume()
        setNavigationHidden(this, true)
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input and list stay
        // visible above it.
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Unregister push notifications
        presenter?.unregisterPushReceivers()

        // Load messages
        if (presenter?.hasMessages() == false) {
            presenter?.loadOlderMessages()
        } else {
            progressBar?.visibility = View.GONE
            presenter?.startObserving()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (presenter != null) {
            // The class name is what onCreateView uses to choose which presenter to construct
            // after recreation.
            outState.putString("presenterFinalClass", presenter!!.javaClass.name)
        }
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // -----------------------------------
    // region Views
    // -----------------------------------

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Loads older messages when the first item is visible and the user is still scrolling up
        // (dy below 0), unless an error dialog is showing.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Scroll up to load older messages
            if ((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0
                && dy < 0 && !dialogShowing) {
                loadMessages()
            }

            // Only real movement updates the position, so a zero-distance callback leaves the
            // recorded value unchanged.
            if (dy != 0) {
                scrollPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
        }
    }

    private val editTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(string: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Example: two emojis give a count of 2 and only emojis, so the input grows to 45f; text
        // such as "hi" plus an emoji falls back to 14f, and blank text always gets the normal
        // size.
        override fun onTextChanged(string: CharSequence, i: Int, i1: Int, i2: Int) {
            // Emoji-only messages of up to three emojis are shown enlarged
            if (string.toString().emojiCount() <= 3 && string.toString().containsOnlyEmojis() && !string.isBlank()) {
                messageInput?.textSize = 45f
            } else {
                messageInput?.textSize = 14f
            }
        }

        override fun afterTextChanged(string: Editable) {
            // The send button shows only for non-empty text. The user shows as typing while a
            // draft exists and stops when the input is cleared.
            sendButton?.visibility = if (string.isEmpty()) View.INVISIBLE else View.VISIBLE
            presenter?.setTyping(string.isNotEmpty())

            // Not forced, so the list only follows the input when the user was already at the
            // bottom.
            scrollToBottom(false)
        }
    }

    /**
     * Needs the presenter already set, since the adapter comes from it; the item animator is
     * removed so updated rows are not animated.
     */
    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = presenter?.getAdapter()
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null
        recyclerView?.addOnScrollListener(scrollListener)
    }

    private fun setupFonts(fragmentView: View) {
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        messageInput?.typeface = JOINApplication.gothamBookTypeface
        (fragmentView.findViewById<View>(R.id.chat_header_label) as TextView).typeface = JOINApplication.gothamBoldTypeface
    }

    private fun loadMessages() {
        presenter?.loadOlderMessages()
    }

    private fun bindViews(fragmentView: View) {
        titleView = fragmentView.findViewById<View>(R.id.chat_title) as TextView?
        swipeRefresh = fragmentView.findViewById<View>(R.id.chat_swipe_refresh) as SwipeRefreshLayout?
        recyclerView = fragmentView.findViewById<View>(R.id.chat_recycler_view) as RecyclerView?
        progressBar = fragmentView.findViewById<View>(R.id.chat_progress_bar) as ProgressBar?
        messageInput = fragmentView.findViewById<View>(R.id.chat_message_input) as AppCompatEditText?
        sendButton = fragmentView.findViewById<View>(R.id.chat_send_button) as ShadeImageButton?
        actionButton = fragmentView.findViewById<View>(R.id.chat_subscribe_button) as ImageButton?

        // Setup subviews
        setupFonts(fragmentView)

        // Setup views
        setupRecyclerView()

        // Blurs the content of the root layout behind the blur view with a radius of 20.
        fragmentView.findViewById<BlurView>(R.id.chat_blur_view)
            .setupWith(fragmentView.findViewById<RelativeLayout>(R.id.chat_root_layout))
            .setBlurAlgorithm(RenderScriptBlur(JOINApplication.appContext))
            .setBlurRadius(20f)

        swipeRefresh?.setOnRefreshListener { onRefresh() }

        // Attach view
        val attachButton = fragmentView.findViewById<View>(R.id.chat_attach_button) as ImageButton?
        attachButton?.setOnClickListener { onAttachClicked() }

        // Message
        messageInput?.addTextChangedListener(editTextWatcher)
        // A field initialised when the fragment is constructed, so it exists by the time
        // onCreateView calls bindViews.
        sendButton?.setOnClickListener(sendClickListener)
        actionButton?.setOnClickListener { onActionButtonClicked() }

        (fragmentView.findViewById<View>(R.id.chat_header) as ShadeRelativeLayout).setOnClickListener {
            onHeaderClicked()
        }

        refreshHeader()
    }

    /**
     * Clearing the text fires the watcher with empty text, which also hides the send button and
     * sets typing to false; making the input non-focusable keeps the keyboard from returning until
     * focusInput or onCancelSend restores it.
     */
    private val sendClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Send message
            presenter?.let { it.sendMessage(messageInput?.text?.toString()) }

            // Clear and unfocus input
            messageInput?.setText(null)
            messageInput?.clearFocus()
            messageInput?.isFocusableInTouchMode = false
            sendButton?.visibility = View.INVISIBLE
        }
    }

    private fun onRefresh() {
        presenter?.loadOlderMessages()
    }

    private fun hideKeyboard(): Boolean {
        // Hides the soft keyboard attached to the input's window; returns whether the input method
        // reported hiding it.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.hideSoftInputFromWindow(messageInput?.windowToken, 0)
    }

    private fun onAttachClicked() {
        presenter?.navigateBack()
    }

    private fun onActionButtonClicked() {
        presenter?.onSubscribeClick()
    }

    private fun onHeaderClicked() {
        presenter?.onHeaderClicked()
    }

    /**
     * Cancelling a resend makes the input editable again and clears the typing state.
     */
    private fun onCancelSend(dialog: DialogInterface, which: Int) {
        messageInput?.isFocusableInTouchMode = true
        messageInput?.requestFocus()
        sendButton?.isEnabled = true

        presenter?.setTyping(false)
    }

    /**
     * Resends whatever text is still in the input.
     */
    private fun onConfirmSend(dialog: DialogInterface, which: Int) {
        presenter?.let {
            it.sendMessage(messageInput?.text.toString())
        }
    }

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        dialogShowing = false
    }

    private fun showGroup(group: ViewGroup?) {
        group?.visibility = View.VISIBLE
    }

    // endregion

    // -----------------------------------
    // region Interface
    // -----------------------------------


    override fun refreshHeader() {
        titleView?.text = presenter?.title
        // A null icon from a missing presenter becomes resource id 0.
        actionButton?.setImageResource(presenter?.getSubscribeIcon() ?: 0)
    }

    /**
     * A null message falls back to the generic error text; the flag is set after showing so scroll
     * loading pauses until the dialog is dismissed.
     */
    override fun showError(message: String?) {
        if (activity != null) {
            val alertBuilder = AlertDialog.Builder(activity!!)

            alertBuilder.setTitle(R.string.error_title)
            alertBuilder.setMessage(
                message ?: JOINApplication.appContext.getString(R.string.error_generic_message)
            )
            alertBuilder.setCancelable(true)
            alertBuilder.setPositiveButton(R.string.ok, null)
            alertBuilder.setOnDismissListener { onDialogDismissed(it) }
            alertBuilder.create().show()

            dialogShowing = true
        }
    }

    override fun setContentVisible(visible: Boolean) {
        progressBar?.visibility = View.GONE

        if (visible) {
            showGroup(if (visible) recyclerView else swipeRefresh)
        }
    }

    override fun scrollToBottom(force: Boolean) {
        // Falls back to 1 item when there is no list or adapter. Example: with 20 items the
        // threshold is 18, so only a recorded position of 19 scrolls to index 19 without force,
        // and the position is then updated to 19.
        val adapterCount = if (recyclerView != null && recyclerView?.adapter != null) {
            recyclerView?.adapter?.itemCount ?: 1
        } else 1
        if (scrollPosition > adapterCount - 2 || force) {
            recyclerView?.smoothScrollToPosition(adapterCount - 1)
            scrollPosition = adapterCount - 1
        }
    }

    override fun showResendDialog() {
        if (activity != null) {
            val alertBuilder = AlertDialog.Builder(activity!!)

            alertBuilder.setTitle(R.string.chat_resend_title)
            alertBuilder.setMessage(R.string.chat_resend_message)
            alertBuilder.setCancelable(true)
            alertBuilder.setPositiveButton(R.string.chat_resend_confirm) { dialog, which -> onConfirmSend(dialog, which) }
            alertBuilder.setNegativeButton(R.string.cancel) { dialog, which -> onCancelSend(dialog, which) }
            alertBuilder.create().show()
        }
    }

    /**
     * Reverses the non-focusable state left by sending a message.
     */
    override fun focusInput() {
        messageInput?.isFocusableInTouchMode = true
        messageInput?.requestFocus()
    }

    override fun setInputText(text: String) {
        messageInput?.setText(text)
    }

    /**
     * Created once per view and reused; onDestroyView drops it, so a new view gets a new dialog
     * from the presenter.
     */
    override fun showBottomSheet() {
        if (bottomSheet == null && activity != null) {
            bottomSheet = presenter?.createSubscribeDialog(requireActivity())
        }

        bottomSheet?.show()
    }

    override fun restoreScrollPosition() {
        recyclerView?.smoothScrollToPosition(scrollPosition)
    }
    // endregion

    companion object {

        // -----------------------------------
        // region Create
        // -----------------------------------

        fun createRideChat(rideChat: RideChat): ChatFragment {
            val fragment = ChatFragment()
            fragment.presenter = RideChatPresenter(fragment, rideChat)
            return fragment
        }

        fun createIndividualChat(individualChat: IndividualChat): ChatFragment {
            val fragment = ChatFragment()
            fragment.presenter = IndividualChatPresenter(fragment, individualChat)
            return fragment
        }

        fun createMultipersonChat(multipersonChat: MultipersonChat): ChatFragment {
            val fragment = ChatFragment()
            fragment.presenter = MultipersonChatPresenter(fragment, multipersonChat)
            return fragment
        }

        fun createGroupChat(groupChat: GroupChat): ChatFragment {
            val fragment = ChatFragment()
            fragment.presenter = GroupChatPresenter(fragment, groupChat)
            return fragment
        }
    }

    // endregion
}
