/*
 * Connects the user's Facebook account to their app account and supplies the texts, image and
 * button behaviour for the shared account-connection screen. The bottom button either closes the
 * screen when already connected or starts the Facebook login. The login callback asks the Graph
 * API for the user's id and sends that id to SignInDataProvider.connectFacebook. The progress bar
 * is hidden on every ending of this chain, and a successful connection marks the presenter
 * connected, updates the view and broadcasts "facebookAuthLB".
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.facebook

import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.OnResponseReceivedListener
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.models.error.RestError
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthInterface
import cc.join.join_cycling.classes.sections.settings.accountAuth.AccountAuthPresenter
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookAuthPresenter(mInterface: AccountAuthInterface?): AccountAuthPresenter(mInterface) {

    override val connectedAccountType: ConnectedAccountType
        get() = ConnectedAccountType.FACEBOOK

    override val titleText: String = JOINApplication.appContext.getString(R.string.CONNECT_facebook_title)

    /**
     * Recomputed on each read, so it follows isConnected after a successful connection.
     */
    override val descriptionText: String
        get() =  JOINApplication.appContext.getString(if (this.isConnected) R.string.CONNECT_facebook_connected_explanation else R.string.CONNECT_facebook_not_connected_explanation)

    override val authorizationURLString: String
        get() = ""

    override val accountImageResource: Int
        get() = R.drawable.facebook_logo_small

    /**
     * Stored here so this class can call the view interface from its own callbacks.
     */
    private val mInterface = mInterface
    private val facebookCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            this@FacebookAuthPresenter.mInterface?.showProgressBar(false)
            result.apply {
                // When the email permission was not granted in this login, the flow stops here
                // with the progress bar already hidden and no error shown.
                if (this.recentlyGrantedPermissions.contains("email")) {
                    this@FacebookAuthPresenter.requestFacebookId(this.accessToken)
                }
            }
        }

        override fun onCancel() {
            this@FacebookAuthPresenter.mInterface?.showProgressBar(false)
        }

        override fun onError(error: FacebookException) {
            this@FacebookAuthPresenter.mInterface?.showProgressBar(false)
            this@FacebookAuthPresenter.mInterface?.showError(JOINApplication.appContext.getString(R.string.ALERT_attention_title), error.message)
        }
    }

    override fun bottomButtonAction() {
        if (this.isConnected) {
            this.mInterface?.popFragment()
        } else {
            this.mInterface?.showProgressBar(true)
            this.connectWithFacebook()
        }
    }

    private fun connectWithFacebook() {
        // The callback manager is created and registered only once, so repeated button presses do
        // not register the login callback again.
        if (this.facebookCallbackManager == null) {
            this.facebookCallbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(this.facebookCallbackManager, this.facebookCallback)
        }

        this.mInterface?.apply {
            this.getCurrentFragment()?.let { currentFragment ->
                LoginManager.getInstance().logInWithReadPermissions(currentFragment, listOf("email","public_profile"))
            }
        }
    }

    private fun requestFacebookId(accessToken: AccessToken?) {
        // The Graph "me" request runs asynchronously, and its result continues the chain to the
        // backend call.
        val request = GraphRequest.newMeRequest(accessToken) { jsonObject, response ->
            if (response?.error != null) {
                this.mInterface?.showError(JOINApplication.appContext.getString(R.string.ALERT_attention_title), response.error?.errorUserMessage)
                this.mInterface?.showProgressBar(false)
            } else {
                this.requestConnectFacebookCredentials(jsonObject?.optString("id", "") ?: "")
            }
        }

        val parameters = Bundle()
        // Only the id field is requested.
        parameters.putString("fields", "id")
        request.parameters = parameters
        request.executeAsync()
    }

    private fun requestConnectFacebookCredentials(facebookId: String) {
        // An empty id, which also results from a missing id field or a null response object, stops
        // the flow without contacting the backend.
        if (facebookId == "") {
            this.mInterface?.showProgressBar(false)
            return
        }

        SignInDataProvider().connectFacebook(facebookId, object : OnResponseReceivedListener {
            override fun responseReceived(responseObject: Any?, error: RestError?) {
                this@FacebookAuthPresenter.mInterface?.showProgressBar(false)

                if (error != null) {
                    this@FacebookAuthPresenter.mInterface?.showError(JOINApplication.appContext.getString(R.string.ALERT_attention_title), error.description)
                    this@FacebookAuthPresenter.mInterface?.showProgressBar(false)
                } else {
                    // Setting isConnected changes both descriptionText and the bottom button,
                    // which from then on just closes the screen.
                    this@FacebookAuthPresenter.isConnected = true
                    this@FacebookAuthPresenter.mInterface?.showConnectedStatus()
                    LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(Intent("facebookAuthLB"))
                }
            }
        })
    }

    override fun onFragmentDestroy() {

    }
}
