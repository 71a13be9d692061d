/*
 * Presenter for a smart-training introduction screen. It turns user actions into analytics events,
 * a local broadcast and navigation requests, and leaves all view work to the
 * SmartTrainingIntroductionInterface it is given. Screens are opened through
 * mInterface.pushFragment, either as a web view container or as the athletic profile. The contact
 * action opens a bottom sheet with help center, email and chat options, and each option runs its
 * action and then dismisses the sheet. The presenter keeps no mutable state, and its save and
 * restore hooks write and read nothing.
 */
package cc.join.join_cycling.classes.sections.smartTraining.introduction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.LoginEvents
import cc.join.analytics.SmartTrainingEvents
import cc.join.analytics.SmartTrainingKeys
import cc.join.analytics.manager
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.HelpBottomDialog

class SmartTrainingIntroductionPresenter(
    private val mInterface: SmartTrainingIntroductionInterface,
    private val supportChatHelper: SupportChatHelper
): RestorableInterface {
    fun onCloseIntroduction(){
        // Closing is announced on the in-app local broadcast channel with trainingCreatedKey set
        // to false, so receivers of this action see the flow end without a created training.
        val intent = Intent("standardPlanCreationFinishedLB")
        intent.putExtra("trainingCreatedKey", false)
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(intent)
        manager.trackEvent(SmartTrainingEvents.ClickCloseIntroduction)
    }
    fun onZendeskChatClicked(){
        startZendeskChat()
    }

    fun onContactClicked(){
        // The click is tracked before the dialog is requested, so it is counted even when no host
        // activity exists and nothing is shown.
        manager.trackEvent(SmartTrainingEvents.ClickContact, SmartTrainingKeys.From to "Introduction")
        showContactDialog()
    }

    fun onAthleticProfileClicked(){
        openAthleticProfile()
    }

    fun openExportHelp() {
        val helpFragment = WebViewContainerFragment.create("https://help.vendor.example/hc/en-150/articles/24484847420177-Exporting-to-non-listed-devices")
        mInterface.pushFragment(helpFragment)
    }

    fun getTitle() : String{
      // The title is resolved through the application context, so it does not depend on a view or
      // activity being attached.
      return JOINApplication.getAppContext().getString(R.string.v8)
    }

    /**
     * This and the next two methods only forward to the view interface; the caller decides when
     * and in what order they run.
     */
    fun clearViews() {
        mInterface.clearViews()
    }

    fun applyLightStatusBar() {
        mInterface.applyLightStatusBar()
    }

    fun setUpListeners() {
       mInterface.setUpListeners()
    }
    // region RestorableInterface
    override fun saveState(bundle: Bundle) {

    }

    override fun restoreState(savedInstanceState: Bundle) {

    }
    // endregion

    // region private
    private fun sendContactEmail() {
        manager.trackEvent(SmartTrainingEvents.ClickContactMethod,
            mapOf(SmartTrainingKeys.From to "Introduction",
                SmartTrainingKeys.Method to "Mail")
        )
        // The recipient and subject go in as extras, because the mailto data carries no address.
        val mailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, arrayOf("support@vendor.example"))
            putExtra(Intent.EXTRA_SUBJECT, JOINApplication.getAppContext().getString(R.string.C5))
        }
        // Wrapping the intent in a chooser with a null title makes the system show its default
        // picker title, so the user can choose among the matching mail apps.
        mInterface.startActivityIfResolvable(Intent.createChooser(mailIntent, null))
    }

    private fun openAthleticProfile(){
        val athleticProfileF = AthleticProfileFragment.newInstance(false)
        mInterface.pushFragment(athleticProfileF)
    }

    private fun openHelpCenter(){
        val webViewContainer = WebViewContainerFragment.create("https://helpdesk.vendor.example/hc/en-gb")
        mInterface.pushFragment(webViewContainer)
    }

    private fun startZendeskChat(){
        // Tracking runs before the chat opens, so the event is recorded even if opening the chat
        // fails.
        manager.trackEvent(LoginEvents.ClickContactMethod,
            mapOf(SmartTrainingKeys.From to "Introduction",
                SmartTrainingKeys.Method to "ZendeskChat")
        )
        supportChatHelper.openSupportChat()

    }

    private fun showContactDialog(){
        // The dialog needs a host activity. With no activity, nothing is shown and
        // the contact click has no visible effect.
        mInterface.getHostActivity()?.let { activity ->
            val bottomSheetDialog = HelpBottomDialog(activity).apply {
                // The three handlers must follow setButtonListeners' parameter order: help center,
                // email, then chat. Inside apply, this is the dialog, so each handler gets the
                // sheet it has to dismiss.
                setButtonListeners(
                    { onHelpCenterOptionClicked(this, it) },
                    { onEmailOptionClicked(this, it) },
                    { onChatOptionClicked(this, it) })
            }
            bottomSheetDialog.show()
        }
    }

    /**
     * Each option handler runs its action first and then dismisses the sheet.
     */
    private fun onHelpCenterOptionClicked(bottomSheetDialog: HelpBottomDialog, view: View) {
        openHelpCenter()
        bottomSheetDialog.dismiss()
    }
    private fun onEmailOptionClicked(bottomSheetDialog: HelpBottomDialog, view: View) {
        sendContactEmail()
        bottomSheetDialog.dismiss()
    }
    private fun onChatOptionClicked(bottomSheetDialog: HelpBottomDialog, view: View) {
        mInterface.showSupportDialog()
        bottomSheetDialog.dismiss()
    }

    // endregion
}
