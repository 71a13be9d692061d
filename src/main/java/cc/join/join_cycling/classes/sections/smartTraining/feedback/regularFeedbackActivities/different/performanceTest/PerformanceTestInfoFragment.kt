/*
 * Shows a scrollable information screen with a back button that pops the back stack. Once the
 * content scrolls, the header gets a shadow and a background colour. Most lifecycle steps pass
 * through the presenter and come back to this fragment. onCreateView binds the view references.
 * onViewCreated leads to setupViews, onResume to applyLightStatusBar, and onDestroyView to
 * releaseViews, which nulls those references. newInstance attaches the presenter. When a saved
 * bundle exists and no presenter is attached, initPresenter creates one.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest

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

class PerformanceTestInfoFragment : BaseFragment(), PerformanceTestInfoInterface {
    companion object {
        fun newInstance(): PerformanceTestInfoFragment {
            return PerformanceTestInfoFragment().apply {
                // The presenter is attached here rather than in a constructor. A fragment created
                // any other way has a null presenter until initPresenter runs with a saved bundle.
                presenter = PerformanceTestInfoPresenter(this)
            }
        }
    }

    private var scrollView: ScrollView? = null
    private var backButton: ShadeImageButton? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var presenter: PerformanceTestInfoPresenter? = null
    private var rootView: View? = null

    // Shows the header shadow and background once the content is scrolled
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // A null scrollView counts as scrollY 0, so the header stays flat. A scrollY of 1 or more
        // shows the shadow and paints the header with colour w.
        val hasScrolled = (scrollView?.scrollY ?: 0) > 0
        shadowView?.visibility = if (hasScrolled) View.VISIBLE else View.GONE
        headerContainer?.setBackgroundColor(if (hasScrolled) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT)
    }

    override fun setupViews() {
        applyTypefaces()
        // The listener is added only while the scroll view's tree observer is still alive.
        scrollView?.viewTreeObserver?.let {
            if (it.isAlive) {
                it.addOnScrollChangedListener(scrollListener)
            }
        }
        rootView?.findViewById<ImageButton>(R.id.j0)?.setOnClickListener(::onBackClicked)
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

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.o1, container, false)
        // This runs before bindViews. It creates a presenter only when restoring from a bundle and
        // none is attached yet.
        initPresenter(savedInstanceState)

        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        // The presenter calls releaseViews from here, so all view fields are null before
        // super.onDestroyView runs.
        presenter?.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come after bindViews has filled rootView and scrollView, because the
        // setupViews call it triggers uses them.
        presenter?.onViewReady()
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        backButton = view.findViewById(R.id.j0)
        headerContainer = view.findViewById(R.id.p9)
        shadowView = view.findViewById(R.id.Rf)
        rootView = view
    }

    private fun applyTypefaces() {
        val lightTypeface = JOINApplication.gothamLightTypeface
        val boldTypeface = JOINApplication.gothamBoldTypeface

        // Any id missing from the layout is skipped by the safe-call lookup. The remaining text
        // views get the light or the bold typeface.
        listOf(R.id.If, R.id.f3, R.id.jh, R.id.Hc, R.id.Ff).forEach { id ->
            rootView?.findViewById<TextView>(id)?.typeface = lightTypeface
        }
        listOf(R.id.U2, R.id.V2, R.id.W2, R.id.S2, R.id.e3, R.id.ih, R.id.Ec, R.id.Ef).forEach { id ->
            rootView?.findViewById<TextView>(id)?.typeface = boldTypeface
        }
    }

    private fun initPresenter(bundle: Bundle?) {
        if (bundle != null && presenter == null) {
            presenter = PerformanceTestInfoPresenter(this)
            presenter?.restoreState(bundle)
        }
    }

    private fun onBackClicked(view: View) {
        presenter?.onBackClicked()
    }
}
