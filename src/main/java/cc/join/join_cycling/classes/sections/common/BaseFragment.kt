/*
 * Base fragment that performs stack navigation on its parent's fragment manager and defers any
 * move it cannot complete yet. Each push or pop first tries the transaction; if the fragment has
 * no attached container view or the manager throws, the kind of move and its target are stored in
 * navigationPending and fragmentToGo. onResume then replays that move once and clears it. onResume
 * also shows or hides the BottomBarActivity bottom bar from shouldHideBottomBar, and the intent
 * and shared-bundle methods forward to the host activity.
 */
package cc.join.join_cycling.classes.sections.common

import android.content.Intent
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import cc.join.join_cycling.classes.listeners.NavigationInterface
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerPresenter

open class BaseFragment : Fragment(), NavigationInterface {
    /**
     * Target of a deferred push; it is kept until overwritten and is unused for pure pops.
     */
    private var fragmentToGo: Fragment? = null
    private var navigationPending: NavigationType = NavigationType.NONE

    companion object {
        const val PRESENTER_FINAL_CLASS = "presenterFinalClass"
    }

    override fun onResume() {
        super.onResume()
        // Replays the one stored move, if any; because navigationPending is reset right after, a
        // replay that fails again is not kept for a later resume.
        when (navigationPending) {
            NavigationType.PUSH -> fragmentToGo?.let {
                pushToFragment(it)
            }
            NavigationType.PUSH_ADD -> fragmentToGo?.let {
                pushToFragmentAdd(it)
            }
            NavigationType.POP -> popFragment()
            NavigationType.POP_TWICE -> popFragmentTwice()
            NavigationType.POP_AND_PUSH -> fragmentToGo?.let {
                popAndPush(it)
            }
            NavigationType.POP_TO_ROOT -> popFragmentToRoot()
            else -> {}
        }
        navigationPending = NavigationType.NONE
        (activity as? BottomBarActivity)?.setBottomBarVisible(!shouldHideBottomBar())
    }

    override fun onDestroy() {
        (activity as? BottomBarActivity)?.setBottomBarVisible(shouldHideBottomBar())
        super.onDestroy()
    }

    /**
     * Lets a host rerun the pending-move replay and bottom bar update without a real lifecycle
     * resume.
     */
    fun forceOnResume() {
        onResume()
    }

    fun forceOnPause() {
        onPause()
    }

    /**
     * A nested fragment navigates within its parent's child manager and a top-level one uses the
     * activity's manager; null is returned when detached.
     */
    private fun getExistingParentFragmentManager(): FragmentManager? {
        return parentFragment?.childFragmentManager ?: activity?.supportFragmentManager
    }
    open fun canGoBack(): Boolean {
        return true
    }

    override fun pushToFragment(fragment: Fragment) {
        try {
            val transaction = getExistingParentFragmentManager()?.beginTransaction()
            // The container is the parent ViewGroup of this fragment's view, so the new fragment
            // takes this one's place; a null view or parent leaves no id, and the push is
            // deferred.
            val replace = (view?.parent as? ViewGroup)?.id
            replace?.let {
                transaction?.replace(it, fragment)
            } ?: run {
                navigationPending = NavigationType.PUSH
                fragmentToGo = fragment
                return
            }
            // Entries are named by the new fragment's class name, which popFragmentToRoot later
            // reads.
            transaction?.addToBackStack(fragment.javaClass.name)
            transaction?.commit()
            navigationPending = NavigationType.NONE
        } catch (e: Exception) {
            navigationPending = NavigationType.PUSH
            fragmentToGo = fragment
        }
    }

    override fun pushToFragmentAdd(fragment: Fragment) {
        try {
            val transaction = getExistingParentFragmentManager()?.beginTransaction()
            val add = (view?.parent as? ViewGroup)?.id
            add?.let {
                transaction?.add(it, fragment)
            } ?: run {
                navigationPending = NavigationType.PUSH_ADD
                fragmentToGo = fragment
                return
            }
            transaction?.addToBackStack(fragment.javaClass.name)
            transaction?.commit()
            navigationPending = NavigationType.NONE
        } catch (e: Exception) {
            navigationPending = NavigationType.PUSH_ADD
            fragmentToGo = fragment
        }
    }

