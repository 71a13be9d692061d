/*
 * Shows one goal category as a header followed by its goals in a vertical RecyclerView whose
 * adapter belongs to the presenter. newInstance builds the presenter from the category data. After
 * recreation, onCreateView builds an empty presenter and fills it from the saved Bundle. Lifecycle
 * callbacks forward to the presenter. onViewCreated makes it call back setupViews and refresh the
 * list, onResume has it request a light status bar, and onSaveInstanceState has it write its
 * state.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.databinding.FragmentGoalsCategoryDetailBinding

class GoalsCategoryDetailFragment : BaseFragment(), GoalsCategoryDetailInterface {

    companion object {
        fun newInstance(
            name: String,
            description: String?,
            icon: String?,
            goalsList: List<Goal>
        ): GoalsCategoryDetailFragment {
            val fragment = GoalsCategoryDetailFragment()
            // The presenter is set directly on the instance rather than passed through arguments.
            // A fragment recreated by the system therefore starts without one, and initPresenter
            // rebuilds it.
            fragment.presenter = GoalsCategoryDetailPresenter(
                fragment, name, description, icon, goalsList
            )
            return fragment
        }
    }

    /**
     * Nullable because a system-recreated fragment has no presenter until initPresenter restores
     * one from the Bundle.
     */
    private var presenter: GoalsCategoryDetailPresenter? = null
    /**
     * Set in onCreateView. The scroll and click listeners only read it after that.
     */
    private lateinit var binding: FragmentGoalsCategoryDetailBinding

    override fun isKeyboardAware() = true

    private fun initClickListeners() {
        binding.closeButton.setOnClickListener {
            presenter?.onCloseClicked()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // An offset of 0 means the list is at its top, so the separator is hidden. Any
            // downward scroll shows it.
            binding.topSeparatorView.visibility =
                if (binding.recyclerView.computeVerticalScrollOffset() > 0) View.VISIBLE else View.GONE
        }
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        // The adapter comes from the presenter. If no presenter exists, the list is left without
        // an adapter.
        binding.recyclerView.adapter = presenter?.adapter
        binding.recyclerView.setHasFixedSize(true)
        // With animations off, the presenter's notifyItemRangeChanged redraws rows without a
        // change animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addOnScrollListener(scrollListener)
    }

    override fun setupViews() {
        setupRecyclerView()
        initClickListeners()
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(isLight = true)
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Restoring happens only when a state Bundle exists and the fragment has no presenter. A
        // presenter set by newInstance is kept as is.
        savedInstanceState?.let { stateBundle ->
            if (presenter == null) {
                // Placeholder values are overwritten by restoreState on the next line.
                val presenter =
                    GoalsCategoryDetailPresenter(
                        mInterface = this,
                        name = "",
                        description = null,
                        icon = null,
                        goalsList = listOf()
                    )
                this.presenter = presenter
                presenter.restoreState(stateBundle)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGoalsCategoryDetailBinding.inflate(layoutInflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        presenter?.onViewResumed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its keys before the superclass saves.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter calls setupViews from here, so the adapter and listeners are attached only
        // once the binding exists.
        presenter?.onViewCreated()
    }
}
