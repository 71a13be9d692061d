/*
 * Shows switches for linking external training and nutrition accounts, and acts as the view for
 * ExternalAccountsConnectionPresenter. The companion factories attach the presenter before the
 * fragment is shown. After recreation, onCreateView rebuilds it from the saved bundle. Lifecycle
 * callbacks are forwarded to the presenter. The presenter calls back through
 * ExternalAccountsConnectionInterface to bind content, set switch states, show dialogs and hide
 * content. A switch tap is undone on screen and passed to the presenter as a request; the switch
 * changes only when the presenter reports back. At most one dialog is held at a time.
 */
package cc.join.join_cycling.classes.sections.common.activitySync

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.SwitchCompat
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.WebThirdPartiesDataProvider
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.databinding.FragmentExternalAccountsConnectionBinding
import cc.join.join_cycling.getJoinApplicationFromActivity

class ExternalAccountsConnectionFragment: BaseFragment(), ExternalAccountsConnectionInterface {

    /**
     * Stays null if the fragment was built without a factory and has no saved state; every use
     * goes through ?. so calls are then skipped.
     */
    private var presenter: ExternalAccountsConnectionPresenter? = null

    private lateinit var binding: FragmentExternalAccountsConnectionBinding
    /**
     * Only the latest dialog is kept; showDialog dismisses the previous one before replacing it.
     */
    private var dialog: Dialog? = null

    override fun isKeyboardAware(): Boolean {
        return true
    }

    override fun refreshSwitches() {
        updateSwitches()
    }

    /**
     * Binding rows do not follow service order; Zwift is sixthAccountView and Garmin is
     * secondAccountView. This row-to-service mapping must match setAccountConnected and the
     * listeners wired in bindContent.
     */
    private fun updateSwitches() {
        presenter?.let {
            binding.sixthAccountView.switchButton.isChecked = it.isZwiftConnected()
            binding.thirdAccountView.switchButton.isChecked = it.isStravaConnected()
            binding.secondAccountView.switchButton.isChecked = it.isGarminConnected()
            binding.fifthAccountView.switchButton.isChecked = it.isWahooConnected()
            binding.trainingpeaksAccountView.switchButton.isChecked = it.isTrainingPeaksConnected()
            binding.foodCoachAccountView.switchButton.isChecked = it.isFoodCoachConnected()
        }
    }

