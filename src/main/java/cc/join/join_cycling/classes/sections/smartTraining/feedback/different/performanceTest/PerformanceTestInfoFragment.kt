/*
 * Displays a static information screen for the performance test and hands its lifecycle steps to a
 * presenter, which calls back through PerformanceTestInfoInterface. onCreateView inflates the
 * layout, makes sure a presenter exists and caches view references. onViewCreated then goes
 * through the presenter to attachListeners, which applies typefaces and registers the scroll and
 * back-button listeners. onResume locks navigation the same way. onDestroyView unregisters the
 * scroll listener and has the presenter call clearViews, so the scroll callbacks, which use safe
 * calls, do nothing afterwards.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different.performanceTest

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
import cc.join.features.base.setNavigationLocked
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class PerformanceTestInfoFragment : BaseFragment(), PerformanceTestInfoInterface {

    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE

        /**
         * Normal entry point that sets the presenter up front; an instance the system recreates
         * skips this and gets its presenter in initPresenter instead.
         */
        fun create(): PerformanceTestInfoFragment {
            return PerformanceTestInfoFragment().apply {
                presenter = PerformanceTestInfoPresenter(this)
            }
        }

        // Shows the scroll shadow and tints the top bar once the content is scrolled
        private fun PerformanceTestInfoFragment.onScrollChanged() {
            // The scroll position decides both effects, for example scrollY 0 hides the shadow,
            // while scrollY 12 shows it and applies topNavigationBackground to the bar.
            scrollShadow?.let { shadow ->
                shadow.visibility =
                        if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE
                        else HIDDEN_VISIBILITY
            }
            topNavigationLayout?.let { layout ->
                val newColor = if ((scrollView?.scrollY ?: 0) > 0) {
                    ContextCompat.getColor(JOINApplication.appContext,
                            R.color.topNavigationBackground)
                } else
                    0
                layout.setBackgroundColor(newColor)
            }
        }

        /**
         * The clicked view is ignored; the presenter forwards the request to goBack on this
         * fragment.
         */
        private fun PerformanceTestInfoFragment.onButtonClick(view: View) {
            presenter?.navigateBack()
        }
    }

    private var presenter: PerformanceTestInfoPresenter? = null
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var topNavigationLayout: TopNavigationLayout? = null
    private var scrollShadow: View? = null
    private var shadeImageButton: ShadeImageButton? = null

    /**
     * Kept in a field so that the same listener instance can be removed in onDestroyView.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        onScrollChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pt_info, container, false)
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // ViewTreeObserver throws IllegalStateException on a dead observer, so removal is guarded
        // by isAlive.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        // Runs after the listener is removed, so a late scroll event cannot reach views that are
        // being cleared.
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    private fun initPresenter(bundle: Bundle?) {
        // Creates and restores a presenter only when state is being restored and none was set by
        // create().
        if (bundle != null) {
            if (presenter == null) {
                presenter = PerformanceTestInfoPresenter(this).apply {
                    restoreState(bundle)
                }
            }
        }
    }

    private fun bindViews(view: View) {

        scrollView = view.findViewById<ScrollView>(R.id.ptInfoScrollView)
        shadeImageButton = view.findViewById<ShadeImageButton>(R.id.fragPtInfoBackButton)
        topNavigationLayout = view.findViewById<TopNavigationLayout>(R.id.fragPtInfoTopNavBar)
        scrollShadow = view.findViewById(R.id.fragPtInfoScrollShadow)

        // Kept for later lookups in bindTypefaces and attachListeners, which run after this
        // method.
        rootView = view
    }

    /**
     * Each lookup uses safe calls, so an ID missing from the layout is skipped instead of
     * crashing.
     */
    private fun bindTypefaces(){
        rootView?.findViewById<TextView>(R.id.fragPtInfoTrainingPlansTextView)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoStepOneTitle)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoStepTwoTitle)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoStepThreeTitle)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoStepTitle)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoSmartTrainingTitle)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoSmartTrainingDescription)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.titleTitle)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.titleDescription)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoIMportantTitle)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoIMportantDescription)?.typeface = JOINApplication.gothamLightTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoNoteTitle)?.typeface = JOINApplication.gothamBoldTypeface
        rootView?.findViewById<TextView>(R.id.fragPtInfoNoteDescription)?.typeface = JOINApplication.gothamLightTypeface
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written into the bundle before the base class saves its own state.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun isTopNavigationVisible() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun lockNavigation() {
        this.setNavigationLocked(true)
    }

    override fun attachListeners() {
        bindTypefaces()
        // Registration is guarded by isAlive for the same reason as the removal in onDestroyView.
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
        // The back button is found again through rootView, and the null check makes the following
        // !! safe.
        if(rootView?.findViewById<ImageButton>(R.id.fragPtInfoBackButton)!= null) {
            rootView?.findViewById<ImageButton>(R.id.fragPtInfoBackButton)!!.setOnClickListener {
                onButtonClick(it)
            }
        }
    }

    override fun clearViews() {
        // Dropping every cached reference means that, after this point, the fragment holds no part
        // of the destroyed view hierarchy.
        rootView = null
        scrollView = null
        topNavigationLayout = null
        scrollShadow = null
        shadeImageButton = null
    }

}
