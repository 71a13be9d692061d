/*
 * Shows the congratulations screen. It binds and styles its layout's views and forwards clicks on
 * the back button, the link and the main action to a SmartTrainingCongratulationsPresenter. The
 * presenter calls back through the interface methods to set up views, show loading or errors, and
 * switch the status bar. The presenter is normally attached by newInstance; after recreation it is
 * rebuilt from saved state in onCreateView before the views are bound. View fields are nullable
 * and cleared in clearViews, so every access to them is null-safe.
 */
package cc.join.join_cycling.classes.sections.smartTraining.congratulations

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import cc.join.backend.services.GoalService
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.getJoinApplicationFromActivity

class SmartTrainingCongratulationsFragment : BaseFragment(), SmartTrainingCongratulationsInterface {

    private var scrollView: ScrollView? = null
    private var shadowView: View? = null
    private var backButton: ShadeImageButton? = null
    private var titleText: TextView? = null
    private var descriptionText: TextView? = null
    private var detailText: TextView? = null
    private var footerText: TextView? = null
    private var linkView: TextView? = null
    private var primaryButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var rootView: View? = null
    /**
     * Set by newInstance or initPresenter; while it is null, the clicks and lifecycle calls that
     * use it do nothing.
     */
    private var presenter: SmartTrainingCongratulationsPresenter? = null

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.backButton)
        shadowView = view.findViewById(R.id.shadow)
        scrollView = view.findViewById(R.id.scrollView)
        titleText = view.findViewById(R.id.smartTrainingCongratulationsTitle)
        descriptionText = view.findViewById(R.id.smartTrainingCongratulationsDescription)
        detailText = view.findViewById(R.id.smartTrainingCongratulationsDetail)
        footerText = view.findViewById(R.id.smartTrainingCongratulationsFooter)
        linkView = view.findViewById(R.id.smartTrainingCongratulationsLink)
        primaryButton = view.findViewById(R.id.smartTrainingCongratulationsAction)
        progressBar = view.findViewById(R.id.progressBar)
        rootView = view
    }

    private fun applyTypefaces() {
        titleText?.typeface = JOINApplication.gothamBookTypeface
        detailText?.typeface = JOINApplication.gothamMediumTypeface
        linkView?.typeface = JOINApplication.gothamMediumTypeface
        footerText?.typeface = JOINApplication.gothamBoldTypeface
        descriptionText?.typeface = JOINApplication.gothamBoldTypeface
        primaryButton?.typeface = JOINApplication.gothamBlackTypeface
    }

    /**
     * update visibility of shadow on top
     */
    private fun updateShadowVisibility() {
        // The shadow appears once the content is scrolled: scrollY 12 shows it, while scrollY 0 at
        // the top hides it. A missing scroll view also hides it.
        shadowView?.visibility = if (scrollView != null && scrollView!!.scrollY > 0) View.VISIBLE else View.GONE
    }

    /**
     * Kept as a single instance so the same object can be removed again in onDestroyView.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateShadowVisibility()
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // A presenter set by newInstance is kept; one is only built here when the fragment was
        // recreated from saved state and lost its presenter field.
        if (savedInstanceState != null && presenter == null) {
            val backend = requireActivity().getJoinApplicationFromActivity().backend
            presenter = SmartTrainingCongratulationsPresenter(this, backend.goalService).apply {
                restoreState(savedInstanceState)
            }
        }
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before the superclass saves, so initPresenter can read it
        // back on recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_smart_training_congratulations, container, false)

        // restore saved state
        initPresenter(savedInstanceState)

        // initialize views
        bindViews(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has bound the views, so the presenter's setup can rely on them.
        presenter?.setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so returning from another screen restores the light status
        // bar.
        presenter?.applyLightStatusBar()
    }

    override fun onDestroyView() {
        // Checks isAlive because calling removal on a dead ViewTreeObserver throws an
        // IllegalStateException.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.clearViews()
        super.onDestroyView()
    }

    // present data

    override fun setupViews() {
        // typefaces
        applyTypefaces()

        // listener
        rootView?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(::onBackClicked)
        // Method references route clicks to the private handlers below, and each handler only
        // delegates to the presenter.
        linkView?.setOnClickListener(::onLinkClicked)
        primaryButton?.setOnClickListener(::onActionClicked)

        // style the leading title part of the description
        val linkDescription = SpannableString(descriptionText?.text)
        val linkTypeface = CustomTypefaceSpan("", JOINApplication.gothamBlackTypeface)
        val start = 0
        // Styles the first title-length characters of the description; for example, a 13-character
        // title gives the span 0 to 13. The description must be at least that long, and a missing
        // presenter gives an empty span.
        val end = presenter?.title?.length ?: 0
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the same typeface.
        linkDescription.setSpan(linkTypeface, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        descriptionText?.text = linkDescription

        // update scroll listeners
        val observer = scrollView?.viewTreeObserver
        // The listener is only added to a live observer, because adding it to a dead one throws.
        if (observer != null && observer.isAlive) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    override fun clearViews() {
        // Dropping these references lets the destroyed view hierarchy be garbage collected while
        // the fragment instance lives on.
        rootView = null
        shadowView = null
        scrollView = null
        backButton = null
        titleText = null
        descriptionText = null
        detailText = null
        footerText = null
        linkView = null
    }

    override fun handleBackPress(): Boolean {
        return false
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    override fun applyLightStatusBar() {
        // reset barStyle
        updateStatusBarAppearance(true)
    }

    override fun showErrorDialog(message: String?) {
        activity?.let {
            val alertDialog = AlertDialog.Builder(it)
            // A null message falls back to the default error text; the OK button only dismisses
            // the dialog.
            alertDialog.setTitle(R.string.error_title).setMessage(message
                    ?: JOINApplication.getAppContext().getString(R.string.error_message_default))
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show()
        }
    }

    override fun setLoading(loading: Boolean) {
        // INVISIBLE keeps the bar's layout space, and touches are blocked on a BaseActivity host
        // while loading.
        progressBar?.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        (activity as? BaseActivity)?.setTouchEnabled(!loading)
    }

    // handle actions

    private fun onBackClicked(view: View?) {
        presenter?.goBack()
    }

    private fun onActionClicked(view: View?) {
        presenter?.createTrainingForDefaultGoal()
    }

    private fun onLinkClicked(view: View?) {
        presenter?.openGoalsOverview()
    }

    companion object {
        fun newInstance(goalService: GoalService): SmartTrainingCongratulationsFragment {
            val fragment = SmartTrainingCongratulationsFragment()

            // create presenter
            val presenter = SmartTrainingCongratulationsPresenter(fragment, goalService)
            // The presenter is stored in a field, not in the arguments, so it is lost when the
            // system recreates the fragment; initPresenter then rebuilds it from saved state.
            fragment.presenter = presenter

            return fragment
        }
    }
}
