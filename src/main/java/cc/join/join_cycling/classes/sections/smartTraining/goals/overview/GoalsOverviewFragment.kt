/*
 * Hosts the goals overview list. GoalsOverviewPresenter owns the adapter, the loading and the
 * navigation decisions, and this fragment implements GoalsOverviewInterface so the presenter can
 * toggle views, select tabs, find the header and ask for location permission. The presenter is
 * normally built in create() before the fragment is attached. After recreation, initPresenter
 * rebuilds it from the saved Bundle with default providers. Lifecycle callbacks are forwarded to
 * it, and permission results travel from permissionLauncher through permissionCallback back to the
 * lambda the presenter supplied.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.smoothScrollToPosition
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.events.overview.InitialCountryFilterProvider
import cc.join.join_cycling.classes.views.viewHolders.GoalsOverviewHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsSectionsViewHolder
import cc.join.join_cycling.databinding.FragmentGoalsOverviewBinding
import cc.join.join_cycling.getJoinApplicationFromContext
import java.util.HashMap

class GoalsOverviewFragment : BaseFragment(), GoalsOverviewInterface {

    private lateinit var binding: FragmentGoalsOverviewBinding

    private var presenter: GoalsOverviewPresenter? = null

    /**
     * Holds only the most recent request's callback; each request overwrites it, and a result
     * arriving while it is null is dropped.
     */
    private var permissionCallback: ((Boolean) -> Unit)? = null

    /**
     * Registered as a property initializer so registration happens during construction, which the
     * Activity Result API requires before the fragment is started.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        onPermissionResult(granted)
    }

    companion object {

        /**
         * When supportNavigationInterface is null the fragment itself becomes the presenter's
         * navigation target; loadedGoals is handed over as weekDays and unJoinImmediately as
         * allowCreate.
         */
        fun create(
            initialCountryFilterProvider: InitialCountryFilterProvider,
            goalsOverviewProvider: GoalsOverviewProvider,
            supportNavigationInterface: NavigationInterface?,
            goalsScrollInterface: ScrollInterface?,
            loadedGoals: HashMap<WeekDay, Int>? = null,
            unJoinImmediately: Boolean = true
        ): GoalsOverviewFragment {
            val instance = GoalsOverviewFragment()

            instance.presenter = GoalsOverviewPresenter(
                mInterface = instance,
                initialCountryFilterProvider = initialCountryFilterProvider,
                goalsOverviewProvider = goalsOverviewProvider,
                baseNavigationInterface = supportNavigationInterface ?: instance,
                scrollListener = goalsScrollInterface,
                weekDays = loadedGoals,
                allowCreate = unJoinImmediately
            )

            return instance
        }

    }

    private fun onPermissionResult(granted: Boolean) = permissionCallback?.invoke(granted)

    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { view -> onBackButtonClicked(view) }
        binding.retryButton.setOnClickListener { view -> onRetryClicked(view) }
    }

    override fun isKeyboardAware(): Boolean = true

    /**
     * The elvis to Unit keeps the expression type Unit when no presenter exists.
     */
    private fun onRetryClicked(view: View) = presenter?.reloadGoals() ?: Unit

    private fun onBackButtonClicked(view: View) {
        presenter?.onBackClicked()
    }

    /**
     * Reports the absolute vertical scroll offset rather than the per-event dy, so the presenter
     * always receives the list's current position.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            presenter?.onListScrolled(offset = binding.goalsRecyclerView.computeVerticalScrollOffset())
        }

    }

    // The header is always the first item of the list.
    override fun findHeaderViewHolder(position: Int): GoalsOverviewHeaderViewHolder? {
        // Returns null when position 0 is not currently laid out or is bound to a different holder
        // type.
        return binding.goalsRecyclerView.findViewHolderForAdapterPosition(0) as? GoalsOverviewHeaderViewHolder
    }

    override fun initViews() {
        setupRecyclerView()

        bindClickListeners()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        binding.goalsRecyclerView.layoutManager = layoutManager
        // The adapter comes from the presenter, so without a presenter the list stays empty.
        binding.goalsRecyclerView.adapter = presenter?.adapter
        // Item sizes may change as content loads.
        binding.goalsRecyclerView.setHasFixedSize(false)
        // Disables item change animations.
        binding.goalsRecyclerView.itemAnimator = null
        binding.goalsRecyclerView.addOnScrollListener(scrollListener)
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun setTopSeparatorVisible(visible: Boolean) {
        binding.topSeparatorView.isVisible = visible
    }

    override fun setNavigationVisible(visible: Boolean) {
        binding.navigationLayout.isVisible = visible
    }

    override fun getHostActivity(): Activity? = activity

    /**
     * The callback is stored before launching so that onPermissionResult can deliver the grant
     * result to it.
     */
    override fun requestLocationPermission(onPermissionResult: (Boolean) -> Unit) {
        permissionCallback = onPermissionResult
        permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    override fun selectTab(tabIndex: Int, position: Int) {
        // If the sections holder at position is not currently bound, the tab change is skipped,
        // but the scroll below still runs.
        val eventViewHolder = binding.goalsRecyclerView.findViewHolderForAdapterPosition(position) as? GoalsSectionsViewHolder

        eventViewHolder?.getTabSelectionView()?.selectTab(tabIndex)

        // Posting defers the scroll until after the current message, letting the tab change settle
        // first.
        binding.goalsRecyclerView.post {
            scrollToSections()
        }
    }

    // Brings the sections row (second item) into view.
    private fun scrollToSections() {
        // Skipped when the fragment is no longer attached to an activity.
        activity?.apply {
            binding.goalsRecyclerView.smoothScrollToPosition(this, 1)
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        binding.generalProgressBar.isVisible = visible
    }

    override fun setErrorVisible(visible: Boolean) {
        // The list and error layout are mutually exclusive.
        binding.errorLayout.isVisible = visible
        binding.goalsRecyclerView.isVisible = !visible

        // Both progress indicators are hidden whatever the value of visible, so this call also
        // ends any loading state.
        binding.generalProgressBar.isVisible = false
        binding.loadingLayout.isVisible = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGoalsOverviewBinding.inflate(layoutInflater, container, false)

        // Runs before the root is returned so that onViewCreated already finds a presenter after
        // recreation.
        initPresenter(savedInstanceState)

        return binding.root
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // The header position is read before pausing, while the list is still laid out.
        presenter?.readHeaderPosition()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Presenter state is written into the bundle before the superclass saves its own state.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // Asked on every start, so the request can repeat after returning to the screen.
        presenter?.requestLocationPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter?.onViewCreated()
    }

    private fun initPresenter(savedInstanceState: Bundle?) {
        // Only rebuilds after recreation; a fragment made by create() already has a presenter, and
        // one made without create() and without saved state keeps a null presenter, so every
        // forwarded call becomes a no-op.
        if (savedInstanceState != null && presenter == null) {
            val joinApplication = requireContext().applicationContext.getJoinApplicationFromContext()
            val goalService = joinApplication.backend.goalService

            val goalsOverviewProvider: GoalsOverviewProvider = DefaultGoalsOverviewProvider(goalService)

            val initialCountryFilterProvider = DefaultInitialCountryFilterProvider.create(context = requireContext())

            // weekDays and allowCreate are not passed here, so the presenter's own defaults apply,
            // and the navigation target is always this fragment.
            val restoredPresenter = GoalsOverviewPresenter(
                mInterface = this,
                initialCountryFilterProvider = initialCountryFilterProvider,
                goalsOverviewProvider = goalsOverviewProvider,
                baseNavigationInterface = this,
                scrollListener = parentFragment as? ScrollInterface,
            )
            presenter = restoredPresenter
            // State is restored after the field is assigned, so callbacks triggered during
            // restoration can reach the presenter.
            restoredPresenter.restoreState(savedInstanceState)
        }
    }

}
