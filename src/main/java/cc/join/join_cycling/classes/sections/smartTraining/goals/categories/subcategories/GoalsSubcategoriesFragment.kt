/*
 * Shows one goal category's subcategories as a vertical list with a close button, and shows a top
 * separator once the list is scrolled. Decisions go through GoalsSubcategoriesPresenter.
 * newInstance attaches that presenter with the chosen category, and initPresenter rebuilds it when
 * the fragment is recreated from saved state. onCreateView must inflate the binding first, because
 * onViewCreated then has the presenter call back into setupViews, which wires the list and the
 * close button to that binding.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.subcategories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewProvider
import cc.join.join_cycling.databinding.FragmentGoalsSubcategoriesBinding

class GoalsSubcategoriesFragment: BaseFragment(), GoalsSubcategoriesInterface {

    /**
     * Set by newInstance or by initPresenter; while it is null, every presenter?. call here does
     * nothing and the list gets no adapter.
     */
    private var presenter: GoalsSubcategoriesPresenter? = null
    private lateinit var binding: FragmentGoalsSubcategoriesBinding

    companion object {
        fun newInstance(subcategories: GoalsOverviewProvider.CategorizedList): GoalsSubcategoriesFragment {
            val fragment = GoalsSubcategoriesFragment()
            fragment.presenter = GoalsSubcategoriesPresenter(fragment, subcategories)
            return fragment
        }
    }

    /**
     * Reads the lateinit binding, so it can only run after onCreateView has inflated it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Show the top separator only once the list has been scrolled
            binding.topSeparatorView.visibility = when (binding.recyclerView.computeVerticalScrollOffset() > 0) {
                true -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    override fun setupViews() {
        setupRecyclerView()
        setupButtonClick()
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    // Setup Views
    private fun setupRecyclerView() {
        // The adapter set below comes from the presenter, which supplies a header row followed by
        // one row per subcategory.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = presenter?.getAdapter()
        binding.recyclerView.setHasFixedSize(true)
        // No change animation runs, so the presenter's range refresh redraws rows in place.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addOnScrollListener(scrollListener)
    }

    private fun setupButtonClick() {
        binding.closeButton.setOnClickListener(this::onCloseClicked)
    }

    // Listeners
    private fun onCloseClicked(v: View?) {
        // Closing simply leaves this screen; the presenter pops the back stack.
        presenter?.onCloseClicked()
    }

    // LifeCycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must come before initPresenter and onViewCreated, since setupViews and the scroll
        // listener read this lateinit field.
        binding = FragmentGoalsSubcategoriesBinding.inflate(layoutInflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter?.refreshOnResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its category as JSON into outState before the superclass saves its
        // own state.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    /**
     * Acts only on recreation: with saved state and no presenter from newInstance, it builds a
     * presenter around an empty category, and restoreState then swaps in the category read from
     * the bundle or pops this screen. Without saved state, a missing presenter stays null.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (presenter == null) {
                presenter = GoalsSubcategoriesPresenter(this, GoalsOverviewProvider.CategorizedList(
                    name = "",
                    description = "",
                    iconUrl = "",
                    subcategoryList = listOf()
                )).also { presenterInstance -> presenterInstance.restoreState(it) }
            }
        }
    }
}
