/*
 * Declares what the voucher redemption view must provide to its presenter: submit and loading
 * state, error display, soft input modes, input focus and reading the typed code, on top of the
 * keyboard-aware fragment contract.
 */
package cc.join.join_cycling.classes.sections.smartTraining.voucher

import cc.join.features.base.FragmentWithKeyboardInterface

interface VoucherRedeemInterface : FragmentWithKeyboardInterface {
    fun setSubmitEnabled(enabled: Boolean)
    fun enableInput()
    fun setSoftInputAdjustResize()
    fun setupViews()
    fun setSoftInputAdjustNothing()
    fun setLoading(loading: Boolean)
    fun showVoucherError(message: String)
    fun clearViews()
    fun hideStatusIcon()
    fun focusCodeInput()
    fun clearVoucherError()
    fun getVoucherCode(): String?
    fun showError(message: String?)
    fun onKeyboardOpened()
}