    // pops backstack
    override fun popFragment() {
        try {
            getExistingParentFragmentManager()?.popBackStack()
            navigationPending = NavigationType.NONE
        } catch (e: java.lang.Exception) {
            navigationPending = NavigationType.POP
        }
    }

    override fun dismissAll() {
        activity?.finish()
    }

    override fun dismissAllForResult(resultCode: Int) {
        activity?.setResult(resultCode)
        activity?.finish()
    }

    override fun popFragmentTwice() {
        try {
            // Pops to the entry two below the top, inclusive; e.g. with 5 entries the index is 3,
            // so entries 3 and 4 are removed.
            var index = getExistingParentFragmentManager()?.backStackEntryCount ?: 0
            index -= 2
            val id = getExistingParentFragmentManager()?.getBackStackEntryAt(index)?.id ?: 0
            getExistingParentFragmentManager()?.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            navigationPending = NavigationType.NONE
        } catch (e: Exception) {
            navigationPending = NavigationType.POP_TWICE
        }
    }

    override fun popAndPush(fragment: Fragment) {
        try {
            // Queued before the replace, so the manager runs the pop first.
            getExistingParentFragmentManager()?.popBackStack()
            val transaction = getExistingParentFragmentManager()?.beginTransaction()
            val replace = (view?.parent as? ViewGroup)?.id
            replace?.let {
                transaction?.replace(it, fragment)
            } ?: run {
                navigationPending = NavigationType.POP_AND_PUSH
                fragmentToGo = fragment
                return
            }
            transaction?.addToBackStack(fragment.javaClass.name)
            transaction?.commit()
            navigationPending = NavigationType.NONE
        } catch (e: Exception) {
            navigationPending = NavigationType.POP_AND_PUSH
            fragmentToGo = fragment
        }
    }

    override fun popFragmentToRoot() {
        try {
            val entry = getExistingParentFragmentManager()?.getBackStackEntryAt(0)
            val tag = entry?.name
            // Flag 0 keeps the matched entry: everything above the most recent entry bearing the
            // first entry's name is popped, which is the root when that name is unique.
            getExistingParentFragmentManager()?.popBackStack(tag, 0)
            navigationPending = NavigationType.NONE
        } catch (e: Exception) {
            navigationPending = NavigationType.POP_TO_ROOT
        }
    }

    open fun shouldHideBottomBar(): Boolean {
        return false
    }

    /**
     * Returns null when detached; the extra carries the ContainerType ordinal, which is TRIAL only
     * when SessionManager reports a trial available.
     */
    override fun createSubscriptionIntent(): Intent? {
        return activity?.let { activity ->
            val type =
                if(SessionManager.isSubscriptionTrialAvailable())
                    SubscriptionsContainerPresenter.Companion.ContainerType.TRIAL
                else
                    SubscriptionsContainerPresenter.Companion.ContainerType.NO_TRIAL
            Intent(activity, SubscriptionsContainerActivity::class.java)
                .putExtra("containerTypeKey", type.ordinal)
        }
    }

    override fun createIntent(intentClass: Class<*>): Intent? {
        return activity?.let {
            Intent(it, intentClass)
        }
    }

    override fun openIntent(intent: Intent) {
        activity?.let { activity ->
            if (intent.resolveActivity(activity.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    override fun openIntentForResult(intent: Intent, resultCode: Int) {
        activity?.let { activity ->
            if (intent.resolveActivity(activity.packageManager) != null) {
                startActivityForResult(intent, resultCode)
            }
        }
    }

    override fun getValueSharedBundle(key: String): String? {
        // Returns null when the host is not a BaseActivity; BaseActivity itself returns null
        // unless a subclass overrides it.
        return (activity as? BaseActivity)?.getValueSharedBundle(key)
    }

    override fun saveValueSharedBundle(key: String, value: String) {
        (activity as? BaseActivity)?.saveValueSharedBundle(key, value)
    }
}
