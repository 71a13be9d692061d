/*
 * Declares the view side of the bottom bar screen that the presenter and its response listeners
 * drive: dialogs, messages, login navigation, keyboard state and per-tab operations.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import android.content.Context
import android.content.DialogInterface
import android.net.Uri

import androidx.fragment.app.Fragment

interface BottomBarInterface {
    fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?)
    fun openLoginScreen(hasAuthorizationError: Boolean)
    fun getContext() : Context
    fun showStartupMessage(startupMessage: String)
    fun showLoginAttempt(loginAttempt: String)
    fun setKeyboardOpen(open: Boolean)
    
    fun selectTab(section: TabSection)
    fun showTabBadge(count: Int, section: TabSection)
    /**
     * Nullable, so callers must handle a tab with no fragment.
     */
    fun getTabFragment(section: TabSection): Fragment?
    fun openGpxImport(gpxUri: Uri)
}
