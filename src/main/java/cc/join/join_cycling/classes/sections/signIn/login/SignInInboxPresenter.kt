/*
 * Holds the inbox screen's logic. It builds the message with the address emphasised and a tappable
 * contact link, and it routes user actions to navigation, intents, the support chat and analytics
 * events. Tapping the link opens a help bottom sheet with three choices: the help center, an email
 * to support, or the view's no-mail dialog, which in turn leads to the chat or the export help
 * page. The address is the only mutable state, and it survives recreation through saveState and
 * restoreState.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import cc.join.analytics.LoginEvents
import cc.join.analytics.LoginKeys
import cc.join.analytics.manager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.HelpBottomDialog

/**
 * The address is nullable so that a recreated presenter can start empty and get its value from
 * restoreState.
 */
class SignInInboxPresenter(
        private val mInterface: SignInInboxInterface,
        private var mail: String?,
        private val supportChatHelper: SupportChatHelper
) : RestorableInterface {

  companion object

  private fun sendSupportEmail() {
    manager.trackEvent(
        LoginEvents.ClickContactMethod,
        mapOf(
            LoginKeys.From to "NoMailReceived",
            LoginKeys.Method to "Mail"
        )
    )
    // ACTION_SENDTO with a mailto URI limits the choice to apps that send mail, and it is
    // pre-filled with the support recipient and a subject.
    val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.parse("mailto:")
      putExtra(Intent.EXTRA_EMAIL, arrayOf("support@help.example"))
      putExtra(Intent.EXTRA_SUBJECT, JOINApplication.appContext.getString(R.string.C5))
    }

    val selectorIntent = Intent.createChooser(emailIntent, null)

    // The chooser is started through the navigation interface rather than directly, since the
    // presenter holds no context of its own.
    mInterface.startActivityIfResolvable(selectorIntent)
  }

  private fun openHelpCenter() {
    val fragment: WebViewContainerFragment = WebViewContainerFragment.create(
        "https://helpdesk.example/hc/en-gb"
    )
    mInterface.pushFragment(fragment)
  }

  private fun startZendeskChat() {
    manager.trackEvent(
        LoginEvents.ClickContactMethod,
        mapOf(
            LoginKeys.From to "NoMailReceived",
            LoginKeys.Method to "ZendeskChat"
        )
    )
    supportChatHelper.openSupportChat()
  }

  private fun showHelpDialog() {
    manager.trackEvent(
        LoginEvents.ClickContact,
        LoginKeys.From to "NoMailReceived"
    )

    // The click is tracked even if no activity is attached, but the sheet needs an activity, so
    // nothing is shown without one.
    val hostActivity = mInterface.hostActivity ?: return
    val bottomSheetDialog = HelpBottomDialog(hostActivity)

    // Each of the three handlers runs its action first and then dismisses the sheet.
    bottomSheetDialog.setButtonListeners(
        { view -> onHelpCenterClick(bottomSheetDialog, view) },
        { view -> onSendEmailClick(bottomSheetDialog, view) },
        { view -> onNoMailClick(bottomSheetDialog, view) }
    )
    bottomSheetDialog.show()
  }

  fun goBack() {
    mInterface.popBackStack()
  }

  /**
   * Reached from the negative button of the fragment's no-mail dialog.
   */
  fun onZendeskChatClick() {
    startZendeskChat()
  }

  fun openExportHelp() {
    val fragment: WebViewContainerFragment = WebViewContainerFragment.create(
        "https://help.example/hc/en-150/articles/24484847420177-Exporting-to-non-listed-devices"
    )
    mInterface.pushFragment(fragment)
  }

  fun buildMessageText(): Spannable {
    val confirmText = JOINApplication.appContext.getString(R.string.q6)
    val text = String.format(
        JOINApplication.appContext.getString(R.string.r6),
        mail,
        confirmText
    )

    val ssb = SpannableStringBuilder(text)

    // If the address is null, indexOf("") gives 0 and the length is 0, so start equals end and the
    // typeface span is skipped. Example: an address of 11 characters found at index 20 is styled
    // from 20 to 31.
    var start = text.indexOf(mail ?: "")
    var end = start + (mail?.length ?: 0)
    if (start != end) {
      ssb.setSpan(
          CustomTypefaceSpan("", JOINApplication.gothamMediumTypeface),
          start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
      )
    }

    // Example: a 9-character confirm text found at index 40 becomes tappable from 40 to 49.
    // Tapping it opens the help sheet through onContactLinkClick.
    start = text.indexOf(confirmText)
    end = start + confirmText.length
    if (start != end) {
      ssb.setSpan(
          object : ClickableSpan() {
            override fun onClick(view: View) {
              onContactLinkClick()
            }

            // The link is drawn with the medium typeface, the app colour and an underline instead
            // of the default link style.
            override fun updateDrawState(ds: TextPaint) {
              super.updateDrawState(ds)
              ds.typeface = JOINApplication.gothamMediumTypeface
              ds.color = ContextCompat.getColor(
                  JOINApplication.appContext,
                  R.color.j
              )
              ds.isUnderlineText = true
            }
          },
          start, end,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE
      )
    }

    return ssb
  }

  fun openMailApp() {
    // This will show a dialog with all installed apps with
    // this Intent capable of handling it
    val emailIntent = Intent(Intent.ACTION_MAIN)
    // ACTION_MAIN with CATEGORY_APP_EMAIL opens a mail app's main screen rather than a compose
    // screen.
    emailIntent.addCategory(Intent.CATEGORY_APP_EMAIL)
    val mailAppIntent =
        Intent.createChooser(emailIntent, JOINApplication.appContext.getString(R.string.V0))
    mInterface.startActivityIfResolvable(mailAppIntent)
  }

  private fun onContactLinkClick() {
    showHelpDialog()
  }

  private fun onHelpCenterClick(bottomSheetDialog: HelpBottomDialog, view: View) {
    openHelpCenter()
    bottomSheetDialog.dismiss()
  }

  private fun onSendEmailClick(bottomSheetDialog: HelpBottomDialog, view: View) {
    sendSupportEmail()
    bottomSheetDialog.dismiss()
  }

  private fun onNoMailClick(bottomSheetDialog: HelpBottomDialog, view: View) {
    mInterface.showNoMailDialog()
    bottomSheetDialog.dismiss()
  }

  override fun restoreState(savedInstanceState: Bundle) {
    // A bundle without the key resets the address to null.
    mail = savedInstanceState.getString("mailKey", null)
  }

  override fun saveState(outState: Bundle) {
    // Nothing is written when the address is null, so a restore then also yields null.
    mail?.let { mail -> outState?.putString("mailKey", mail) }
  }
}
