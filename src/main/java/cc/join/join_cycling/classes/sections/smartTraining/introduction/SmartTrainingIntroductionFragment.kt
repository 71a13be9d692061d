/*
 * Shows the smart training introduction screen and forwards user actions to
 * SmartTrainingIntroductionPresenter, which receives this fragment as its
 * SmartTrainingIntroductionInterface. The presenter comes from newInstance or, after recreation
 * from saved state, from initPresenter. onCreateView binds the views, and onViewCreated asks the
 * presenter to set up listeners. onDestroyView releases the view references through the presenter.
 * A scroll listener toggles a header shadow and background once the content leaves the top.
 */
package cc.join.join_cycling.classes.sections.smartTraining.introduction

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper

class SmartTrainingIntroductionFragment : BaseFragment(), SmartTrainingIntroductionInterface {

    private var presenter: SmartTrainingIntroductionPresenter? = null
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var backButton: ShadeImageButton? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var descriptionView: TextView? = null
    private var infoView: TextView? = null
    private var noteView: TextView? = null
    private var actionCard: CardView? = null
    private var summaryView: TextView? = null
    private var primaryButton: Button? = null

    companion object {
        /**
         * The presenter is attached here rather than through arguments, so a fragment that the
         * system recreates starts with none; initPresenter covers that case.
         */
        fun newInstance(supportChatHelper: SupportChatHelper): SmartTrainingIntroductionFragment {
            return SmartTrainingIntroductionFragment().apply {
                presenter = SmartTrainingIntroductionPresenter(
                    this,
                    supportChatHelper
                )
            }
        }
    }

    /**
     * Held as a field so that onDestroyView can pass the same instance to
     * removeOnScrollChangedListener.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.E1, container, false)
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        backButton = view.findViewById(R.id.j0)
        headerContainer = view.findViewById(R.id.p9)
        shadowView = view.findViewById(R.id.Rf)
        titleView = view.findViewById(R.id.If)
        subtitleView = view.findViewById(R.id.a3)
        descriptionView = view.findViewById(R.id.dc)
        infoView = view.findViewById(R.id.g6)
        noteView = view.findViewById(R.id.g0)
        primaryButton = view.findViewById(R.id.Ce)
        actionCard = view.findViewById(R.id.J0)
        summaryView = view.findViewById(R.id.R6)
        rootView = view
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamLightTypeface
        subtitleView?.typeface = JOINApplication.gothamBoldTypeface
        descriptionView?.typeface = JOINApplication.gothamMediumTypeface
        infoView?.typeface = JOINApplication.gothamMediumTypeface
        noteView?.typeface = JOINApplication.gothamMediumTypeface
        summaryView?.typeface = JOINApplication.gothamBlackTypeface
        primaryButton?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.S6)?.typeface = JOINApplication.gothamMediumTypeface
    }

    private fun initPresenter(bundle: Bundle?) {
        // Rebuilds the presenter only when restoring from a bundle and no presenter exists. It
        // uses a ZendeskChatHelper built from the context instead of the helper that newInstance
        // received, then restores the presenter's state from the bundle.
        if (bundle != null && presenter == null) {
            presenter = SmartTrainingIntroductionPresenter(
                this,
                ZendeskChatHelper(requireContext())
            )
            presenter!!.restoreState(bundle)
        }
    }

    override fun setUpListeners() {
        // Runs after bindViews has filled the view fields; if it ran earlier, every safe call
        // would hit null and do nothing.
        applyTypefaces()

        rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener {
            presenter?.onCloseIntroduction()
        }

        primaryButton?.setOnClickListener {
            presenter?.onAthleticProfileClicked()
        }

        actionCard?.setOnClickListener {
            presenter?.onContactClicked()
        }

        // The listener is added only while the ScrollView's observer is alive.
        scrollView?.takeIf { it.viewTreeObserver?.isAlive == true }
            ?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)

        // If there is no presenter, summaryView's text is set to null.
        summaryView?.text = presenter?.getTitle()
    }

    private fun updateScrollState() {
        // A missing ScrollView counts as scrollY 0. At scrollY 0 the shadow is GONE and the header
        // is transparent. At any positive scrollY, such as 40, the shadow is VISIBLE and the
        // header takes R.color.w.
        shadowView?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        headerContainer?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(
                JOINApplication.appContext,
                R.color.w
            ) else Color.TRANSPARENT
        )
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(
            true
        )
    }

    /**
     * Nulls every bound view so that none outlives the fragment's view; the next onCreateView
     * binds them again.
     */
    override fun clearViews() {
        rootView = null
        scrollView = null
        headerContainer = null
        shadowView = null
        backButton = null
        titleView = null
        subtitleView = null
        descriptionView = null
        infoView = null
        noteView = null
        primaryButton = null
        actionCard = null
        summaryView = null
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * Shows nothing when no activity is attached. The negative button opens the Zendesk chat
     * through the presenter, and the positive button opens export help. Because the dialog is
     * cancelable, back dismisses it without calling either.
     */
    override fun showSupportDialog() {
        activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.o6)
            builder.setMessage(JOINApplication.appContext.getString(R.string.n6))
            builder.setCancelable(true)
            builder.setNegativeButton(R.string.l6) { _, _ ->
                presenter?.onZendeskChatClicked()
            }
            builder.setPositiveButton(R.string.m6) { _, _ ->
                presenter?.openExportHelp()
            }
            val alert = builder.create()
            alert.show()
        }
    }

    override fun onDestroyView() {
        // Unregisters scrollListener from the decor view's observer, checking isAlive first
        // because a dead observer throws on removal. It then has the presenter clear the view
        // references before the superclass tears down the view.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.clearViews()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.applyLightStatusBar()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before the superclass saves; initPresenter reads it back
        // through restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.setUpListeners()
    }

    override fun handleBackPress(): Boolean {
        // Always returns false after telling the presenter to close the introduction.
        presenter?.onCloseIntroduction()
        return false
    }
}
