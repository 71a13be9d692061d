/*
 * Runs the account settings screen by passing taps on the back button, the notifications switch
 * and the logout button to a MyAccountPresenter, and carrying out what the presenter asks for
 * through MyAccountInterface. The presenter comes from newInstance or is built in onViewCreated,
 * and its start() then calls back into initView, which wires the listeners and sets the switch
 * from the session. Dialogs go through one shared slot, so only one is shown at a time. Loading
 * shows a progress bar and, on a BaseActivity host, blocks touches until the presenter's callback
 * clears it.
 */
package cc.join.join_cycling.classes.sections.settings.myAccount

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSignInDataProvider
import cc.join.join_cycling.databinding.FragmentMyAccountBinding

class MyAccountFragment: BaseFragment(), MyAccountInterface {



    /**
     * Set by newInstance, or in onViewCreated when the fragment was recreated without one.
     */
    private var presenter: MyAccountPresenter? = null
    /**
     * Assigned in onCreateView; reading it before then throws, so every view access here depends
     * on the view having been created.
     */
    private lateinit var binding: FragmentMyAccountBinding
    /**
     * Holds the dialog now on screen so that showDialog can dismiss it before the next one
     * replaces it.
     */
    private var dialog: Dialog? = null

    /**
     * Called only from initView, which the presenter triggers from start() in onViewCreated, after
     * binding exists.
     */
    private fun bindClickListeners() {
        binding.backButton.setOnClickListener { this.onBackClick(it) }
        binding.notificationsSwitch.setOnClickListener { this.onSwitchToggled(it) }
        binding.logoutButton.setOnClickListener { this.onDeleteClick(it) }
    }

    private fun onBackClick(view: View) {
       presenter?.navigateBack()
    }

    private fun onSwitchToggled(view: View) {
        // The click listener runs after the switch has toggled, so isChecked is the new value; on
        // failure the presenter turns it back through setSwitchChecked.
        presenter?.updatePrivate(binding.notificationsSwitch.isChecked)
    }

    private fun onDeleteClick(view: View) {
       presenter?.onDeleteRequested()
    }

    /**
     * Dismissing first keeps at most one dialog on screen; passing null just dismisses the current
     * one and clears the slot.
     */
    private fun showDialog(dialog: Dialog?) {
        this.dialog?.dismiss()
        this.dialog = dialog
        this.dialog?.show()
    }

    private fun onDeleteConfirmed(dialogInterface: DialogInterface, which: Int) {
        this.presenter?.deleteAccount()
    }

    private fun onManageSubscriptionClick(dialogInterface: DialogInterface, which: Int) {
        this.presenter?.manageSubscription()
    }

    // Back navigation is allowed only while no update is in progress.
    override fun handleBackPress(): Boolean {
        // A null presenter gives null, which is not true, so back is allowed.
        return presenter?.isUpdating() != true
    }

    override fun showConfirmationDialog(
        @StringRes messageRes: Int,
        canCancel: Boolean
    ) {
        // The positive button leads to deleteAccount and the negative one only closes the dialog.
        val dialog = activity.let {
            val builder = AlertDialog.Builder(it)
            builder
                .setTitle(R.string.w5)
                .setMessage(messageRes)
                .setNegativeButton(R.string.B0, null)
                .setPositiveButton(R.string.u5) { dialogInterface: DialogInterface, i: Int -> this@MyAccountFragment.onDeleteConfirmed(dialogInterface, i) }
            // The neutral button, which leads to manageSubscription, is added only when the
            // presenter says the subscription can be cancelled.
            if (canCancel) {
                builder.setNeutralButton(R.string.v5) { dialog: DialogInterface, which: Int ->
                    this@MyAccountFragment.onManageSubscriptionClick(dialog, which)
                }
            }
            builder.create()
        }
        showDialog(dialog)
    }

    override fun openPlatformPage(platformUrl: String) {
        val uri = Uri.parse(platformUrl)
        // ACTION_VIEW lets the system choose an app that can show this URI.
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun setSwitchChecked(checked: Boolean) {
        binding.notificationsSwitch.isChecked = checked
    }

    override fun initView() {
        bindClickListeners()
        // With no presenter the switch starts unchecked.
        binding.notificationsSwitch.isChecked = presenter?.isPrivate() ?: false
    }

    override fun openUrl(url: String) {
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun showError(error: String?) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.y)
        // A null error message falls back to the generic error string.
        val errorMessage = error
            ?: requireContext().getString(R.string.A)
        showDialog(
            builder
                .setMessage(errorMessage)
                .setPositiveButton(R.string.M0, null)
                .create()
        )
    }

    override fun showLoading(loading: Boolean) {
        binding.loadingProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        val act = activity
        // Touches are blocked only when the host is a BaseActivity; any other host only shows the
        // progress bar.
        if (act is BaseActivity) act.setTouchEnabled(!loading)
    }

    override fun sendLogoutBroadcast() {
        val intent = Intent("logoutLB")
        // Sent through the application context, so delivery does not depend on this fragment still
        // being attached; only in-process receivers registered for "logoutLB" get it.
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyAccountBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // start() runs on every view creation, so the listeners are bound again and the switch is
        // resynced each time the view is rebuilt.
        if (this.presenter == null) {
            this.presenter = MyAccountPresenter(
                this,
                signInDataProvider = DefaultSignInDataProvider(DefaultLocaleManager(requireContext()))
            )
        }
        this.presenter?.start()
    }

    companion object {
        /**
         * This is where a presenter is normally attached. The context is used only to build the
         * sign-in data provider.
         */
        fun newInstance(context: Context): MyAccountFragment {
            val fragment = MyAccountFragment()
            // The presenter keeps this fragment as its interface, so presenter and fragment share
            // one lifetime.
            fragment.presenter = MyAccountPresenter(
                fragment,
                signInDataProvider = DefaultSignInDataProvider(DefaultLocaleManager(context))
            )
            return fragment
        }
    }
}
