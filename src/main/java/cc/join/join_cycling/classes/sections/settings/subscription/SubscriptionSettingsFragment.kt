/*
 * Shows the user's subscription status screen and passes its clicks to a
 * SubscriptionSettingsPresenter, which decides every label, color and visibility. Views are looked
 * up in onCreateView. Typefaces and click listeners are set when the presenter calls setupViews
 * from onViewCreated. onResume has the presenter redraw the screen through updateView. The
 * presenter calls back through SubscriptionSettingsInterface to build intents, show messages and
 * toggle the progress bar and button, and onDestroyView has it drop most cached view references.
 */
package cc.join.join_cycling.classes.sections.settings.subscription

import android.app.Activity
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

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity

class SubscriptionSettingsFragment : BaseFragment(),
    SubscriptionSettingsInterface {
    /**
     * Root of the inflated layout. bindClickListeners and applyTypefaces find further children
     * through it, so bindViews must set it before setupViews runs.
     */
    private var rootView: View? = null
    private var titleView: TextView? = null
    private var statusText: TextView? = null
    private var expiryText: TextView? = null
    private var actionButton: Button? = null
    private var hintText: TextView? = null
    private var footerText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var headerText: TextView? = null
    private var infoContainer: RelativeLayout? = null
    private var actionContainer: RelativeLayout? = null
    /**
     * Set by newInstance or, on recreation, by initPresenter. When neither ran it stays null and
     * every presenter call below is skipped.
     */
    private var presenter: SubscriptionSettingsPresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With the empty fallback View, bindViews finds none of the ids and every cached view
        // stays null.
        val view = inflater.inflate(R.layout.fragment_subscription_settings, container, false) ?: return View(activity)
        // Runs before bindViews, and the presenter must exist by onViewCreated, which calls
        // onViewReady.
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // The presenter calls back clearViews, which nulls the cached view references.
        presenter?.releaseView()
        super.onDestroyView()
    }

    override fun onResume() {
        // The presenter shows the loading state and redraws through updateView. After a
        // subscription was started, it also asks for the status again.
        presenter?.onResume()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This leads to setupViews, which relies on rootView already being set by bindViews in
        // onCreateView.
        presenter?.onViewReady()
    }

    override fun setupViews() {
        applyTypefaces()
        bindClickListeners()
    }

    private fun bindViews(view: View) {
        headerText = view.findViewById(R.id.page_title)
        titleView = view.findViewById(R.id.status_title)
        infoContainer = view.findViewById(R.id.status_info)
        statusText = view.findViewById(R.id.status_type)
        expiryText = view.findViewById(R.id.status_expiration)
        actionContainer = view.findViewById(R.id.action_container)
        actionButton = view.findViewById(R.id.action_button)
        hintText = view.findViewById(R.id.status_hint)
        footerText = view.findViewById(R.id.status_footer)
        progressBar = view.findViewById(R.id.progress_bar)
        rootView = view
    }

    private fun bindClickListeners() {
        rootView?.findViewById<ImageButton>(R.id.go_back_button)?.setOnClickListener {
            presenter?.onBackClick()
        }
        actionButton?.setOnClickListener {
            presenter?.onSubscribeClick()
        }
    }

    private fun applyTypefaces() {
        val bodyTypeface = JOINApplication.gothamBookTypeface
        // Only the sub_settings label gets the bold face; every other text here uses the book
        // face.
        rootView?.findViewById<TextView>(R.id.sub_settings)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.page_title)?.typeface = bodyTypeface
        rootView?.findViewById<TextView>(R.id.status_title)?.typeface = bodyTypeface
        statusText?.typeface = bodyTypeface
        expiryText?.typeface = bodyTypeface
        actionButton?.typeface = bodyTypeface
        hintText?.typeface = bodyTypeface
        footerText?.typeface = bodyTypeface
        rootView?.findViewById<TextView>(R.id.btn_sign_in)?.typeface = bodyTypeface
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // On a fresh start (null bundle) the presenter made by newInstance is kept. Only
        // recreation builds one here and hands it the saved bundle.
        savedInstanceState ?: return
        if (presenter == null) {
            presenter = SubscriptionSettingsPresenter(this)
        }
        presenter?.restoreState(savedInstanceState)
    }

    override fun createContainerIntent(): Intent? {
        // Null when the fragment has no activity, in which case the presenter opens nothing.
        return activity?.let { Intent(it, SubscriptionsContainerActivity::class.java) }
    }

    override fun setButtonEnabled(enabled: Boolean) {
        // Turned off while the presenter waits for the platform details response, and back on when
        // it answers.
        actionButton?.isClickable = enabled
    }

    override fun showLoading() {
        updateStatusBarAppearance(true)
    }

    override fun clearViews() {
        rootView = null
        titleView = null
        statusText = null
        expiryText = null
        actionContainer = null
        actionButton = null
        hintText = null
        footerText = null
        progressBar = null
    }

    override fun setProgressVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the content around it
        // does not shift.
        progressBar?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Nothing is shown when the host activity is not a BaseActivity.
     */
    override fun showMessage(message: String) {
        (activity as? BaseActivity)?.showSnackbar(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the screen the presenter opened with this request code shows the
        // success message. Cancelling, or any other request, shows nothing.
        if (requestCode == SUBSCRIPTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter?.showSubscribeResult()
        }
    }

    /**
     * Every value is read from the presenter, which checks the session on each call. Example: with
     * no active subscription the title shows the inactive text in red, the button reads subscribe
     * and is visible, the hint is visible, the info container is gone, and the status and expiry
     * texts are empty.
     */
    override fun updateView() {
        presenter?.let { currentPresenter ->
            titleView?.apply {
                text = currentPresenter.getTitle()
                setTextColor(currentPresenter.getStatusColor())
            }
            actionButton?.run {
                text = currentPresenter.getActionLabel()
                visibility = if (currentPresenter.canManageSubscription()) View.VISIBLE else View.GONE
            }
            hintText?.run {
                visibility = if (currentPresenter.isSignedOut()) View.VISIBLE else View.GONE
                text = currentPresenter.getHintText()
            }
            infoContainer?.visibility = if (currentPresenter.isSessionActive()) View.VISIBLE else View.GONE
            statusText?.text = currentPresenter.getStatusText()
            expiryText?.text = currentPresenter.getExpiryText()
            footerText?.visibility = if (currentPresenter.showFooter()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        // Request code used when opening the subscriptions screen for a result
        const val SUBSCRIPTION_REQUEST_CODE = 15555

        /**
         * The presenter is made here so that it exists on a fresh start, when initPresenter skips
         * creating one.
         */
        fun newInstance() = SubscriptionSettingsFragment().apply {
            presenter = SubscriptionSettingsPresenter(this)
        }
    }
}
