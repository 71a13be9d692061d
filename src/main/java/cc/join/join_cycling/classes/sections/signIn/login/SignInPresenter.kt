/*
 * Drives the sign-in screen. It validates the typed email and asks SignInDataProvider to send a
 * login mail. It also runs Google sign-in through Credential Manager and routes the result to an
 * existing session, to account creation or to an error dialog. Every UI effect goes through
 * SignInInterface, whose host activity supplies dialogs and fragment pushes. Keyboard open and
 * close local broadcasts move the form only between registerReceivers and unregisterReceivers. The
 * last email value is kept in mail, so saveState and restoreState can carry it across recreation.
 */
package cc.join.join_cycling.classes.sections.signIn.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.analytics.LoginEvents
import cc.join.analytics.LoginKeys
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.isValidEmail
import cc.join.join_cycling.classes.helpers.SupportChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.managers.session.SessionManager
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.models.user.UserLogged
import cc.join.join_cycling.classes.sections.common.webViewContainer.WebViewContainerFragment
import cc.join.join_cycling.classes.sections.settings.moreMenu.HelpBottomDialog
import cc.join.join_cycling.classes.sections.signIn.createAccount.CreateAccountDataFragment
import cc.join.logging.logger

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Presenter with no view of its own: each action ends in a SignInInterface call, a
 * SignInDataProvider request or an analytics event. showPageHint is read only in onPageLoad.
 * sessionManager defaults to DefaultSessionManager, so a test can pass another one.
 */
