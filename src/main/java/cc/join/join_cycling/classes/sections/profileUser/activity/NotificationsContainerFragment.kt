/*
 * Hosts three notification lists behind a tab bar, with a presenter deciding which list child
 * fragment to create, attach, show or hide, and this fragment carrying out those child fragment
 * transactions. Tab taps go to the presenter, which calls back into attachFragment and
 * showOrHideFragment. Each list is tagged with its section's ordinal so getTabFragment can find it
 * again after a restore. A transaction that throws is remembered as pending and replayed in
 * onResume. Badge counts from the presenter drive tab badges, and scroll events from the lists
 * toggle a fade view.
 */
package cc.join.join_cycling.classes.sections.profileUser.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.customControls.tabSelectionView.OnTabSelectionListener
import cc.join.join_cycling.classes.customControls.tabSelectionView.TabSelectionView
import cc.join.join_cycling.classes.listeners.ScrollInterface
import cc.join.join_cycling.classes.sections.profileUser.activity.notificationList.NotificationsListFragment

class NotificationsContainerFragment : BaseFragment(), NotificationsContainerInterface, ScrollInterface {

    /**
     * Records which kind of child transaction failed, so onResume can retry it with
     * pendingListFragment.
     */
    private enum class TransactionType {
        NONE, ATTACH, SHOW, HIDE
    }

    private var presenter: NotificationsContainerPresenter? = null
    private var tabSelectionView: TabSelectionView? = null
    private var fadeView: View? = null
    /**
     * Together with pendingListFragment, this holds at most one failed transaction: a later
     * failure overwrites an earlier one, and any successful call clears both.
     */
    private var pendingTransaction: TransactionType = TransactionType.NONE
    private var pendingListFragment: NotificationsListFragment? = null

    companion object {
        /**
         * The presenter is attached here because it needs the fragment instance; a fragment
         * re-created by the system skips this factory, so onCreateView rebuilds the presenter from
         * saved state.
         */
        fun create(): NotificationsContainerFragment {
            val fragment = NotificationsContainerFragment()
            fragment.presenter = NotificationsContainerPresenter(fragment)
            return fragment
        }
    }

    private val tabListener = object : OnTabSelectionListener {
        override fun onTabSelected(position: Int) {
            presenter?.selectTab(position)
        }
    }

    /**
     * Without a presenter the tab bar is left unset; titles are added in position order because
     * the presenter maps a position straight to NotificationsSection.entries[position].
     */
    private fun setupTabs() {
        val p = presenter ?: return
        val tabTitles = buildList {
            add(JOINApplication.appContext.getString(R.string.c))
            add(JOINApplication.appContext.getString(R.string.k))
            add(JOINApplication.appContext.getString(R.string.x))
        }
        tabSelectionView?.setTabs(tabTitles, tabListener)
        // Highlights the presenter's current section by ordinal, e.g. REQUEST has ordinal 2, so
        // the third tab.
        tabSelectionView?.selectTab(p.selectedSection.ordinal)
        p.refreshBadges()
    }

    override fun getTabFragment(position: Int): Fragment? {
        return childFragmentManager.findFragmentByTag(position.toString())
    }

    /**
     * A badge appears only for a positive count; the ALL tab never gets a badge here.
     */
    override fun updateBadges(invitationCount: Int, requestCount: Int) {
        tabSelectionView?.setBadge(invitationCount > 0, NotificationsSection.INVITATIONS.ordinal)
        tabSelectionView?.setBadge(requestCount > 0, NotificationsSection.REQUEST.ordinal)
    }

    override fun attachFragment(fragment: NotificationsListFragment?) {
        // Success, or a null fragment, clears any pending transaction; if the transaction throws
        // (for example, a commit after state was saved), the attach is stored for onResume.
        try {
            fragment?.let {
                val transaction = childFragmentManager.beginTransaction()
                // The presenter attaches the list of the section it has just selected, so the tag is
                // that section's position, which getTabFragment looks the fragment up by.
                transaction.add(
                    R.id.T1,
                    fragment,
                    presenter?.selectedSection?.ordinal.toString()
                )
                transaction.commit()
            }
            pendingTransaction = TransactionType.NONE
            pendingListFragment = null
        } catch (_: Exception) {
            pendingTransaction = TransactionType.ATTACH
            pendingListFragment = fragment
        }
    }

