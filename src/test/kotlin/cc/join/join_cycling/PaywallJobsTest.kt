/*
 * Checks the subscription paywalls against the backend standIn and PlayBillingStandIn. hardPaywall
 * signs in, taps the history tab's button, checks that the tap started
 * SubscriptionsContainerActivity, opens it and waits for its prices. Two tests drive Subscribe and
 * Restore Purchases, once with the purchase unpaid and once paid, and check the activity's
 * finishing state, its result, the subscribe request and the session's subscription flag. The paid
 * test resets PlayBillingStandIn's static state in finally, so later tests start unpaid. The last
 * test takes each of the overview's key actions into a SoftPaywallContainerActivity and on to the
 * screen its button opens.
 */
package cc.join.join_cycling

import android.app.Activity
import android.view.View
import android.view.WindowManager
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.settings.connectedAccounts.ConnectedAccountsFragment
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.sections.subscriptions.overview.SubscriptionsOverviewFragment
import com.android.billingclient.api.PlayBillingStandIn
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
import org.robolectric.shadows.ShadowChoreographer

/** The hard paywall on the Play Billing stand-in (unpaid; paid only where a test says so) and the soft paywall's key actions. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w900dp") // a wide screen, so the overview's row of key actions composes its last one
class PaywallJobsTest : JobSetup() {
    /** The unpaid history's subscribe, from the app's start; returns the hard paywall it opens, its prices shown. */
    private fun hardPaywall(): Activity {
        val home = JobRun.signIn(standIn)
        home.findViewById<View>(R.id.tab_training_history).performClick()
        // The button shows once the history has loaded for this unpaid user.
        assertTrue(ShellScreens.until { "B" in ShellScreens.texts(home) })
        ShellScreens.tap("B")
        // The started intent must target the hard paywall before JobRun.open follows it.
        val intent = ShellScreens.started()
        assertEquals(SubscriptionsContainerActivity::class.java.name, intent.component!!.className)
        return JobRun.open(intent).also { paywall -> // the yearly plan's price a month, and a year
            assertTrue(ShellScreens.until { "€ 4.99" in ShellScreens.texts(paywall) && "€ 59.99 d" in ShellScreens.texts(paywall) })
        }
    }

    @Test
    fun `the hard paywall shows its prices, Subscribe ends unpaid on the paywall, and Restore restores nothing and shows the plans, usable until back closes them`() {
        val paywall = hardPaywall()
        ShellScreens.tap("Subscribe") // the user cancels the purchase
        assertTrue(ShellScreens.until { "Subscribe" in ShellScreens.texts(paywall) })
        assertFalse(paywall.isFinishing)
        // A lambda, so each later call reads the window flags as they are at that moment; the
        // paywall takes touches while FLAG_NOT_TOUCHABLE is unset.
        val takesTouch = { paywall.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 }

        ShellScreens.tap("Restore Purchases")
        // Restore finds nothing to restore, and the plans list shows both prices.
        assertTrue(ShellScreens.until { listOf("€9.99 / ca", "€59.99 / da").all { it in ShellScreens.texts(paywall) } })
        ShellScreens.touch(paywall, "€59.99 / da") // the yearly plan is chosen
        assertTrue(ShellScreens.texts(paywall).any { it.startsWith("59.99 ") })
        ShellScreens.touch(paywall, "Subscriptions overview title") // its Subscribe: the user cancels the purchase
        // After the cancelled purchase the overview fragment is still shown, and the window still
        // takes touches.
        assertTrue(ShellScreens.fragments(paywall).any { it is SubscriptionsOverviewFragment } && takesTouch())
        // Back must close the overview alone, leaving the paywall open and touchable.
        paywall.onBackPressed()
        assertTrue(ShellScreens.until { ShellScreens.fragments(paywall).none { it is SubscriptionsOverviewFragment } && ShellScreens.sees("Restore Purchases") })
        assertTrue(takesTouch() && !paywall.isFinishing)
        // No purchase went through, so nothing reached the subscribe endpoint and the session
        // stays unsubscribed.
        assertTrue(standIn.received.none { it.path == "/v2/users/subscribe" })
        assertFalse(DefaultSessionManager.isSubscriptionActive)
    }

    @Test
    fun `a purchase the user pays goes to the server, is acknowledged and makes the user paid`() {
        val paywall = hardPaywall()
        // Set after the paywall has loaded, so only the Subscribe below is paid.
        PlayBillingStandIn.paid = true
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the paywall's spinner stays until it closes
        try {
            ShellScreens.tap("Subscribe")
            assertTrue(ShellScreens.until { paywall.isFinishing })
            // RESULT_OK is what the opener receives when the purchase went through.
            assertEquals(Activity.RESULT_OK, shadowOf(paywall).resultCode)
            // single: this flow must have made exactly one purchase.
            val purchase = PlayBillingStandIn.purchases.single()
            assertTrue(purchase.isAcknowledged)
            val subscribe = standIn.received.single { it.path == "/v2/users/subscribe" }.body
            // The server must receive both the order id and the purchase token of the acknowledged
            // purchase.
            assertTrue(subscribe, purchase.orderId!! in subscribe && purchase.purchaseToken in subscribe)
            assertTrue(DefaultSessionManager.isSubscriptionActive)
        } finally {
            // Runs even when an assertion fails. The window is removed before frames are unpaused,
            // and the static paid flag and purchase list are reset so the next test starts unpaid
            // and empty.
            paywall.windowManager.removeViewImmediate(paywall.window.decorView)
            ShellScreens.pump(300)
            ShadowChoreographer.setPaused(false)
            PlayBillingStandIn.paid = false
            PlayBillingStandIn.purchases.clear()
        }
    }

    @Test
    fun `each of the overview's key actions opens the soft paywall at its page, whose action opens its screen`() {
        val home = JobRun.signIn(standIn)
        // mapOf keeps insertion order, so the index from forEachIndexed is each action's position
        // on the overview: Athletic profile is 0 and Availability is 3, which initialIndex must
        // match.
        val screens = mapOf("Athletic profile" to ("Fill in" to AthleticProfileFragment::class.java),
            "Training plan" to ("Choose" to GoalsOverviewFragment::class.java),
            "Connected accounts" to ("Connect" to ConnectedAccountsFragment::class.java),
            "Availability" to ("Set" to AvailabilityFragment::class.java))
        assertTrue(ShellScreens.until { screens.keys.all { it in ShellScreens.texts(home) } })
        screens.entries.forEachIndexed { index, (keyAction, action) ->
            ShellScreens.tap(keyAction)
            val intent = ShellScreens.started()
            assertEquals(index, intent.getIntExtra("initialIndex", -1))
            // Built by hand, so each soft paywall is its own activity that the loop can close
            // before the next key action.
            val paywall = Robolectric.buildActivity(SoftPaywallContainerActivity::class.java, intent).setup()
            ShellScreens.pump(500)
            ShellScreens.tap(action.first)
            assertTrue(keyAction, ShellScreens.until { paywall.get().supportFragmentManager.fragments.any { action.second.isInstance(it) } })
            // Closed through its lifecycle, so the overview is in front again for the next tap.
            paywall.pause().stop().destroy() // closed, back to the overview
        }
    }
}