class SignInPresenter(private val context: Context, private val mInterface: SignInInterface, private val showPageHint: Boolean = false,
                      private val supportChatHelper: SupportChatHelper, private val dataProvider: SignInDataProvider,
                      private val sessionManager: SessionManager = DefaultSessionManager): RestorableInterface {

    companion object

    /**
     * The JvmName renames the property's JVM getter so that it does not share a signature with the
     * explicit getMail() below.
     */
    @get:JvmName("mailField")
    private var mail = ""

    /**
     * Handles the keyboardOpenLB local broadcast by bringing the mail field into view and hiding
     * the footer so the keyboard has room.
     */
    private val keyboardOpenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.scrollToMailField()
            mInterface?.setFooterHidden(true)
        }
    }
    /**
     * Handles keyboardCloseLB and reverses the open handler: it shows the footer again, then
     * scrolls back to the top.
     */
    private val keyboardCloseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mInterface?.setFooterHidden(false)
            mInterface?.scrollToTop()
        }
    }

    private fun openHelpCenter() {
        val webViewContainerFragment = WebViewContainerFragment.create("https://support.app.example/hc/en-gb")
        mInterface?.pushFragment(webViewContainerFragment)
    }

    private fun startZendeskChat() {
        manager.trackEvent(LoginEvents.ClickContactMethod, mapOf(LoginKeys.From to "MailInput", LoginKeys.Method to "ZendeskChat"))
        supportChatHelper.openSupportChat()
    }

    /**
     * A null field does nothing, because let is skipped. An address that fails isValidEmail makes
     * the field's text a string resource and stops before any request. A valid address hides the
     * keyboard, shows loading and schedules the send, and loading is cleared later in
     * sendMailToServer's callback.
     */
    private fun validateAndSubmitMail() {
        mInterface?.email?.trim()?.let { mail ->
            if (!mail.isValidEmail()) {
                mInterface?.email = JOINApplication.appContext.getString(R.string.x6)
                return
            }
            mInterface?.hideKeyboard()
            mInterface?.setLoading(true)
            // The request is posted 200 ms later on the main looper, so it starts after
            // hideKeyboard and setLoading have run. It sends the trimmed address captured
            // here.
            Handler(Looper.getMainLooper()).postDelayed({ sendMailToServer(mail) }, 200)
        }

    }

    private fun sendSignInBroadcast() {
        val intent = Intent("signInLB")
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }

    private fun sendSupportEmail() {
        manager.trackEvent(LoginEvents.ClickContactMethod, mapOf(LoginKeys.From to "MailInput", LoginKeys.Method to "Mail"))
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, JOINApplication.appContext.getString(R.string.C5))
        mInterface?.startActivityIfResolvable(Intent.createChooser(intent, null))
    }

    /**
     * True only for non-blank input. A null field gives false through the elvis, and "   " trims
     * to "" and also gives false.
     */
    private fun hasMailInput(): Boolean {
        return mInterface?.email?.trim()?.let {
            it.isNotEmpty()
        } ?: false
    }

    private fun showSignInError() {
        mInterface.showErrorDialog(R.string.y, mInterface.hostActivity?.getString(R.string.v6))
    }

    /**
     * A null token ends at the error dialog before any request or loading state. Otherwise the
     * token and names go to the backend.
     */
    private fun signInWithGoogle(idToken: String?, displayName: String?, familyName: String?) {
        if (idToken == null) {
            mInterface.showErrorDialog(R.string.y, mInterface.hostActivity?.getString(R.string.v6))
            return
        }

        mInterface.setLoading(true)
        dataProvider.signInWithGoogle(idToken, displayName, familyName, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                // Loading is cleared before the branches, so it is reset on success, error and
                // unexpected payloads alike.
                mInterface.setLoading(false)

                if (e != null) {
                    mInterface.showErrorDialog(R.string.y, mInterface.hostActivity?.getString(R.string.v6))
                    return
                }

                // UserLogged means the account already exists. signInLB is broadcast before
                // finishing the host so other listeners learn of the sign-in.
                if (o is UserLogged) {
                    manager.trackEvent(LoginEvents.Success, mapOf(LoginKeys.Method to "Google", LoginKeys.What to "SignIn"))
                    sendSignInBroadcast()
                    mInterface.finishHostActivity()
                } else if (o is LoginAttempt) {
                    // A LoginAttempt leads to account creation only with a token and CREATE
                    // status. The Google id token is stored on it first so the creation screen can
                    // use it. Any other attempt, such as a null token, shows the generic error.
                    if (o.token != null && o.status == LoginAttempt.Status.CREATE) {
                        o.updateGoogleToken(idToken)
                        val createDataFragment = CreateAccountDataFragment.newInstance(context, o)
                        mInterface.pushFragment(createDataFragment)
                    } else {
                        mInterface.showErrorDialog(R.string.y, mInterface.hostActivity?.getString(R.string.v6))
                    }
                } else {
                    mInterface.showErrorDialog(R.string.y, mInterface.hostActivity?.getString(R.string.v6))
                }

            }
        })
    }


    /**
     * Only a CustomCredential whose type is the Google id token type is parsed. Its idToken and
     * given and family names feed signInWithGoogle, and a parse failure is logged and shows the
     * error. A CustomCredential of any other type falls through with no message. Any non-custom
     * credential is logged and shows the error.
     */
    private fun handleCredentialResponse(response: GetCredentialResponse) {
        val credential = response.credential
        if (credential is CustomCredential) {
            if (credential.type == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
                try {
                    val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                    signInWithGoogle(googleIdTokenCredential.idToken, googleIdTokenCredential.givenName, googleIdTokenCredential.familyName)
                } catch (e: GoogleIdTokenParsingException) {
                    logger.logErrorWithThrowable("SignInPresenter", e, "Received an invalid google id token response")
                    showSignInError()
                }
            }
        } else {
            logger.logVerbose("SignInPresenter", "Received unknown credential type $credential")
            showSignInError()
        }
    }

    // public methods

    fun onSubmitMailClick() {
        validateAndSubmitMail()
    }

    /**
     * Pairs with registerReceivers. Both receivers are removed from the same LocalBroadcastManager
     * instance they were added to.
     */
    fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(keyboardOpenReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext).unregisterReceiver(keyboardCloseReceiver)
    }

    fun onStop() {

    }

    /**
     * Both receivers listen on the application-wide LocalBroadcastManager, so they keep firing
     * into mInterface until unregisterReceivers runs.
     */
    fun registerReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(keyboardOpenReceiver, IntentFilter("keyboardOpenLB"))
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(keyboardCloseReceiver, IntentFilter("keyboardCloseLB"))
    }

    /**
     * Each page load records the event, optionally shows the hint dialog and then clears the
     * stored session. An earlier session is therefore dropped whenever this screen appears.
     */
    fun onPageLoad() {
        val events = LoginEvents.PageLoad
        manager.trackEvent(events)

        if (showPageHint) {
            mInterface?.showErrorDialog(R.string.Hb, mInterface?.hostActivity?.getString(R.string.Gb))
        }

        sessionManager.clearSession()
    }

    /**
     * Keeps the submit button in step with hasMailInput and mirrors the raw field text into mail
     * for saveState and getMail.
     */
    fun updateMailState() {
        mInterface?.setSubmitEnabled(hasMailInput())
        mInterface?.email?.let { mail = it }
    }

    /**
     * Does not turn loading on itself; validateAndSubmitMail does that before posting here. The
     * callback always turns loading off. On error it shows the RestError description, otherwise it
     * opens the inbox for the address that was sent.
     */
    fun sendMailToServer(mail: String) {
        dataProvider.requestLoginMail(mail, object : OnResponseReceivedListener {
            override fun onResponseReceived(o: Any?, e: RestError?) {
                mInterface?.setLoading(false)

                if (e != null) {
                    mInterface?.showErrorDialog(R.string.y, e.description)
                } else {
                    mInterface?.openInbox(mail)
                }
            }
        })
    }

    fun onContactSupportClick() {
        startZendeskChat()
    }

    /**
     * A Bundle without the key restores "" rather than null.
     */
    override fun restoreState(savedInstanceState: Bundle) {
        mail = savedInstanceState.getString("mail", "")
    }

    override fun saveState(bundle: Bundle) {
        mail?.let { bundle?.putString("mail", it) }
    }

    fun hideKeyboard() {
        mInterface?.hideKeyboard()
    }

    fun openExportHelp() {
        val webViewContainerFragment = WebViewContainerFragment.create("https://help.app.example/hc/en-150/articles/24484847420177-Exporting-to-non-listed-devices")
        mInterface?.pushFragment(webViewContainerFragment)
    }

    /**
     * Builds the consent text by formatting the terms and privacy labels into a template. Each
     * label becomes a colored link to its page. Example: with text "Accept Terms and Privacy" and
     * label "Terms", indexOf gives 7 and the end is 12, so characters 7 to 11 get the link.
     */
    fun getExplanationSpannable(): SpannableStringBuilder {
        val termsConditions = JOINApplication.appContext.getString(R.string.p6)
        val privacyPolicy = JOINApplication.appContext.getString(R.string.a6)
        val text = String.format(JOINApplication.appContext.getString(R.string.y6), termsConditions, privacyPolicy)

        val spannableString = SpannableStringBuilder(text)

        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webViewContainerFragment = WebViewContainerFragment.create("https://app.example/terms_conditions", termsConditions)
                mInterface?.pushFragment(webViewContainerFragment)
            }
        }
        val termsStart = text.indexOf(termsConditions)
        val termsEnd = termsStart + termsConditions.length
        // Start equals end only for an empty label, in which case no span is set.
        if (termsStart != termsEnd){
            spannableString.setSpan(termsClickableSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(JOINApplication.appContext, R.color.j)), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val webViewContainerFragment = WebViewContainerFragment.create("https://app.example/privacy_policy", privacyPolicy)
                mInterface?.pushFragment(webViewContainerFragment)
            }
        }
        val privacyStart = text.indexOf(privacyPolicy)
        val privacyEnd = privacyStart + privacyPolicy.length

        if (privacyStart != privacyEnd){
            spannableString.setSpan(privacyClickableSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(JOINApplication.appContext, R.color.j)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }

    fun getMail(): String {
        return mail
    }

    /**
     * The click is tracked even when there is no host activity and the method returns early. Each
     * request carries a fresh random UUID as its nonce.
     */
    fun startGoogleSignIn() {
        manager.trackEvent(LoginEvents.ClickGoogle)

        val activity = mInterface.hostActivity ?: return

        val googleIdOption = GetSignInWithGoogleOption.Builder(serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .setNonce(UUID.randomUUID().toString())
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()
        // Runs on the main dispatcher, so getCredential suspends without blocking, and
        // handleCredentialResponse and the UI calls it leads to run on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val credentialManager = CredentialManager.create(activity)
                val response = credentialManager.getCredential(activity, request)
                handleCredentialResponse(response)
            } catch (e: GetCredentialException) {
                // A user cancel ends silently. Any other credential failure is logged and shows
                // the sign-in error.
                if (e !is GetCredentialCancellationException) {
                    logger.logErrorWithThrowable("SignInPresenter", e, "Failed to get Google credential")
                    showSignInError()
                }
            }
        }
    }

    /**
     * Tracked before the host check. Each of the three buttons runs its action and then dismisses
     * the dialog.
     */
    fun showHelpDialog() {
        manager.trackEvent(LoginEvents.ClickContact, LoginKeys.From to "MailInput")
        val helpBottomDialog = HelpBottomDialog(mInterface?.hostActivity ?: return)
        helpBottomDialog.setButtonListeners({ onHelpCenterClick(helpBottomDialog) }, { onSendEmailClick(helpBottomDialog) }, { onOpenSupportClick(helpBottomDialog) })
        helpBottomDialog.show()
    }

    private fun onHelpCenterClick(helpBottomSheetDialog: HelpBottomDialog) {
        openHelpCenter()
        helpBottomSheetDialog.dismiss()
    }

    private fun onSendEmailClick(helpBottomSheetDialog: HelpBottomDialog) {
        sendSupportEmail()
        helpBottomSheetDialog.dismiss()
    }

    private fun onOpenSupportClick(helpBottomSheetDialog: HelpBottomDialog) {
        mInterface?.showNoMailDialog()
        helpBottomSheetDialog.dismiss()
    }
}
