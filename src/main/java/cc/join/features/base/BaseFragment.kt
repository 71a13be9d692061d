/*
 * Navigation base for fragments. It pushes, adds, pops and replaces fragments in the container
 * that holds this fragment's view, using the parent fragment's child manager or else the
 * activity's manager. When an operation cannot run, because the view has no parent with an id or
 * the FragmentManager throws, it records the operation in navigationType and pendingFragment, and
 * onResume retries it once. It also starts intents only when an activity resolves them, and it
 * finishes or sets results on the host activity.
 */
package cc.join.features.base

import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cc.join.logging.logger

open class BaseFragment : ActiveTimeTrackingFragment(), NavigationInterface {
  /**
   * Fragment waiting for a failed push, add or replace to be retried in onResume.
   */
  private var pendingFragment: Fragment? = null
  private var navigationType: NavigationType = NavigationType.None

  /**
   * Nested fragments navigate inside their parent's child manager; top-level ones use the
   * activity's manager. Returns null when detached.
   */
  private fun resolveFragmentManager(): FragmentManager? {
    return parentFragment?.childFragmentManager ?: activity?.supportFragmentManager
  }

  open fun popTwice() {
    try {
      // Example: with 3 entries it takes the entry at index 1 and pops it inclusively, leaving
      // only index 0. With one entry the index is -1, which throws, and PopTwice is stored for
      // retry.
      val entryId = resolveFragmentManager()?.getBackStackEntryAt((resolveFragmentManager()?.backStackEntryCount ?: 0) - 2)?.id ?: 0
      resolveFragmentManager()?.popBackStack(
        entryId,
        FragmentManager.POP_BACK_STACK_INCLUSIVE
      )
      navigationType = NavigationType.None
    } catch (e: Exception) {
      navigationType = NavigationType.PopTwice
    }
  }

  open fun pushAdd(fragment: Fragment) {
    try {
      val transaction = resolveFragmentManager()?.beginTransaction()
      // The container id is the id of the ViewGroup holding this fragment's view; it is null
      // before the view exists or after it is removed.
      val parentView = view?.parent as? ViewGroup
      val parentId = parentView?.id
      if (parentId != null) {
        // add keeps the current fragment underneath, while pushFragment replaces it. Each entry is
        // named by the fragment's class name.
        transaction?.add(parentId, fragment)
        transaction?.addToBackStack(fragment.javaClass.name)
        transaction?.commit()
        navigationType = NavigationType.None
      } else {
        navigationType = NavigationType.PushAdd
        pendingFragment = fragment
      }
    } catch (e: Exception) {
      navigationType = NavigationType.PushAdd
      pendingFragment = fragment
    }
  }

  open fun isKeyboardAware(): Boolean {
    return false
  }

  override fun popToRoot() {
    try {
      // Pops everything above the first entry and keeps that entry. Entries are named by class, so
      // if the root's class appears again higher up, the pop stops at that later entry. An empty
      // stack throws and is stored as PopToRoot.
      val firstEntryName = resolveFragmentManager()?.getBackStackEntryAt(0)?.name
      resolveFragmentManager()?.popBackStack(firstEntryName, 0)
      navigationType = NavigationType.None
    } catch (e: Exception) {
      navigationType = NavigationType.PopToRoot
    }
  }

  override fun createIntent(intentClass: Class<*>): Intent? {
     return activity?.let { Intent(it, intentClass) }
  }

  override fun popBackStack() {
    try {
      resolveFragmentManager()?.let {
        // Same rule as BaseActivity.onBackPressed: the last entry is kept and the activity is
        // finished instead.
        if (it.backStackEntryCount > 1) {
          it.popBackStack()
        } else {
          finishHostActivity()
        }
      }
      navigationType = NavigationType.None
    } catch (e: Exception) {
      navigationType = NavigationType.Pop
    }
  }

  override fun pushFragment(fragment: Fragment) {
    try {
      val transaction = resolveFragmentManager()?.beginTransaction()
      val parentView = view?.parent as? ViewGroup
      val parentId = parentView?.id
      if (parentId != null) {
        transaction?.replace(parentId, fragment)
        transaction?.addToBackStack(fragment.javaClass.name)
        transaction?.commit()
        navigationType = NavigationType.None
      } else {
        navigationType = NavigationType.Push
        pendingFragment = fragment
      }
    } catch (e: Exception) {
      navigationType = NavigationType.Push
      pendingFragment = fragment
    }
  }

  override fun replaceFragment(fragment: Fragment) {
    try {
      // remove currently active backstack
      resolveFragmentManager()?.popBackStack()
      val transaction = resolveFragmentManager()?.beginTransaction()
      val parentView = view?.parent as? ViewGroup
      val parentId = parentView?.id
      if (parentId != null) {
        // add the new destination to the container view of the destroyed fragment
        transaction?.replace(parentId, fragment)
        transaction?.addToBackStack(fragment.javaClass.name)
        transaction?.commit()
        navigationType = NavigationType.None
      } else {
        navigationType = NavigationType.PopAndPush
        pendingFragment = fragment
      }
    } catch (e: Exception) {
      navigationType = NavigationType.PopAndPush
      pendingFragment = fragment
    }
  }

  override fun startActivityIfResolvable(intent: Intent) {
    if (activity != null) {
      // Intents that no activity can handle are logged and dropped instead of throwing
      // ActivityNotFoundException.
      if (intent.resolveActivity(activity!!.packageManager) != null) {
        startActivity(intent)
      } else {
        logger.logWarning(
          TAG,
          "Could not open intent, action = " + intent.action + ", data = " + intent.data
        )
      }
    }
  }

  override fun finishWithResult(resultCode: Int) {
    activity?.setResult(resultCode)
    activity?.finish()
  }

  override fun onResume() {
    super.onResume()
    // Retry a navigation that could not be performed earlier
    if (navigationType != NavigationType.None) {
      if (navigationType == NavigationType.Push && pendingFragment != null) {
        pushFragment(pendingFragment!!)
      } else if (navigationType == NavigationType.PushAdd && pendingFragment != null) {
        pushAdd(pendingFragment!!)
      } else if (navigationType == NavigationType.Pop) {
        popBackStack()
      } else if (navigationType == NavigationType.PopTwice) {
        popTwice()
      } else if (navigationType == NavigationType.PopAndPush && pendingFragment != null) {
        replaceFragment(pendingFragment!!)
      } else if (navigationType == NavigationType.PopToRoot) {
        popToRoot()
      }
    }
    navigationType = NavigationType.None
  }

  /**
   * Defaults to allowing back; subclasses return false to block it in BaseActivity.
   */
  open fun handleBackPress(): Boolean {
    return true
  }

  override fun startActivityForResultIfResolvable(intent: Intent, requestCode: Int) {
    // Unlike startActivityIfResolvable, an unresolvable intent is dropped without a log.
    if (activity != null && intent.resolveActivity(activity!!.packageManager) != null) {
      startActivityForResult(intent, requestCode)
    }
  }


  open fun pauseFragment() {
    // Calls the lifecycle callback directly, so it also reports active time through
    // ActiveTimeTrackingFragment.
    onPause()
  }

  override fun finishHostActivity() {
    activity?.finish()
  }

  open fun resumeFragment() {
    // Calls onResume directly, which restarts the active-time clock and retries any pending
    // navigation.
    onResume()
  }

  companion object {
    private const val TAG = "BaseFragment"
  }
}
