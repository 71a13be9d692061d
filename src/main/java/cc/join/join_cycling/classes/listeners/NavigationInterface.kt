/*
 * Declares the navigation contract a host offers its fragments: pushing, popping and replacing
 * fragments, starting intents with or without a result code, dismissing, and a string key-value
 * store read back by key.
 */
package cc.join.join_cycling.classes.listeners

import android.content.Intent
import androidx.fragment.app.Fragment

interface NavigationInterface {
    fun popFragmentToRoot()
    fun pushToFragment(fragment: Fragment)
    fun pushToFragmentAdd(fragment: Fragment)
    fun popAndPush(fragment: Fragment)
    fun popFragment()
    fun popFragmentTwice()
    fun openIntent(intent: Intent)
    fun openIntentForResult(intent: Intent, resultCode: Int)
    fun createSubscriptionIntent(): Intent?
    fun createIntent(intentClass: Class<*>): Intent?
    fun dismissAll()
    fun dismissAllForResult(resultCode: Int)
    fun saveValueSharedBundle(key: String, value: String)
    fun getValueSharedBundle(key: String): String?
}
