/*
 * Drives the voucher redemption screen by reacting to view lifecycle and input events, sending a
 * code to the subscriptions data provider and mapping the result onto the view. A VALID voucher
 * starts a delayed sequence on the main looper. After 200 ms, loading stops and the error and
 * status icon clear. After 300 ms more, a keyboard-closed listener is installed, and only when the
 * keyboard closes is a local broadcast sent and the screen popped. Any other status shows its
 * label as a voucher error, and transport errors or missing data show a general error.
 */
package cc.join.join_cycling.classes.sections.smartTraining.voucher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.enums.VoucherStatus
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSubscriptionsDataProvider

class VoucherRedeemPresenter(view: VoucherRedeemInterface?) : RestorableInterface {
    /**
     * Nullable, so every call on it does nothing when no view was given.
     */
    private var view: VoucherRedeemInterface?

    init {
        this.view = view
    }

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach it only while
     * resumed.
     */
    private val keyboardOpenedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@VoucherRedeemPresenter.view?.onKeyboardOpened()
        }
    }

    /**
     * Waits 200 ms after a VALID response before resetting the UI, so loading stays visible until
     * then.
     */
    private fun scheduleSuccess() {
        Handler(Looper.getMainLooper()).postDelayed({ runSuccessSequence() }, 200)
    }

    private fun runSuccessSequence() {
        view?.setLoading(false)
        view?.clearVoucherError()
        view?.hideStatusIcon()
        // The keyboard-closed listener is installed 300 ms after the reset, about 500 ms after the
        // response arrived.
        Handler(Looper.getMainLooper()).postDelayed({ waitForKeyboardClosed() }, 300)
    }

    private fun redeemVoucher(code: String) {
        view?.setLoading(true)
        val provider = DefaultSubscriptionsDataProvider()
        provider.redeemVoucherCode(code, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                // A null response with no error still ends here, and showError then receives a
                // null description.
                if (error != null || response == null) {
                    view?.showError(error?.description)
                    view?.setLoading(false)
                    return
                }
                // Expects a Pair whose first value is a VoucherStatus, and these casts throw if
                // the provider delivers another shape.
                val result = response as Pair<*, *>
                val status = result.first as VoucherStatus?
                if (status == null) {
                    view?.showError(null)
                    view?.setLoading(false)
                    return
                }
                // For VALID, loading is not turned off here; the delayed success sequence does it.
                if (status == VoucherStatus.VALID) {
                    scheduleSuccess()
                } else {
                    // Oculta el loading y muestra el error del voucher
                    view?.setLoading(false)
                    // Each non-valid status supplies its own string resource through labelRes.
                    view?.showVoucherError(JOINApplication.getAppContext().getString(status.labelRes))
                }
            }
        })
    }

    fun submitCode(code: String) {
        // Blank or whitespace-only codes never reach the provider, but the untrimmed code is sent,
        // so " AB12 " keeps its spaces.
        if (code.trim().isEmpty()) return
        redeemVoucher(code)
    }

    fun goBack() {
        view?.popBackStack()
    }


    fun onCodeContainerClicked() {
        view?.focusCodeInput()
    }


    fun onCodeTextChanged(s: Editable) {
        val code = s.toString().trim()
        // Submit is enabled only when the trimmed text is non-empty, and any shown voucher error
        // clears on every edit.
        view?.setSubmitEnabled(code.isNotEmpty())
        view?.clearVoucherError()
    }

    override fun restoreState(savedInstanceState: Bundle) {

    }

    override fun saveState(bundle: Bundle) {

    }

    fun onDestroyView() {
        view?.clearViews()
    }

    fun onPause() {
        // Restores adjust-nothing while paused, undoing the resize mode set in onResume.
        view?.setSoftInputAdjustNothing()
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).unregisterReceiver(keyboardOpenedReceiver)
    }

    fun onResume() {
        view?.enableInput()
        view?.setSoftInputAdjustResize()

        // Only local broadcasts with the keyboardOpenLB action reach the receiver.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .registerReceiver(keyboardOpenedReceiver, IntentFilter("keyboardOpenLB"))
    }

    fun onViewCreated() {
        view?.setupViews()
    }

    /**
     * Back navigation and the success broadcast wait for the next keyboard close rather than
     * running immediately.
     */
    private fun waitForKeyboardClosed() {
        view?.setOnKeyboardClosedListener(object : OnKeyboardClosedListener {
            override fun onKeyboardClosed() {
                // Local receivers for this action learn of a successful redemption before the
                // screen is popped.
                val intent = Intent("smartTrainingVoucherRedeemLB")
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
                view?.popBackStack()
            }
        })
    }

    /**
     * Unlike submitCode, this path does not skip blank codes; only a null code from the view is
     * ignored.
     */
    fun onSubmitClicked() {
        view?.getVoucherCode()?.let {
            redeemVoucher(it)
        }
    }
}
