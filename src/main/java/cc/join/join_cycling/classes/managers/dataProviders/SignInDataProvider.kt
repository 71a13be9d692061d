/*
 * Declares the sign-in and account calls a provider must offer. Every method returns nothing, so
 * each outcome arrives asynchronously through the OnResponseReceivedListener passed in.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt

interface SignInDataProvider
{
    fun signInWithGoogle(googleToken: String, firstName: String?, lastName: String?, listener: OnResponseReceivedListener)

    fun signInWithToken(activationUrl: String, resetToken: String?, listener: OnResponseReceivedListener)

    fun requestLoginMail(email: String, listener: OnResponseReceivedListener)

    fun logout(deviceToken: String, listener: OnResponseReceivedListener)

    fun createAccount(attempt: LoginAttempt, listener: OnResponseReceivedListener)

    fun login(token: String, listener: OnResponseReceivedListener)

    fun deleteAccount(listener: OnResponseReceivedListener)
}
