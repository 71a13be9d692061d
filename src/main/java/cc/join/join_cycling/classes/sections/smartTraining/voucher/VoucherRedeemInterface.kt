package cc.join.join_cycling.classes.sections.smartTraining.voucher

import cc.join.features.base.FragmentWithKeyboardInterface

interface VoucherRedeemInterface : FragmentWithKeyboardInterface {
    fun setSubmitEnabled(enabled: Boolean)
    fun enableInput()
    fun showKeyboard()
    fun setupViews()
    fun hideKeyboardListener()
    fun setLoading(loading: Boolean)
    fun showVoucherError(message: String)
    fun clearViews()
    fun hideResultViews()
    fun showHelp()
    fun refreshState()
    fun getVoucherCode(): String?
    fun showError(message: String?)
    fun onKeyboardOpened()
}
