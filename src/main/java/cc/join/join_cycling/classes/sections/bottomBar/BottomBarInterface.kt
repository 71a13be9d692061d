package cc.join.join_cycling.classes.sections.bottomBar

import android.content.Context
import android.content.DialogInterface
import android.net.Uri

import androidx.fragment.app.Fragment

/**
 * View side of the bottom bar screen; the presenter and response listeners drive dialogs,
 * progress, login state and tabs through it.
 */
interface BottomBarInterface {
    fun showDialog(title: String?, message: String?, listener: DialogInterface.OnClickListener?)
    fun setProgressVisible(visible: Boolean)
    fun getContext() : Context
    fun showMessage(message: String)
    fun showLoginAttempt(loginAttempt: String)
    fun setAuthenticated(authenticated: Boolean)
    
    fun selectTab(section: TabSection)
    fun showTabSection(selectedMenuItemId: Int, section: TabSection)
    fun getTabFragment(section: TabSection): Fragment?
    fun openUri(uri: Uri)
}
