/*
 * Shows a scrollable explanation of how the training level is calculated, with bold and book
 * typefaces applied to its title and description texts. The fragment owns the views and forwards
 * its lifecycle events to a presenter, which calls back through
 * LevelCalculationExplanationInterface: onViewCreated leads to setupView, onResume to
 * setupStatusBarAppearance, onDestroyView to cleanViewHierarchy, and a back tap to popFragment.
 * View fields are filled by bindViews in onCreateView and cleared in cleanViewHierarchy, so they
 * are only non-null between those calls. A scroll listener switches the top navigation between a
 * flat look and a separated white one.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.setStatusBarLightMode
import cc.join.join_cycling.classes.sections.common.BaseFragment
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout

class LevelCalculationExplanationFragment : BaseFragment(), LevelCalculationExplanationInterface {

    /**
     * Set by instantiate; when the system recreates the fragment from saved state it is null until
     * restoreState builds one.
     */
    private var presenter : LevelCalculationExplanationPresenter? = null

    private var rootView : View? = null

    private var scrollView : ScrollView? = null
    private var topNavigationLayout : TopNavigationLayout? = null
    private var navigationSeparator : View? = null
    private var backButton : ShadeImageButton? = null

    // Shows the separator and a white navigation background once the content is scrolled
    private val scrollChangeListener = ViewTreeObserver.OnScrollChangedListener {  navigationSeparator?.visibility = if (( scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
        // At scrollY 0 the color 0 is transparent, so the navigation blends with the content; at
        // any positive offset, such as 12, it turns white and the separator shows.
        topNavigationLayout?.setBackgroundColor(if ((scrollView?.scrollY ?: 0) > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.white) else 0)
    }

    companion object {
        /**
         * Entry point that wires the presenter here, because a fragment created by the system
         * through its no-argument constructor would have none.
         */
        fun instantiate() : LevelCalculationExplanationFragment{
            val fragment = LevelCalculationExplanationFragment()
            fragment.presenter = LevelCalculationExplanationPresenter(fragment)
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_level_calculation_explanation, container, false)
        // Runs before bindViews so that a fragment rebuilt from saved state has a presenter before
        // onViewCreated calls it.
        restoreState(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onDestroyView() {
        // Removes the listener through the window decor view's observer, checking isAlive first
        // because a dead observer throws on removal; this runs before the presenter clears the
        // view references.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollChangeListener)
        }
        presenter?.onDestroyView()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written before the superclass saves the rest.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // Only rebuilds when there is saved state and no presenter, so a presenter set by
        // instantiate is kept.
        if( savedInstanceState != null && presenter == null){
            presenter = LevelCalculationExplanationPresenter(this)
            presenter!!.restoreState(savedInstanceState)
        }
    }

    private fun bindViews(rootView : View) {
        //Search views
        scrollView = rootView.findViewById(R.id.scroll_view)
        backButton = rootView.findViewById(R.id.back_image_button)
        topNavigationLayout = rootView.findViewById(R.id.navigation_layout)
        navigationSeparator = rootView.findViewById(R.id.top_separator_view)
        this.rootView = rootView
    }

    private fun configureTypefaces() {
        rootView?.findViewById<TextView>(R.id.title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.description_text_view)?.typeface = JOINApplication.gothamBookTypeface

        rootView?.findViewById<TextView>(R.id.eftp_title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.eftp_description_text_view)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.ftp_progression_title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.ftp_progression_description_text_view)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.range_title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.range_description_text_view)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.ftp_weight_title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.ftp_weight_description_text_view)?.typeface = JOINApplication.gothamBookTypeface
        rootView?.findViewById<TextView>(R.id.fitness_title_text_view)?.typeface = JOINApplication.gothamBlackTypeface
        rootView?.findViewById<TextView>(R.id.fitness_description_text_view)?.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Drops every view reference after the view is destroyed, so the fragment keeps nothing of the
     * old hierarchy alive.
     */
    override fun cleanViewHierarchy() {
        rootView = null
        scrollView = null
        topNavigationLayout = null
        navigationSeparator = null
        backButton = null
    }

    override fun setupView() {
        configureTypefaces()
        // The observer must be alive to accept the listener; otherwise scrolling leaves the
        // navigation look unchanged.
        if (scrollView?.viewTreeObserver?.isAlive == true) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollChangeListener)
        }

        rootView?.findViewById<ImageButton>(R.id.back_image_button)?.setOnClickListener {
            presenter?.backAction()
        }
    }

    override fun setupStatusBarAppearance() {
        setStatusBarLightMode(true)
    }

    override fun shouldHideBottomBar(): Boolean {
        return true
    }
}
