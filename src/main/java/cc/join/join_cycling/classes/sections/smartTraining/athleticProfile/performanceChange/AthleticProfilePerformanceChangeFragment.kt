/*
 * Shows a profile's power and heart rate values, old beside new, for results passed in through
 * newInstance. A presenter holds the results and decides what appears, while the fragment acts as
 * its view: it sets texts, toggles sections and shows progress and errors. onCreateView restores a
 * presenter from saved state when none exists and binds every view, and onViewCreated then tells
 * the presenter the view is ready. Taps on confirm and skip go back to the presenter, and state is
 * saved through it. On teardown the presenter is detached, and clearViews drops the view
 * references.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.smartTraining.PerformanceResults

class AthleticProfilePerformanceChangeFragment : BaseFragment(), AthleticProfilePerformanceChangeInterface {

    /**
     * Kept so applyTypefaces can reach labels that have no field of their own.
     */
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var progressBar: ProgressBar? = null
    private var primaryText: TextView? = null
    private var secondaryText: TextView? = null
    private var powerChangeLayout: LinearLayout? = null
    private var heartRateChangeLayout: LinearLayout? = null
    private var oldPowerText: TextView? = null
    private var newPowerText: TextView? = null
    private var oldHeartRateText: TextView? = null
    private var newHeartRateText: TextView? = null
    private var confirmText: TextView? = null
    private var skipButton: Button? = null
    /**
     * Set only by newInstance or restorePresenter, so every call through it is null-safe and does
     * nothing while it is null.
     */
    private var presenter: AthleticProfilePerformanceChangePresenter? = null

    // Shows the header shadow and background once the content is scrolled
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // A missing scrollView counts as scrollY 0. At 0 the shadow is removed and the header gets
        // colour 0, which is fully transparent; at, say, scrollY 12 the shadow shows and the
        // header takes R.color.w.
        shadowView?.visibility = if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        headerContainer?.setBackgroundColor(
            if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(
                JOINApplication.appContext,
                R.color.w
            ) else 0
        )
    }

    companion object {
        fun newInstance(results: PerformanceResults?, isFromPerformanceTest: Boolean): AthleticProfilePerformanceChangeFragment {
            val fragment = AthleticProfilePerformanceChangeFragment()
            // The presenter lives only in this field and not in the fragment arguments, so a
            // fragment rebuilt by the system gets one only through restorePresenter.
            fragment.presenter = AthleticProfilePerformanceChangePresenter(fragment, results, isFromPerformanceTest)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The presenter is restored before binding so it exists when onViewCreated calls
        // onViewReady.
        val root = inflater.inflate(R.layout.D0, container, false)
        restorePresenter(savedInstanceState)
        bindViews(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewReady()
    }

    override fun onDestroyView() {
        // isAlive is checked because a dead ViewTreeObserver throws when listeners are removed
        // from it.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.onViewDetached()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so onScreenEntered is called again each time
        // the screen comes back.
        presenter?.onScreenEntered()
    }

    override fun isKeyboardAware(): Boolean = true

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun showProgress(visible: Boolean) {
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each section's visibility follows its has...Change check, while all four value texts are set
     * whether their section is shown or not.
     */
    override fun renderResults() {
        // Use presenter data to update views
        val p = presenter ?: return
        primaryText?.text = p.getHeaderText()
        secondaryText?.text = p.getActionLabel()
        powerChangeLayout?.visibility = if (p.hasPowerChange()) View.VISIBLE else View.GONE
        heartRateChangeLayout?.visibility = if (p.hasHeartRateChange()) View.VISIBLE else View.GONE
        oldPowerText?.text = p.getOldPowerText()
        newPowerText?.text = p.getNewPowerText()
        oldHeartRateText?.text = p.getOldHeartRateText()
        newHeartRateText?.text = p.getNewHeartRateText()
    }

    override fun showError(message: String?) {
        activity?.let { act ->
            val builder = AlertDialog.Builder(act)
            builder.setTitle(R.string.y)
            // A null message falls back to the R.string.A text. With no attached activity, no
            // dialog appears at all. The positive button has no listener, so tapping it only
            // dismisses the dialog.
            builder.setMessage(message ?: JOINApplication.appContext.getString(R.string.A))
            builder.setCancelable(true)
            builder.setPositiveButton(R.string.M0, null)
            val alert = builder.create()
            alert.show()
        }
    }

    /**
     * Fonts are set here rather than in bindViews, so text keeps the layout defaults until this is
     * called. The scroll listener is added only while the scroll view's observer is alive.
     */
    override fun attachListeners() {
        applyTypefaces()
        scrollView?.viewTreeObserver?.takeIf { it.isAlive }?.addOnScrollChangedListener(scrollListener)
        confirmText?.setOnClickListener { presenter?.updateProfile() }
        skipButton?.setOnClickListener { presenter?.onDetailSideFlowCompleted() }
    }

    override fun getHostActivity(): Activity? = activity

    override fun handleBackPress(): Boolean {
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before the base class saves, so restorePresenter can read
        // it back.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun clearViews() {
        // Nulls every bound view so none is held past the view's destruction. The presenter and
        // scrollListener are kept, and bindViews fills these fields again on the next
        // onCreateView.
        rootView = null
        scrollView = null
        headerContainer = null
        shadowView = null
        progressBar = null
        secondaryText = null
        primaryText = null
        powerChangeLayout = null
        heartRateChangeLayout = null
        oldPowerText = null
        newPowerText = null
        oldHeartRateText = null
        newHeartRateText = null
        confirmText = null
        skipButton = null
    }

    private fun bindViews(root: View) {
        rootView = root
        scrollView = root.findViewById(R.id.Hd)
        headerContainer = root.findViewById(R.id.p9)
        shadowView = root.findViewById(R.id.Rf)
        primaryText = root.findViewById(R.id.If)
        secondaryText = root.findViewById(R.id.a3)
        powerChangeLayout = root.findViewById(R.id.S5)
        heartRateChangeLayout = root.findViewById(R.id.K6)
        oldPowerText = root.findViewById(R.id.Hb)
        newPowerText = root.findViewById(R.id.z9)
        oldHeartRateText = root.findViewById(R.id.Jb)
        newHeartRateText = root.findViewById(R.id.B9)
        confirmText = root.findViewById(R.id.n3)
        skipButton = root.findViewById(R.id.Lg)
        progressBar = root.findViewById(R.id.b6)
    }

    private fun applyTypefaces() {
        val rv = rootView
        // Labels without fields are looked up by id on rootView, so bindViews must have run first;
        // an id that is not found is skipped.
        rv?.findViewById<TextView>(R.id.Fb)?.typeface = JOINApplication.gothamMediumTypeface
        oldPowerText?.typeface = JOINApplication.gothamLightTypeface
        rv?.findViewById<TextView>(R.id.x9)?.typeface = JOINApplication.gothamMediumTypeface
        newPowerText?.typeface = JOINApplication.gothamLightTypeface
        rv?.findViewById<TextView>(R.id.Ib)?.typeface = JOINApplication.gothamMediumTypeface
        oldHeartRateText?.typeface = JOINApplication.gothamLightTypeface
        rv?.findViewById<TextView>(R.id.A9)?.typeface = JOINApplication.gothamMediumTypeface
        newHeartRateText?.typeface = JOINApplication.gothamLightTypeface
        rv?.findViewById<TextView>(R.id.Gb)?.typeface = JOINApplication.gothamLightTypeface
        rv?.findViewById<TextView>(R.id.y9)?.typeface = JOINApplication.gothamLightTypeface
        primaryText?.typeface = JOINApplication.gothamLightTypeface
        secondaryText?.typeface = JOINApplication.gothamBoldTypeface
        confirmText?.typeface = JOINApplication.gothamMediumTypeface
        skipButton?.typeface = JOINApplication.gothamBlackTypeface
    }

    private fun restorePresenter(savedInstanceState: Bundle?) {
        // Acts only after recreation with saved state and no presenter; an existing presenter is
        // kept. The new one starts with no results and false, and restoreState then reads the
        // bundle.
        if (savedInstanceState != null && presenter == null) {
            presenter = AthleticProfilePerformanceChangePresenter(this, null, false)
            presenter?.restoreState(savedInstanceState)
        }
    }

}
