/*
 * Drives the app's account flows end to end under Robolectric, using real activities and fragments
 * with the backend answered by standIn, which records each request it receives. Tests act through
 * views and wait with ShellScreens.until. They then check the paths and bodies in
 * standIn.received, the session in DefaultSessionManager and the activities started. The session
 * manager and the application's queue of started activities are shared with the app, so a test
 * clears that queue before an action whose started screen it asserts. confirm and myAccount bundle
 * repeated steps: accepting the latest alert, and reaching the account screen from the More menu.
 */
package cc.join.join_cycling

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreCellType
import cc.join.join_cycling.classes.sections.settings.myAccount.MyAccountFragment
import cc.join.join_cycling.classes.sections.signIn.LoginContainerActivity
import cc.join.join_cycling.classes.sections.signIn.createAccount.CreateAccountDataFragment
import cc.join.join_cycling.classes.sections.signIn.login.SignInInboxFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import java.net.HttpURLConnection
import java.net.URL

/** Sign in, inbox, link login, create account, log out (manual and forced), my account. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AccountJobsTest : JobSetup() {
    /**
     * With no session the launch must end on the sign-in container; otherwise the test fails here.
     */
    private fun signInScreen(): Activity = AppStart.startFromLauncher().also { assertEquals(LoginContainerActivity::class.java, it.javaClass) }

    private fun confirm() {
        // until returns whether its condition came true, so the assertion fails when no dialog
        // shows.
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Pumping lets work started by the button run before the caller asserts.
        ShellScreens.pump(200)
    }

    @Test
    fun `signing in by e-mail asks the server for a link and says to check the inbox`() {
        val screen = signInScreen()
        screen.findViewById<EditText>(R.id.sign_in_email).setText("rider@example.com")
        screen.findViewById<android.view.View>(R.id.sign_in_submit_button).performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is SignInInboxFragment } })
        // The address must appear quoted, as a JSON string, in the body of the pre-login request.
        assertTrue(standIn.received.any { it.path == "/v2/users/preLogin" && "\"rider@example.com\"" in it.body })
    }

    @Test
    fun `the Google button signs the device's Google account in as a new user with its names`() {
        val screen = signInScreen()
        screen.findViewById<android.view.View>(R.id.sign_in_google_button).performClick()
        assertTrue(ShellScreens.until { DefaultSessionManager.isLoggedIn })
        // single also requires exactly one Google login request; its body is passed as the failure
        // message.
        val login = standIn.received.single { it.path == "/v2/users/googleLogin" }.body
        assertTrue(login, "\"firstName\":\"Ola\"" in login && "\"lastName\":\"Nord\"" in login)
        // The user stored in the session must carry the same names that were sent.
        assertEquals("Ola Nord", DefaultSessionManager.getCurrentUser()?.let { "${it.name} ${it.surname}" })
    }

    @Test
    fun `the inbox screen names the address and opens the mail app`() {
        val screen = signInScreen()
        screen.findViewById<EditText>(R.id.sign_in_email).setText("rider@example.com")
        screen.findViewById<android.view.View>(R.id.sign_in_submit_button).performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is SignInInboxFragment } })
        assertTrue(ShellScreens.texts(screen).any { "rider@example.com" in it })
        val chooserScreen = ComponentName("android", "ChooserActivity") // the system's app picker
        // Registering an activity for ACTION_CHOOSER in the test's package manager lets the
        // chooser intent resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(chooserScreen)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooserScreen, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        screen.findViewById<android.view.View>(R.id.f6).performClick()
        // started returns the next activity the app started, here the one from the f6 click.
        val chooser = ShellScreens.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real intent, which must ask for an app in the e-mail category.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.hasCategory(Intent.CATEGORY_APP_EMAIL))
    }

    @Test
    fun `the mailed link signs the user in`() {
        JobRun.signIn(standIn, name = "Ana")
        assertTrue(ShellScreens.until { DefaultSessionManager.isLoggedIn })
        assertEquals("Ana", DefaultSessionManager.getCurrentUser()?.name)
    }

    @Test
    fun `a link the server does not know signs no one in and says it is not valid`() {
        JobRun.open(JobRun.deepLink("token=0f3e-used-or-mistyped"))
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        // The alert must show the app's error_invalid_login text.
        assertEquals(app.getString(R.string.error_invalid_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(DefaultSessionManager.isLoggedIn)
    }

    @Test
    fun `the app's icon brings back the inbox step, the link opened then signs in on the one home, and log out opens one sign-in screen`() {
        JobRun.send(standIn, "v2/users/preLogin", """{"email":"rider@example.com"}""") // the user's account, made before
        JobRun.send(standIn, "v2/users/create", """{"token":"${standIn.mailedToken("rider@example.com")}","name":"Ana"}""")
        // open runs until the sign-in container shows; its result is split into the screen under
        // sign-in and the sign-in screen.
        val task = ShellScreens.open(until = LoginContainerActivity::class.java)
        val (home, screen) = task
        screen.findViewById<EditText>(R.id.sign_in_email).setText("rider@example.com")
        screen.findViewById<android.view.View>(R.id.sign_in_submit_button).performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is SignInInboxFragment } })
        // the user leaves for the mail app by the home button and comes back by the app's icon: the step is as left
        ShellScreens.home(task)
        // An empty list means the launcher intent started no new activity, so sign-in came back as
        // it was left.
        assertEquals(listOf<Activity>(), ShellScreens.open(task, ShellScreens.launcher()))
        assertTrue(!screen.isDestroyed && ShellScreens.fragments(screen).any { it is SignInInboxFragment })
        // the mail app opens the link with the app, as the system delivers it while sign-in shows
        assertEquals(listOf<Activity>(), ShellScreens.open(task, JobRun.deepLink("token=${standIn.mailedToken("rider@example.com")}")))
        // Handling the link finishes this sign-in screen rather than leaving it in the task.
        assertTrue(screen.isDestroyed)
        ShellScreens.moreMenu(standIn, home)
        assertTrue(DefaultSessionManager.isLoggedIn)
        ShellScreens.row(home, MoreCellType.LOGOUT)
        confirm()
        assertTrue(ShellScreens.until { !DefaultSessionManager.isLoggedIn })
        // After log out, exactly one sign-in container is opened.
        assertEquals(listOf(LoginContainerActivity::class.java), ShellScreens.open(null).map { it.javaClass })
    }

    @Test
    fun `a new address creates its account with the name and year typed`() {
        // The link is for an address with no account, so sign-in goes on to account creation; the
        // opened list holds the screen under sign-in first and sign-in last.
        val opened = ShellScreens.open(JobRun.mailedLink(standIn, "new@example.com"), seconds = 10, until = LoginContainerActivity::class.java)
        val screen = opened.last()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is CreateAccountDataFragment } })
        screen.findViewById<MaterialEditText>(R.id.r6).editText.setText("Bea")
        screen.findViewById<MaterialEditText>(R.id.lf).editText.setText("Lind")
        screen.findViewById<android.view.View>(R.id.ph).performClick()
        // The dialog opened by ph is found by its confirm_button and accepted before u3 is
        // clicked.
        ShellScreens.dialog { it.findViewById<android.view.View>(R.id.confirm_button) != null }.findViewById<android.view.View>(R.id.confirm_button).performClick()
        screen.findViewById<android.view.View>(R.id.u3).performClick()
        // On timeout the message lists every received path with its body, plus the screen's texts.
        assertTrue(standIn.received.map { it.path + it.body }.toString() + ShellScreens.texts(screen), ShellScreens.until { DefaultSessionManager.isLoggedIn })
        val create = standIn.received.single { it.path == "/v2/users/create" }.body
        assertTrue(create, "\"name\":\"Bea\"" in create && "\"surname\":\"Lind\"" in create)
        // Sign-in must be finishing once the account is created.
        assertTrue(screen.isFinishing)
        val overview = ViewModelProvider(opened.first() as FragmentActivity)[SmartTrainingOverviewViewModel::class.java] // the overview under sign-in
        ShellScreens.until { overview.state.value is SmartTrainingOverviewViewModel.State.LoggedIn }
        // The initials take one letter each from the typed name and surname: B and L give BL.
        assertEquals("BL", (overview.state.value as? SmartTrainingOverviewViewModel.State.LoggedIn)?.userInitials)
    }

    @Test
    fun `log out from the More menu ends the session and opens sign-in`() {
        val screen = ShellScreens.moreMenu(standIn)
        ShellScreens.row(screen, MoreCellType.LOGOUT)
        confirm()
        // Log out must reach the server's logout path before the sign-in container is started.
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/users/logout" } })
        assertEquals(LoginContainerActivity::class.java.name, ShellScreens.started().component?.className)
        assertFalse(DefaultSessionManager.isLoggedIn)
    }

    @Test
    fun `the overview's Log in shows once sign-in was left, and opens sign-in again`() {
        // setup takes the bottom-bar activity through create, start and resume with the launcher
        // intent.
        val screen = Robolectric.buildActivity(BottomBarActivity::class.java, ShellScreens.launcher()).setup().get()
        // Back on the sign-in screen the start opened: it closes with no result
        shadowOf(screen).receiveResult(ShellScreens.startedForResult(screen).intent, Activity.RESULT_CANCELED, null)
        // Clearing the queue leaves started to see only what the Log in tap opens.
        shadowOf(app).clearNextStartedActivities()
        assertTrue(ShellScreens.texts(screen).toString(), ShellScreens.until { ShellScreens.sees("Log in") })
        ShellScreens.tap("Log in")
        assertEquals(LoginContainerActivity::class.java.name, ShellScreens.started().component?.className)
    }

    @Test
    fun `a session the server refuses at start opens one sign-in screen, and signing in goes on`() {
        JobRun.signIn(standIn, "bea@example.com", "Bea", "Lind") // the user's other account
        JobRun.signIn(standIn)
        // the account is deleted on another device: the server refuses the session the app keeps
        JobRun.send(standIn, "v2/users/delete", "", "DELETE", DefaultSessionManager.authToken)
        // the app starts again, as a new process: no receivers are left from the screens before
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // Clearing queued starts and received requests leaves only what this new start does.
        shadowOf(app).clearNextStartedActivities()
        standIn.received.clear()
        // The list is made mutable so the sign-in opened later can be added.
        val opened = ShellScreens.open(seconds = 5).toMutableList()
        // Waiting for both requests makes both refusals arrive before the later screens are
        // collected.
        assertTrue(ShellScreens.until { standIn.received.map { it.path }.containsAll(listOf("/v2/users/setLocation", "/v2/users/subscriptionStatus")) })
        opened += ShellScreens.open(null, seconds = 3) // what the later of the two refusals opens
        // One bottom-bar and one sign-in screen, in that order: the two refusals open sign-in only
        // once.
        assertEquals(listOf(BottomBarActivity::class.java, LoginContainerActivity::class.java), opened.map { it.javaClass })
        assertFalse(DefaultSessionManager.isLoggedIn)
        // the mailed link signs in: no other sign-in screen, and the overview under sign-in is the account's
        assertTrue(ShellScreens.open(opened, JobRun.mailedLink(standIn, "bea@example.com")).none { it is LoginContainerActivity })
        val overview = ViewModelProvider(opened.first() as FragmentActivity)[SmartTrainingOverviewViewModel::class.java]
        // The overview kept under sign-in must show that account's initials.
        assertTrue(ShellScreens.until { (overview.state.value as? SmartTrainingOverviewViewModel.State.LoggedIn)?.userInitials == "BL" })
    }

    /**
     * Opens the More menu as a signed-in user, taps the account row and waits for the account
     * fragment.
     */
    private fun myAccount(): Activity = ShellScreens.moreMenu(standIn).also { screen ->
        ShellScreens.row(screen, MoreCellType.ACCOUNT)
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is MyAccountFragment } })
    }

    @Test
    fun `my account's switch makes the profile private, and delete removes the account and signs out`() {
        val screen = myAccount()
        val switch = screen.findViewById<SwitchCompat>(R.id.Yb)
        switch.performClick()
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/users/updateProfile" } })
        // The last profile update must send only the private flag, set to true.
        assertEquals("""{"private":true}""", standIn.received.last { it.path == "/v2/users/updateProfile" }.body)
        assertTrue(ShellScreens.until { DefaultSessionManager.getCurrentUser()?.isPrivate == true })
        // The switch stays checked once the change is stored in the session's user.
        assertTrue(switch.isChecked)
        screen.findViewById<android.view.View>(R.id.L2).performClick()
        confirm()
        // Deleting must call the delete path with the DELETE method, after which sign-in starts
        // and the session ends.
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "DELETE" && it.path == "/v2/users/delete" } })
        assertEquals(LoginContainerActivity::class.java.name, ShellScreens.started().component?.className)
        assertFalse(DefaultSessionManager.isLoggedIn)
    }

    @Test
    fun `a call the server refuses as signed out (401) ends the session and opens sign-in`() {
        val screen = myAccount()
        // the account is deleted elsewhere, so the server no longer knows the session's token
        (URL(standIn.url + "v2/users/delete").openConnection() as HttpURLConnection).run {
            requestMethod = "DELETE"; setRequestProperty("Authorization", DefaultSessionManager.authToken); responseCode
        }
        // Clearing the queue leaves started to see only what the refused call opens.
        shadowOf(app).clearNextStartedActivities()
        // Toggling the switch sends a call with a token the server no longer knows, which it
        // refuses as signed out.
        screen.findViewById<SwitchCompat>(R.id.Yb).performClick()
        assertEquals(LoginContainerActivity::class.java.name, ShellScreens.started().component?.className)
        assertFalse(DefaultSessionManager.isLoggedIn)
    }
}