    /**
     * Two independent flags decide the optional rows. The TrainingPeaks row shows only when
     * isFullListVisible is true, and the FoodCoach row only when isAllAccountsVisible is true.
     * Each separator follows its row.
     */
    private fun updateSeparatorVisibility() {
        presenter?.let {
            binding.trainingPeaksSeparator.visibility =
                if (it.isFullListVisible()) View.VISIBLE else View.GONE
            binding.trainingpeaksAccountView.visibility =
                if (it.isFullListVisible()) View.VISIBLE else View.GONE
            binding.foodCoachSeparator.visibility =
                if (it.isAllAccountsVisible()) View.VISIBLE else View.GONE
            binding.foodCoachAccountView.visibility =
                if (it.isAllAccountsVisible()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The factories set the presenter field, but that field is lost when the system recreates the
     * fragment. It is rebuilt here only when a saved bundle exists and no presenter is set. The
     * service comes from the application backend, and restoreState reloads what saveState wrote.
     */
    private fun initPresenter(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (presenter == null) {
                val service: ThirdPartyConnectionsService =
                    requireActivity().getJoinApplicationFromActivity().backend.thirdPartyConnectionsService
                presenter = ExternalAccountsConnectionPresenter(
                    this,
                    WebThirdPartiesDataProvider(service)
                )

                presenter?.let { it.restoreState(savedInstanceState) }
            }
        }
    }

    /**
     * Kept as a field so that the same instance can be removed before it is added again.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollSeparator()
    }

    /**
     * The top divider shows once the content has scrolled. For example, scrollY 1 shows it and
     * scrollY 0 hides it.
     */
    private fun updateScrollSeparator() {
        binding.topDivider.visibility =
            if (binding.scrollView.scrollY > 0) View.VISIBLE else View.GONE
    }

    /**
     * Passing null only dismisses the current dialog; the lifecycle teardown methods use this so
     * no dialog outlives the screen.
     */
    private fun showDialog(dialog: Dialog?) {
        this.dialog?.dismiss()
        this.dialog = dialog
        dialog?.show()
    }

    private fun onRefreshClicked(view: View) {
        presenter?.refresh()
    }

    private fun onBackClicked(view: View) {
        presenter?.onBackPressed()
    }

    /**
     * The dialog handle and button index are ignored; only the presenter's callback runs. The two
     * handlers below work the same way.
     */
    private fun onPositiveClicked(
        onPositiveAction: () -> Unit,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        onPositiveAction.invoke()
    }

    private fun onNegativeClicked(
        onNegativeAction: () -> Unit,
        dialogInterface: DialogInterface,
        i: Int
    ) {
        onNegativeAction.invoke()
    }

    private fun onContinueClicked(
        onContinue: () -> Unit,
        dialog: DialogInterface,
        id: Int
    ) {
        onContinue.invoke()
    }

    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    /**
     * Called by the presenter once it is ready to fill the screen. It sets optional row visibility
     * and footer texts, and attaches one click listener per account switch.
     */
    override fun bindContent() {
        updateSeparatorVisibility()
        binding.backButton.setOnClickListener { onBackClicked(it) }

        footerTextSetup()

        binding.sixthAccountView.switchButton.setOnClickListener(zwiftSwitchListener)
        binding.thirdAccountView.switchButton.setOnClickListener(stravaSwitchListener)
        binding.secondAccountView.switchButton.setOnClickListener(garminSwitchListener)
        binding.fifthAccountView.switchButton.setOnClickListener(wahooSwitchListener)
        binding.trainingpeaksAccountView.switchButton.setOnClickListener(trainingPeaksSwitchListener)
        binding.foodCoachAccountView.switchButton.setOnClickListener(foodCoachSwitchListener)

        binding.retryButton.setOnClickListener {
            onRefreshClicked(it)
        }

        // Removing before adding keeps a repeated bindContent call from registering the scroll
        // listener twice on the scroll view.
        if (binding.scrollView.viewTreeObserver?.isAlive == true) {
            binding.scrollView.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
            binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
        }
    }

    /**
     * The footer shows the presenter's secondary button text and the title shows its primary text.
     * Both become null if there is no presenter.
     */
    private fun footerTextSetup() {
        val termsPrivacy = presenter?.getSecondaryButtonText()
        binding.footerText.text = termsPrivacy

        val titleText = presenter?.getPrimaryButtonText()
        binding.titleView.text = titleText
    }

    override fun setLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    /**
     * Builds a two-button dialog. Each button runs the matching presenter callback, and the dialog
     * replaces any one already open.
     */
    override fun showConfirmDialog(
        titleRes: Int,
        messageRes: Int,
        onPositiveAction: () -> Unit,
        onNegativeAction: () -> Unit
    ) {
        showDialog(
            AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(R.string.M0) { dialogInterface, i ->
                    onPositiveClicked(onPositiveAction, dialogInterface, i)
                }
                .setNegativeButton(R.string.B0) { dialogInterface, i ->
                    onNegativeClicked(onNegativeAction, dialogInterface, i)
                }
                .create()
        )
    }

    /**
     * The single button has no listener, so tapping it only closes the dialog.
     */
    override fun showError(message: String) {
        showDialog(
            AlertDialog.Builder(activity)
                .setTitle(R.string.y)
                .setMessage(message)
                .setPositiveButton(R.string.M0, null)
                .create()
        )
    }

    /**
     * Only the OK button reports back to the presenter; cancel just dismisses without calling
     * onContinue.
     */
    override fun showContinueDialog(onContinue: () -> Unit) {
        showDialog(AlertDialog.Builder(context)
            .setTitle(R.string.Qa)
            .setMessage(R.string.Pa)
            .setPositiveButton(android.R.string.ok) { dialog, id ->
                // User clicked OK button
                onContinueClicked(onContinue, dialog, id)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, id ->
                // User cancelled the dialog
                dismissDialog(dialog, id)
            }
            .create())
    }

    /**
     * By the time the click arrives, the switch has already flipped, so its new state is the
     * user's request. The switch is put back and the presenter decides. For example, tapping an
     * off switch reads true, resets it to false and calls switchFoodCoach(true). It turns on only
     * when setAccountConnected or refreshSwitches confirms.
     */
    private fun onFoodCoachToggled(view: View) {
        val isFoodCoachChecked = (view as SwitchCompat).isChecked
        binding.foodCoachAccountView.switchButton.isChecked = !isFoodCoachChecked
        presenter?.switchFoodCoach(isFoodCoachChecked)
    }

    /**
     * Same revert-then-request pattern as onFoodCoachToggled.
     */
    private fun onGarminToggled(view: View) {
        val isGarminChecked = (view as SwitchCompat).isChecked
        binding.secondAccountView.switchButton.isChecked = !isGarminChecked
        presenter?.switchGarmin(isGarminChecked)
    }

    /**
     * Same revert-then-request pattern as onFoodCoachToggled.
     */
    private fun onStravaToggled(view: View) {
        val isStravaChecked = (view as SwitchCompat).isChecked
        binding.thirdAccountView.switchButton.isChecked = !isStravaChecked
        presenter?.switchStrava(isStravaChecked)
    }

    /**
     * Same revert-then-request pattern as onFoodCoachToggled.
     */
    private fun onTrainingPeaksToggled(view: View) {
        val isTrainingPeaksChecked = (view as SwitchCompat).isChecked
        binding.trainingpeaksAccountView.switchButton.isChecked = !isTrainingPeaksChecked
        presenter?.switchTrainingPeaks(isTrainingPeaksChecked)
    }

    /**
     * Same revert-then-request pattern as onFoodCoachToggled.
     */
    private fun onWahooToggled(view: View) {
        val isWahooChecked = (view as SwitchCompat).isChecked
        binding.fifthAccountView.switchButton.isChecked = !isWahooChecked
        presenter?.switchWahoo(isWahooChecked)
    }

    /**
     * Same revert-then-request pattern as onFoodCoachToggled.
     */
    private fun onZwiftToggled(view: View) {
        val isZwiftChecked = (view as SwitchCompat).isChecked
        binding.sixthAccountView.switchButton.isChecked = !isZwiftChecked
        presenter?.switchZwift(isZwiftChecked)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is set before the presenter may be rebuilt, so later presenter callbacks
        // find it ready.
        binding = FragmentExternalAccountsConnectionBinding.inflate(inflater, container, false)
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onDestroy() {
        // Closes any open dialog before the presenter is told to shut down.
        showDialog(null)
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Closes any open dialog before the view hierarchy it belongs to is torn down.
        showDialog(null)
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroyView()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the presenter state into the bundle that initPresenter reads back after
        // recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after Android restores the saved view state, so the switches take the presenter's
        // connection state over any checked state the views restored.
        updateSwitches()
    }

    override fun setContentVisible(visible: Boolean) {
        binding.contentLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAccountConnected(connected: Boolean, accountType: ConnectedAccountType) {
        // The when must cover every ConnectedAccountType; a new account type needs its own branch
        // here and a row in updateSwitches.
        val activeSwitchButton = when (accountType) {
            ConnectedAccountType.ZWIFT -> binding.sixthAccountView.switchButton
            ConnectedAccountType.GARMIN -> binding.secondAccountView.switchButton
            ConnectedAccountType.WAHOO -> binding.fifthAccountView.switchButton
            ConnectedAccountType.STRAVA -> binding.thirdAccountView.switchButton
            ConnectedAccountType.TRAINING_PEAKS -> binding.trainingpeaksAccountView.switchButton
            ConnectedAccountType.FOOD_COACH -> binding.foodCoachAccountView.switchButton
        }
        activeSwitchButton.isChecked = connected
    }

    /**
     * Listeners are fields so bindContent can reuse the same instances each time it runs.
     */
    private val zwiftSwitchListener = View.OnClickListener {
        onZwiftToggled(it)
    }
    private val stravaSwitchListener = View.OnClickListener {
        onStravaToggled(it)
    }
    private val garminSwitchListener = View.OnClickListener {
        onGarminToggled(it)
    }
    private val wahooSwitchListener = View.OnClickListener {
        onWahooToggled(it)
    }
    private val trainingPeaksSwitchListener = View.OnClickListener {
        onTrainingPeaksToggled(it)
    }
    private val foodCoachSwitchListener = View.OnClickListener {
        onFoodCoachToggled(it)
    }

    companion object {

        /**
         * The two factories differ only in the third constructor argument, false here and true in
         * newConnectedInstance. Because the presenter is set through apply, it does not survive
         * recreation, and initPresenter covers that case.
         */
        fun newInstance(
            thirdPartyConnectionsService: ThirdPartyConnectionsService
        ) = ExternalAccountsConnectionFragment().apply {
            presenter = ExternalAccountsConnectionPresenter(this, WebThirdPartiesDataProvider(thirdPartyConnectionsService), false)
        }

        fun newConnectedInstance(
            thirdPartyConnectionsService: ThirdPartyConnectionsService
        ) = ExternalAccountsConnectionFragment().apply {
            presenter = ExternalAccountsConnectionPresenter(this, WebThirdPartiesDataProvider(thirdPartyConnectionsService), true)
        }

    }

}
