package cc.join.join_cycling

import android.view.View
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Jobs 64 and 65: the hard paywall (Play Billing never connects here, so nothing passes it) and the soft paywall's key actions. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w900dp") // a wide screen, so the overview's row of key actions composes its last one
class PaywallJobsTest : JobSetup() {
    @Test
    fun `the history's subscribe opens the hard paywall, which without Play Billing shows an error and lets nobody through`() {
        val home = JobRun.signIn(standIn)
        home.findViewById<View>(R.id.tab_training_history).performClick()
        assertTrue(ShellScreens.until { "B" in ShellScreens.texts(home) }) // the unpaid history's subscribe
        ShellScreens.tap("B")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SubscriptionsContainerActivity::class.java.name, intent.component!!.className)
        val paywall = JobRun.open(intent)
        assertTrue(ShellScreens.until { "Join error button" in ShellScreens.texts(paywall) })

        ShellScreens.tap("Join error button") // retry
        ShellScreens.pump(1000)
        assertTrue("Join error button" in ShellScreens.texts(paywall))
        assertFalse(paywall.isFinishing)
        assertTrue(standIn.received.none { it.path == "/v2/users/subscribe" })
    }

    @Test
    fun `each of the overview's key actions opens the soft paywall at its page, whose action opens its screen`() {
        val home = JobRun.signIn(standIn)
        val screens = mapOf("Athletic profile" to ("Fill in" to AthleticProfileFragment::class.java),
            "Training plan" to ("Choose" to GoalsOverviewFragment::class.java),
            "Connected accounts" to ("Connect" to ConnectedAccountsFragment::class.java),
            "Availability" to ("Set" to AvailabilityFragment::class.java))
        assertTrue(ShellScreens.until { screens.keys.all { it in ShellScreens.texts(home) } })
        screens.entries.forEachIndexed { index, (keyAction, action) ->
            ShellScreens.tap(keyAction)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(index, intent.getIntExtra("initialIndex", -1))
            val paywall = Robolectric.buildActivity(SoftPaywallContainerActivity::class.java, intent).setup()
            ShellScreens.pump(500)
            ShellScreens.tap(action.first)
            assertTrue(keyAction, ShellScreens.until { paywall.get().supportFragmentManager.fragments.any { action.second.isInstance(it) } })
            paywall.pause().stop().destroy() // closed, back to the overview
        }
    }
}
