/*
 * Shows a scrolling explanation page whose header changes once the content moves off the top. It
 * relies on the lifecycle order: onCreateView inflates and binds the fields, onViewCreated lets
 * the presenter call setupViews, onResume sets a light status bar, and onDestroyView clears the
 * fields. The presenter comes from newInstance or is rebuilt from saved state; if neither happens
 * it stays null and those steps are skipped.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.pace

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton

class PaceExplanationFragment : BaseFragment(), PaceExplanationInterface {

    /**
     * View references exist only between bindViews and releaseViews, and every use goes through ?.
     * so calls outside that window do nothing.
     */
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var backButton: ShadeImageButton? = null
    private var presenter: PaceExplanationPresenter? = null
    /**
     * Held in one field so the same instance can be added in setupViews and later passed to
     * removeOnScrollChangedListener.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateScrollState() }

    companion object {
        fun newInstance(): PaceExplanationFragment {
            return PaceExplanationFragment().apply { presenter = PaceExplanationPresenter(this) }
        }
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        backButton = view.findViewById(R.id.j0)
        headerContainer = view.findViewById(R.id.p9)
        shadowView = view.findViewById(R.id.Rf)
        rootView = view
    }

    override fun isKeyboardAware(): Boolean = true

    override fun setupViews() {
        applyTypefaces()

        // A dead observer must not be used, so the listener is registered only while isAlive is
        // true.
        scrollView?.takeIf { it.viewTreeObserver?.isAlive == true }
            ?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)

        // A back tap goes to the presenter, which asks this view to pop the back stack.
        rootView?.findViewById<ImageButton>(R.id.j0)
            ?.setOnClickListener { presenter?.goBack() }
    }

    /**
     * Applies the app typefaces to the screen's text views.
     */
    private fun applyTypefaces() {
        val gotham = cc.join.join_cycling.JOINApplication.gothamBookTypeface
        val gothamBold = cc.join.join_cycling.JOINApplication.gothamMediumTypeface

        rootView?.findViewById<TextView>(R.id.If)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.a3)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.xa)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.wa)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.Fa)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.Ea)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.Ca)?.typeface = gothamBold
        rootView?.findViewById<TextView>(R.id.Da)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.ta)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.sa)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.qa)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.pa)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.Ba)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.Aa)?.typeface = gothamBold

        rootView?.findViewById<TextView>(R.id.va)?.typeface = gotham
        rootView?.findViewById<TextView>(R.id.ua)?.typeface = gothamBold
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun releaseViews() {
        rootView = null
        scrollView = null
        headerContainer = null
        shadowView = null
        backButton = null
    }

    /**
     * The presenter is set up before bindViews, and setupViews waits for onViewCreated, so the
     * fields are bound before any setup reads them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.m1, container, false)
        restorePresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    private fun restorePresenter(savedInstanceState: Bundle?) {
        // A fragment recreated by the system is built without newInstance, so presenter is null
        // here and a new one is given the saved bundle. An existing presenter is kept.
        if (savedInstanceState != null && presenter == null) {
            presenter = PaceExplanationPresenter(this).also { it.restoreState(savedInstanceState) }
        }
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        // The presenter's onDestroyView ends in releaseViews, which drops the view references
        // before the superclass destroys the view.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    private fun updateScrollState() {
        // With any scroll below the top, for example scrollY 1, the shadow shows and the header
        // takes the color resource. At scrollY 0, or with no scroll view, the shadow is hidden and
        // the header turns transparent.
        shadowView?.visibility = if (scrollView?.scrollY?.let { it > 0 } == true) View.VISIBLE else View.GONE
        headerContainer?.setBackgroundColor(
            if (scrollView?.scrollY?.let { it > 0 } == true) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT
        )
    }
}
