/*
 * Builds a screen from a top bar with two menu tabs, a secondary bar, cycling and people tab rows
 * and two child containers, and forwards every tab tap, search toggle, back press and scroll to an
 * ExploreContainerPresenter, which calls back through ExploreContainerInterface to change
 * visibility and to add, show or hide child fragments. The presenter comes from create() or is
 * rebuilt from the saved Bundle in onCreateView, where the views are also bound; onDestroyView
 * releases them. A child fragment transaction that throws is stored in the pending fields and
 * replayed in onResume. Pause and resume are passed down to the presenter's current child
 * fragment.
 */
package cc.join.join_cycling.classes.sections.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.customControls.tabSelectionView.TabSelectionView
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface
import cc.join.join_cycling.classes.sections.groups.search.SearchGroupsSelectionInterface

class ExploreContainerFragment : BaseFragment(),
    ExploreContainerInterface,
    SearchPeopleSelectionInterface,
    SearchGroupsSelectionInterface,
    ScrollInterface,
    TabReselectedInterface {

    /**
     * A new fragment gets its presenter only here; an instance recreated by the system has none
     * until onCreateView builds one from the saved state.
     */
    companion object {
        fun create(): ExploreContainerFragment {
            val fragment = ExploreContainerFragment()
            fragment.presenter = ExploreContainerPresenter(fragment)
            return fragment
        }
    }

    /**
     * Every use is null-safe, so with no presenter, taps, back presses and tab setup simply do
     * nothing.
     */
    private var presenter: ExploreContainerPresenter? = null

    /**
     * Each of the three listeners forwards the tapped index to its own presenter callback, so
     * menu, cycling and people taps stay apart.
     */
    private val menuTabListener = object : OnTabSelectionListener {
        override fun onTabSelected(index: Int) {
            presenter?.onMenuTabSelected(index)
        }
    }

    private val cyclingTabListener = object : OnTabSelectionListener {
        override fun onTabSelected(index: Int) {
            presenter?.onCyclingTabSelected(index)
        }
    }

    private val peopleTabListener = object : OnTabSelectionListener {
        override fun onTabSelected(index: Int) {
            presenter?.onPeopleTabSelected(index)
        }
    }

    private var topBar: RelativeLayout? = null
    private var cyclistsSearchButton: ShadeImageButton? = null
    private var secondaryBar: RelativeLayout? = null
    private var groupsSearchButton: ShadeImageButton? = null
    private var menuTabs: TabSelectionView? = null
    private var cyclingTabs: TabSelectionView? = null
    private var peopleTabs: TabSelectionView? = null
    private var dimOverlay: View? = null
    private var goalsContainer: FrameLayout? = null
    private var otherContainer: FrameLayout? = null

    /**
     * Only one failed transaction is remembered at a time; a later failure overwrites an earlier
     * one, so only the last request is replayed.
     */
    private var pendingTransaction: TransactionType = TransactionType.NONE
    private var pendingFragment: BaseFragment? = null
    private var pendingSection: ExploreContainerPresenter.ExploreMainSection? = null

    private fun setupTabs() {
        // Without a presenter the tab rows get no labels at all.
        val presenter = this.presenter ?: return
        menuTabs?.setTabs(
            listOf(
                JOINApplication.appContext.getString(R.string.o3),
                JOINApplication.appContext.getString(R.string.s3)
            ),
            menuTabListener
        )
        cyclingTabs?.setTabs(
            listOf(
                JOINApplication.appContext.getString(R.string.q3)
            ),
            cyclingTabListener
        )
        peopleTabs?.setTabs(
            listOf(
                JOINApplication.appContext.getString(R.string.r3),
                JOINApplication.appContext.getString(R.string.p3)
            ),
            peopleTabListener
        )
        // The menu tab is chosen by the ordinal of the presenter's selected section, so the
        // ExploreMainSection constants must stay in the same order as the two menu labels above.
        menuTabs?.selectTab(presenter.selectedSection().ordinal)
    }

    private fun bindViews(view: View) {
        topBar = view.findViewById(R.id.z2)
        cyclistsSearchButton = view.findViewById(R.id.A2)
        secondaryBar = view.findViewById(R.id.u6)
        groupsSearchButton = view.findViewById(R.id.C6)
        menuTabs = view.findViewById(R.id.S8)
        cyclingTabs = view.findViewById(R.id.y2)
        peopleTabs = view.findViewById(R.id.Sa)
        dimOverlay = view.findViewById(R.id.Rf)
        goalsContainer = view.findViewById(R.id.x2)
        otherContainer = view.findViewById(R.id.Qa)

        // The presenter is told the views exist before the tabs are set up, so any calls it makes
        // back through the interface find bound views.
        presenter?.onViewBound()
        setupTabs()

        view.findViewById<ShadeImageButton>(R.id.v).setOnClickListener { presenter?.onActionButtonClick() }
        cyclistsSearchButton?.setOnClickListener {
            // The new state is the opposite of the presenter's open state, not of the button's own
            // flag; e.g. with the search open the button becomes unselected and
            // onCyclistsSearchToggled(false) is called.
            it.isSelected = !(presenter?.isCyclistsSearchOpen() ?: false)
            presenter?.onCyclistsSearchToggled(it.isSelected)
        }
        groupsSearchButton?.setOnClickListener {
            it.isSelected = !(presenter?.isGroupsSearchOpen() ?: false)
            presenter?.onGroupsSearchToggled(it.isSelected)
        }
    }

    private fun setDimAlpha(visible: Boolean) {
        dimOverlay?.alpha = if (visible) 1f else 0f
    }

    override fun setTopBarVisible(visible: Boolean) {
        topBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPeopleVisible(visible: Boolean) {
        peopleTabs?.visibility = if (visible) View.VISIBLE else View.GONE
        otherContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCyclingVisible(visible: Boolean) {
        cyclingTabs?.visibility = if (visible) View.VISIBLE else View.GONE
        goalsContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both cases run in one committed transaction: a fragment being hidden is paused before hide,
     * and one being shown is resumed after show.
     */
    override fun showChildFragment(fragment: BaseFragment?, visible: Boolean) {
        try {
            if (fragment != null) {
                childFragmentManager.beginTransaction().run {
                    if (visible) {
                        show(fragment)
                        fragment.resumeFragment()
                    } else {
                        fragment.pauseFragment()
                        hide(fragment)
                    }
                    commit()
                }
            }
            // Bar visibility is re-read from the presenter even when fragment is null.
            topBar?.visibility = if (presenter?.isTopBarVisible() == true) View.VISIBLE else View.GONE
            secondaryBar?.visibility = if (presenter?.isSecondaryBarVisible() == true) View.VISIBLE else View.GONE
            pendingTransaction = TransactionType.NONE
            pendingFragment = null
        } catch (e: Exception) {
            pendingTransaction = if (visible) TransactionType.SHOW else TransactionType.HIDE
            pendingFragment = fragment
        }
    }

    override fun attachFragment(
        fragment: BaseFragment?,
        section: ExploreContainerPresenter.ExploreMainSection
    ) {
        // A null fragment returns at once and leaves any pending transaction untouched.
        fragment ?: return
        try {
            childFragmentManager.beginTransaction().run {
                // GOALS goes into the goals container; every other section goes into the other
                // container.
                add(
                    if (section == ExploreContainerPresenter.ExploreMainSection.GOALS)
                        R.id.x2
                    else
                        R.id.Qa,
                    fragment
                )
                commit()
            }
            pendingTransaction = TransactionType.NONE
            pendingFragment = null
            pendingSection = null
        } catch (e: Exception) {
            // The section is stored too, so the replay adds the fragment to the same container.
            pendingTransaction = TransactionType.ATTACH
            pendingSection = section
            pendingFragment = fragment
        }
    }

    override fun selectCyclingTab(index: Int) {
        cyclingTabs?.selectTab(index)
    }

    override fun selectPeopleTab(index: Int) {
        peopleTabs?.selectTab(index)
    }

    override fun setSecondaryBarVisible(visible: Boolean) {
        secondaryBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setDimVisible(visible: Boolean) {
        setDimAlpha(visible)
    }

    /**
     * Deselects the groups search button and tells the presenter that search is closed.
     */
    override fun resetSecondToggle() {
        groupsSearchButton?.isSelected = false
        presenter?.onGroupsSearchClosed()
    }

    /**
     * Confirming a selection closes the cyclists search the same way.
     */
    override fun onSelectionConfirmed() {
        cyclistsSearchButton?.isSelected = false
        presenter?.onCyclistsSearchClosed()
    }

    override fun onScrolled(y: Int) {
        // The overlay is fully opaque for any positive offset and fully clear at zero or less;
        // there is no fade in between.
        setDimAlpha(y > 0)
    }

    override fun onTabReselected() {
        presenter?.onTabReselected()
    }

    /**
     * To the search children every user counts as selected and toggling is ignored.
     */
    override fun isSelected(user: User?): Boolean = true
    override fun toggleSelection(user: User) { /*DO NOTHING*/ }

    /**
     * True while either search is open.
     */
    override fun isKeyboardAware(): Boolean =
        presenter?.isGroupsSearchOpen() == true || presenter?.isCyclistsSearchOpen() == true

    override fun handleBackPress(): Boolean = presenter?.handleBackPress() ?: false

    /**
     * The child is paused before this fragment and resumed after it, so the order mirrors on both
     * paths.
     */
    override fun pauseFragment() {
        presenter?.currentFragment()?.pauseFragment()
        onPause()
    }

    override fun resumeFragment() {
        onResume()
        presenter?.currentFragment()?.resumeFragment()
    }

    override fun asFragment(): ExploreContainerFragment = this
    override fun getScrollInterface(): ScrollInterface = this

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If inflation yields null, a blank View is returned and bindViews never runs, so every
        // view field stays null.
        val view = inflater.inflate(R.layout.R0, container, false) ?: return View(activity)

        // A presenter that already exists is kept and the saved state is ignored; one is rebuilt
        // only when the fragment was recreated without it.
        if (savedInstanceState != null && presenter == null) {
            presenter = ExploreContainerPresenter(this).also { it.restoreState(savedInstanceState) }
        }

        bindViews(view)
        return view
    }

    /**
     * Only the view references are cleared; the presenter and pending transaction outlive the
     * view.
     */
    override fun onDestroyView() {
        topBar = null
        cyclistsSearchButton = null
        secondaryBar = null
        groupsSearchButton = null
        menuTabs = null
        cyclingTabs = null
        peopleTabs = null
        dimOverlay = null
        goalsContainer = null
        otherContainer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)

        // Replays at most one stored transaction, and the replay itself clears or re-stores the
        // pending fields; an ATTACH with no saved section falls back to GOALS.
        when (pendingTransaction) {
            TransactionType.ATTACH -> attachFragment(pendingFragment, pendingSection ?: ExploreContainerPresenter.ExploreMainSection.GOALS)
            TransactionType.SHOW -> showChildFragment(pendingFragment, true)
            TransactionType.HIDE -> showChildFragment(pendingFragment, false)
            TransactionType.NONE -> Unit
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into the same Bundle that onCreateView later passes to
        // restoreState.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * NONE means nothing is waiting to be replayed.
     */
    private enum class TransactionType { NONE, ATTACH, SHOW, HIDE }
}