    /**
     * Pauses a list before hiding it and resumes it when showing, so only the visible list is
     * active; failures are stored as pending, as in attachFragment.
     */
    override fun showOrHideFragment(fragment: NotificationsListFragment?, show: Boolean) {
        try {
            fragment?.let {
                val transaction = childFragmentManager.beginTransaction()
                if (show) {
                    transaction.show(fragment)
                    fragment.resumeFragment()
                } else {
                    fragment.pauseFragment()
                    transaction.hide(fragment)
                }
                transaction.commit()
            }
            pendingTransaction = TransactionType.NONE
            pendingListFragment = null
        } catch (_: Exception) {
            pendingTransaction = if (show) TransactionType.SHOW else TransactionType.HIDE
            pendingListFragment = fragment
        }
    }

    private fun applyTitleTypeface(view: View) {
        view.findViewById<TextView>(R.id.If).typeface = JOINApplication.gothamMediumTypeface
    }

    /**
     * reselectTab runs before the tab bar is looked up, so the current section's list is created
     * or shown first; setupTabs then fills in the tabs and badges.
     */
    private fun bindViews(view: View) {
        applyTitleTypeface(view)

        view.findViewById<ShadeImageButton>(R.id.i0)?.setOnClickListener {
            popBackStack()
        }

        presenter?.reselectTab()

        tabSelectionView = view.findViewById(R.id.pf)
        fadeView = view.findViewById(R.id.Rf)

        setupTabs()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to a blank view if inflation gives nothing.
        val view = inflater.inflate(R.layout.k1, container, false)
            ?: return View(activity)

        // Only a system-recreated fragment lacks a presenter here; restoreState reads the saved
        // tab and finds the existing lists by tag, so reselectTab in bindViews reuses them.
        if (savedInstanceState != null && presenter == null) {
            presenter = NotificationsContainerPresenter(this).apply {
                restoreState(savedInstanceState)
            }
        }

        bindViews(view)
        return view
    }

    /**
     * The presenter's broadcast receiver is registered when the presenter is built, so it is
     * undone here rather than with the view.
     */
    override fun onDestroy() {
        presenter?.unregisterReceiver()
        super.onDestroy()
    }

    /**
     * Drops view references when the view goes away; the presenter and its lists outlive the view.
     */
    override fun onDestroyView() {
        tabSelectionView = null
        fadeView = null
        super.onDestroyView()
    }

    /**
     * Replays at most one transaction that failed earlier, now that the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(isLight = true)
        when (pendingTransaction) {
            TransactionType.ATTACH -> attachFragment(pendingListFragment)
            TransactionType.SHOW -> showOrHideFragment(pendingListFragment, true)
            TransactionType.HIDE -> showOrHideFragment(pendingListFragment, false)
            else -> {}
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Lets a parent pause or resume the container as a whole: the current list is paused before
     * this fragment's onPause and resumed after its onResume.
     */
    override fun pauseFragment() {
        presenter?.currentFragment?.pauseFragment()
        onPause()
    }

    override fun resumeFragment() {
        onResume()
        presenter?.currentFragment?.resumeFragment()
    }

    override fun getScrollInterface(): ScrollInterface =
        this

    /**
     * Changes alpha instantly (duration 0) and only from exactly 0 or 1, so repeated scrolls in
     * one direction do nothing further and in-between alphas are left alone.
     */
    private fun animateFadeView(show: Boolean) {
        val fade = fadeView
        if (fade?.alpha == 1.0f && !show) {
            fade?.animate()
                ?.setDuration(0)
                ?.alpha(0.0f)
                ?.start()
        } else if (fade?.alpha == 0.0f && show) {
            fade?.animate()
                ?.setDuration(0)
                ?.alpha(1.0f)
                ?.start()
        }
    }

    /**
     * A positive dy shows the fade view; zero or negative dy hides it.
     */
    override fun onScrolled(dy: Int) {
        animateFadeView(dy > 0)
    }
}
