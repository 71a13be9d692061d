/*
 * Exercises both paywall view models against hand-written fakes. Every fake callback is recorded
 * as a string in the shared calls list, so a test can check both the emitted states and the order
 * of side effects. Each test drives its view model through states(). That helper keeps the state
 * flow collected on the main thread, runs one step at a time, drains the main looper and snapshots
 * the current value after each step, so the returned list has exactly one state per step.
 */
package cc.join.features.paywall

import android.os.Looper
import cc.join.KeyActionType
import cc.join.backend.ApiResponse
import cc.join.backend.services.KeyActionsService
import cc.join.features.paywall.hard.DefaultHardPaywallViewModel
import cc.join.features.paywall.hard.HardPaywallViewModel
import cc.join.features.paywall.hard.SubscriptionInfoProvider
import cc.join.features.paywall.soft.DefaultSoftPaywallViewModel
import cc.join.features.paywall.soft.SoftPaywallViewModel
import cc.join.features.paywall.soft.UserSubscriptionStatusProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaywallViewModelsTest {

    /**
     * Filled by the fakes in call order; JUnit builds a new test-class instance for each test
     * method, so each test starts with it empty.
     */
    private val calls = mutableListOf<Any>()

    /**
     * Returns one snapshot per step, taken after the step has run and the looper is idle; a step
     * that changes nothing still yields an entry that repeats the previous value.
     */
    private fun <S> states(flow: StateFlow<S>, vararg steps: () -> Unit): List<S> {
        // The endless collector keeps the flow subscribed; Main.immediate starts it right away on
        // the Robolectric main thread, before the first step runs.
        CoroutineScope(Dispatchers.Main.immediate).launch { flow.collect {} }
        return steps.map { it(); shadowOf(Looper.getMainLooper()).idle(); flow.value }
    }

    @Test
    fun hardPaywallShowsPricesOrErrorsAndRestoresTheOfferWhenNoPurchaseIsMade() {
        // replay = 1 lets tryEmit succeed from a plain lambda and hands the latest response to the
        // view model whenever it subscribes.
        val info = MutableSharedFlow<ApiResponse<SubscriptionInfoProvider.Data>>(replay = 1)
        var purchased = false
        val vm = DefaultHardPaywallViewModel(object : SubscriptionInfoProvider {
            override fun observeSubscriptionInfo() = info
            // Returns the current purchased flag, so the first subscribe sees false and the last
            // sees true; "purchase" is logged on each call.
            override suspend fun fetchSubscriptionInfo() = purchased.also { calls += "purchase" }
        }, object : HardPaywallViewModel.Events {
            override fun onSubscribeClicked() { calls += "closed" }
            override fun onRestoreClicked() { calls += "purchased" }
            override fun onDismissRequested() { calls += "overview" }
        })
        // Four steps give four snapshots: failure, success, subscribe without a purchase, and
        // subscribe with a purchase; the last snapshot is not asserted.
        val seen = states(vm.state, { info.tryEmit(ApiResponse.Failure(402, "no store")) },
            { info.tryEmit(ApiResponse.Success(SubscriptionInfoProvider.Data("€", 59.99, 0.2))) },
            { vm.onSubscribeClicked() }, { purchased = true; vm.onSubscribeClicked() })
        assertEquals(HardPaywallViewModel.State.Error("no store"), seen[0])
        val loaded = seen[1] as HardPaywallViewModel.State.Loaded
        // 59.99 / 12 = 4.999…: truncated, not rounded.
        assertEquals(listOf("4.99", "59.99"), listOf(loaded.monthlyPrice, loaded.yearlyPrice).map { it.replace(',', '.') })
        // After a fetch that returns false, the state is expected to equal the loaded offer again.
        assertEquals(loaded, seen[2])
        // Two fetches happen, and then only the handler bound to onRestoreClicked fires, after the
        // call that returned true; the handlers logging "closed" and "overview" never run.
        assertEquals(listOf<Any>("purchase", "purchase", "purchased"), calls)
    }

    @Test
    fun softPaywallOpensAtTheSelectedPageShowsSubscribeToTrialUsersAndFailsToError() {
        var fail = false
        var trial = true
        val service = object : KeyActionsService {
            override suspend fun getKeyActions() = if (fail) ApiResponse.Exception(RuntimeException()) else ApiResponse.Success(
                KeyActionsService.Response(listOf(
                    KeyActionsService.ApiKeyAction(KeyActionType.ChoosePlan, "Plan", "Pick one", "Choose", "Plan now", "u", true),
                    KeyActionsService.ApiKeyAction(KeyActionType.AthleticProfile, "Profile", "Tell us", null, "Profile now", "v", false),
                )))
        }
        val vm = DefaultSoftPaywallViewModel(object : UserSubscriptionStatusProvider {
            override fun isSubscribed() = true
            override fun hasActiveTrial() = trial
        }, service, object : SoftPaywallViewModel.Events {
            override fun onDismiss() { calls += "dismiss" }
            override fun onSubscribeClick() { calls += "subscribe" }
            override fun onKeyActionClick(keyAction: KeyActionType) { calls += keyAction }
        })
        val seen = states(vm.state, { vm.onPageSelected(1); vm.loadPages() }, { trial = false; vm.loadPages() },
            { fail = true; vm.loadPages() })
        assertEquals(SoftPaywallViewModel.State.Loaded(1, false, listOf(
            SoftPaywallViewModel.KeyActionPage("Plan", "Pick one", "u", true, KeyActionType.ChoosePlan, "Choose"),
            SoftPaywallViewModel.KeyActionPage("Profile", "Tell us", "v", false, KeyActionType.AthleticProfile, null),
        )), seen[0])
        assertEquals(true, (seen[1] as SoftPaywallViewModel.State.Loaded).isUserSubscribed)
        assertEquals(SoftPaywallViewModel.State.Error, seen[2])
        vm.performKeyAction(KeyActionType.AthleticProfile); vm.subscribe(); vm.dismiss()
        assertEquals(listOf<Any>(KeyActionType.AthleticProfile, "subscribe", "dismiss"), calls)
    }
}
