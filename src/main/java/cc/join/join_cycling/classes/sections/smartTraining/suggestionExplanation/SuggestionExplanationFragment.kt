/*
 * Shows a title and description in a scrolling page with a close button, plus a shade that appears
 * once the content is scrolled. The fragment forwards lifecycle events to
 * SuggestionExplanationPresenter, which calls back into showContent, applyLightStatusBar and
 * clearViews. create wires the two together, and after recreation restorePresenter rebuilds the
 * presenter from the saved Bundle. Views are bound in onCreateView, filled when onViewCreated asks
 * the presenter to load content, and released in onDestroyView.
 */
package cc.join.join_cycling.classes.sections.smartTraining.suggestionExplanation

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

class SuggestionExplanationFragment : BaseFragment(), SuggestionExplanationInterface {
    companion object {
        /**
         * Builds the fragment and presenter as a pair. Title and description live in the
         * presenter, not in fragment arguments.
         */
        fun create(title: String, description: String): SuggestionExplanationFragment {
            val fragment = SuggestionExplanationFragment()
            val presenter = SuggestionExplanationPresenter(fragment, title, description)
            fragment.setPresenter(presenter)
            return fragment
        }
    }

    private var presenter: SuggestionExplanationPresenter? = null
    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var closeButton: ShadeImageButton? = null
    private var scrollShadeContainer: ViewGroup? = null
    private var scrollShade: View? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateScrollShade() }

    private fun setPresenter(presenter: SuggestionExplanationPresenter) {
        this.presenter = presenter
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.J1, container, false)
        // Restoring before binding gives a recreated fragment its presenter by the time
        // onViewCreated asks it to load content. A presenter set by create is kept.
        restorePresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // Detaches the scroll listener only while the observer is alive. The presenter then has
        // this fragment drop its view references.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        presenter?.onViewDestroyed()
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
        presenter?.loadContent()
    }

    override fun handleBackPress(): Boolean {
        // Closing goes through the presenter, which broadcasts and pops the back stack itself.
        presenter?.closeExplanation()
        return false
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(isLight = true)
    }

    override fun showContent() {
        // Reached from the presenter's loadContent. Typefaces, the close listener and scroll
        // observation are set up here rather than in bindViews.
        applyTypefaces()
        setupCloseButton()
        observeScroll()
        presenter?.let {
            titleView?.text = it.getTitle()
            descriptionView?.text = it.getFormattedDescription()
        }
    }

    override fun clearViews() {
        // Drops every view reference so the fragment holds none of the destroyed hierarchy.
        rootView = null
        scrollView = null
        scrollShadeContainer = null
        scrollShade = null
        closeButton = null
        titleView = null
        descriptionView = null
    }

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        closeButton = view.findViewById(R.id.j0)
        scrollShadeContainer = view.findViewById(R.id.p9)
        scrollShade = view.findViewById(R.id.Rf)
        titleView = view.findViewById(R.id.If)
        descriptionView = view.findViewById(R.id.a3)
        rootView = view
    }

    private fun setupCloseButton() {
        rootView?.findViewById<ImageButton>(R.id.j0)
            ?.setOnClickListener { onCloseClicked(it) }
    }

    private fun onCloseClicked(view: View) {
        presenter?.closeExplanation()
    }

    private fun observeScroll() {
        val observer = scrollView?.viewTreeObserver
        // Registers only on a live observer, since adding a listener to a dead ViewTreeObserver
        // throws.
        if (observer != null && observer.isAlive) {
            scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamBlackTypeface
        descriptionView?.typeface = JOINApplication.gothamBookTypeface
    }

    private fun restorePresenter(bundle: Bundle?) {
        // Only a recreated fragment gets a new presenter, meaning a saved Bundle is present and
        // create supplied none. That presenter is seeded by restoreState.
        if (bundle != null && presenter == null) {
            presenter = SuggestionExplanationPresenter(this).apply { restoreState(bundle) }
        }
    }

    // Shows the shade and header background once the content is scrolled
    private fun updateScrollShade() {
        // Treats a missing scroll view as offset 0. At the top both the shade and the header
        // colour are hidden, and any offset above 0 shows them.
        scrollShade?.visibility = if (scrollView?.scrollY ?: 0 > 0) View.VISIBLE else View.GONE
        scrollShadeContainer?.setBackgroundColor(
            if (scrollView?.scrollY ?: 0 > 0) {
                ContextCompat.getColor(
                    JOINApplication.appContext,
                    R.color.w
                )
            } else {
                Color.TRANSPARENT
            }
        )
    }
}
