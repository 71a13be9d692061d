package cc.join.features.base

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Navigation operations a fragment delegates to its host. The 2 suffix keeps these names apart
 * from the same-named Activity and Fragment methods.
 */
interface NavigationInterface {
    /**
     * Starts an activity for a result
     * @param intent The intent that is needed to start the activity
     * @param requestCode The request code used in the startActivityForResult call
     */
    fun startActivityForResultIfResolvable(intent: Intent, requestCode: Int)

    /**
     * Starts an activity
     * @param intent The intent that is needed to start the activity
     */
    fun startActivityIfResolvable(intent: Intent)

    /**
     * Sets the activity's result code and finishes it
     */
    fun finishWithResult(resultCode: Int)

    fun pushFragment(fragment: Fragment)

    fun replaceFragment(fragment: Fragment)

    fun popBackStack()

    fun popToRoot()

    /**
     * Finishes the host activity.
     */
    fun finishHostActivity()

    fun createIntent(cls: Class<*>): Intent?

}
