/*
 * Drives the More menu and the screens it reaches, and checks both the requests standIn receives
 * and what the screens then show. Most tests start from ShellScreens.moreMenu, which signs in,
 * taps the overview's first text-less Compose button and waits for the MoreMenuFragment. opened
 * then clicks a row and waits for the expected fragment. Some tests seed standIn's answers with
 * JobRun.send before sign-in, so the screens load that data. Compose switches are read with
 * ShellScreens.switchOn and flipped with toggle, while view-based screens are driven through their
 * views directly.
 */
package cc.join.join_cycling

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import cc.join.features.base.UnitSystem
import cc.join.features.base.UnitSystemRepository
import cc.join.join_cycling.classes.sections.common.activitySync.ExternalAccountsConnectionFragment
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreCellType
import cc.join.join_cycling.classes.sections.settings.notificationSettings.NotificationSettingsFragment
import cc.join.join_cycling.classes.sections.settings.settings.SettingsFragment
import cc.join.join_cycling.classes.sections.settings.settings.SystemOption
import cc.join.join_cycling.classes.sections.settings.subscription.SubscriptionSettingsFragment
import cc.join.join_cycling.databinding.FragmentExternalAccountsConnectionBinding
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Connected accounts, OAuth connect, activity-sync onboarding, More menu, settings, subscription, help. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SettingsJobsTest : JobSetup() {
    /**
     * row scrolls the menu's list to the row's ordinal before clicking its title. type.isInstance
     * lets a subclass of the expected fragment count as well.
     */
    private fun opened(screen: android.app.Activity, row: MoreCellType, type: Class<*>) {
        ShellScreens.row(screen, row)
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { type.isInstance(it) } })
    }

    @Test
    fun `connected accounts lists the services and disconnects Strava`() {
        val screen = ShellScreens.moreMenu(standIn)
        opened(screen, MoreCellType.CONNECTED_ACCOUNTS, ConnectedAccountsFragment::class.java)
        // switchOn gives null while no switch is found, so comparing with true waits for a switch
        // that exists and is on, instead of failing on null.
        assertTrue(ShellScreens.until { ShellScreens.switchOn(app.getString(R.string.Sa)) == true })
        ShellScreens.toggle(app.getString(R.string.Sa))
        // The disconnect request is expected only after this second tap, on the F0 text.
        ShellScreens.tap(app.getString(R.string.F0))
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/strava/disconnect" } })
        // Once standIn has seen the disconnect, the switch must turn off again.
        assertTrue(ShellScreens.until { ShellScreens.switchOn(app.getString(R.string.Sa)) == false })
    }

    @Test
    fun `connecting Garmin in the web view ends on its success page`() {
        // Seeds the Garmin connect answer with a location on standIn's own URL, so the web view
        // loads a page standIn serves.
        JobRun.send(standIn, "/v2/garmin/connect", """{"location":"${standIn.url}oauth/garmin"}""", "PUT", "seed")
        val screen = ShellScreens.moreMenu(standIn)
        opened(screen, MoreCellType.CONNECTED_ACCOUNTS, ConnectedAccountsFragment::class.java)
        // Garmin starts out unconnected, so the toggle below starts the auth screen and not a
        // disconnect.
        assertTrue(ShellScreens.until { ShellScreens.switchOn(app.getString(R.string.Na)) == false })
        ShellScreens.toggle(app.getString(R.string.Na))
        // With a null intent, open takes what the app started next. It keeps opening screens for
        // up to 3 seconds, until one is a GarminAuthContainerActivity. single fails unless exactly
        // one screen was opened.
        val auth = ShellScreens.open(null, until = GarminAuthContainerActivity::class.java).single()
        val content = auth.findViewById<ViewGroup>(R.id.C0)
        // Clicks the first child of the C0 container, which brings up the web view found next.
        content.getChildAt(0).performClick()
        val web = ShellScreens.views(auth.window.decorView, WebView::class.java).single()
        // Waits until the web view has loaded exactly the seeded location.
        assertTrue(ShellScreens.until { shadowOf(web).lastLoadedUrl == "${standIn.url}oauth/garmin" })
        // the provider, once the user agrees, redirects the page to the app's success address
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://app.example/garmin/success")
        // The redirect was handed straight to the page's WebViewClient on the line above, since no
        // real page navigates here. 200 ms on the main looper let the screen show its result.
        ShellScreens.pump(200)
        // Success means the R.string.ja text appears among the auth screen's texts. Those texts
        // form the failure message.
        assertTrue(ShellScreens.texts(auth).toString(), app.getString(R.string.ja) in ShellScreens.texts(auth))
    }

    @Test
    fun `the connect-your-devices link shows the services with Strava connected`() {
        JobRun.signIn(standIn)
        val screen = JobRun.open(JobRun.deepLink("connectedAccounts"))
        var fragment: ExternalAccountsConnectionFragment? = null
        // The fragment is captured inside the polled condition, so it is set by the same poll that
        // finds it.
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).filterIsInstance<ExternalAccountsConnectionFragment>().firstOrNull()?.also { fragment = it } != null })
        val view = FragmentExternalAccountsConnectionBinding.bind(fragment!!.requireView())
        // Waits for the content to show with the third row's switch checked; the second row's
        // switch must stay unchecked.
        assertTrue(ShellScreens.until { view.contentLayout.visibility == View.VISIBLE && view.thirdAccountView.switchButton.isChecked })
        assertFalse(view.secondAccountView.switchButton.isChecked)
    }

    @Test
    fun `the overview's settings icon opens the More menu with its rows and the version`() {
        val screen = ShellScreens.moreMenu(standIn)
        val texts = ShellScreens.texts(screen)
        // At first, only the titles of the first four entries must be among the texts.
        assertTrue(texts.toString(), MoreCellType.entries.take(4).all { app.getString(it.titleRes) in texts })
        // Scrolls to LOGOUT's position. After 200 ms of layout, a text ending in the version must
        // be shown.
        screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.b9).scrollToPosition(MoreCellType.LOGOUT.ordinal)
        ShellScreens.pump(200)
        assertTrue(ShellScreens.texts(screen).any { it.endsWith("9.2.0") })
    }

    @Test
    fun `settings keep the unit system chosen and send a notification switched off`() {
        // Seeds type 0 as on among the general types and type 1 as on among the ride types. The
        // test later expects 0 to be off.
        JobRun.send(standIn, "/v2/notifications/getNotificationSettings", """{"generalTypes":{"0":true},"rideTypes":{"1":true},"groupTypes":{}}""", "PUT", "seed")
        val screen = ShellScreens.moreMenu(standIn)
        opened(screen, MoreCellType.SETTINGS, SettingsFragment::class.java)
        ShellScreens.click(screen, app.getString(SystemOption.METRIC.labelRes))
        // Waits until the chosen system is stored, reading it back through UnitSystemRepository
        // and not from the screen.
        assertTrue(ShellScreens.until { UnitSystemRepository.loadUnitSystem(app) == UnitSystem.METRIC })
        screen.findViewById<View>(R.id.V9).performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is NotificationSettingsFragment } })
        var switches = emptyList<SwitchCompat>()
        // The shown switches are captured in the condition, so polling stops with exactly two
        // visible ones in hand. Hidden switches are ignored.
        assertTrue(ShellScreens.until { ShellScreens.views(screen.window.decorView, SwitchCompat::class.java).filter { it.isShown }.also { switches = it }.size == 2 })
        switches.first().performClick()
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/notifications/editNotificationSettings" } })
        // The last edit request must set key 0 to false, which ties the first shown switch to the
        // seeded general type 0.
        assertTrue("\"0\":false" in standIn.received.last { it.path == "/v2/notifications/editNotificationSettings" }.body)
    }

    @Test
    fun `subscription settings show a paid subscription as active with its end date`() {
        // Set before the menu signs in, so the session starts as paid.
        standIn.subscribed = true
        val screen = ShellScreens.moreMenu(standIn)
        opened(screen, MoreCellType.SUBSCRIPTION, SubscriptionSettingsFragment::class.java)
        val texts = ShellScreens.texts(screen)
        assertTrue(texts.toString(), app.getString(R.string.active) in texts)
        // Only the year of the date one month from today is matched, so a run in December expects
        // next year's number.
        assertTrue(texts.toString(), texts.any { java.time.LocalDate.now().plusMonths(1).year.toString() in it })
    }

    @Test
    fun `help opens the help centre page`() {
        val screen = ShellScreens.moreMenu(standIn)
        ShellScreens.row(screen, MoreCellType.HELP)
        // Waits for a shown dialog that holds a u7 view, then clicks that view.
        ShellScreens.dialog { it.findViewById<View>(R.id.u7) != null }.findViewById<View>(R.id.u7).performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is WebViewContainerFragment } })
        // Takes the last shown WebView in the tree. Its URL must come to contain the /hc/ path
        // segment.
        val web = ShellScreens.views(screen.window.decorView, WebView::class.java).last { it.isShown }
        assertTrue(ShellScreens.until { shadowOf(web).lastLoadedUrl?.contains("/hc/") == true })
    }
}
