package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt

/**
 * No method returns a value. Every outcome, success or failure, reaches the caller only through
 * the listener passed to that call.
 */
interface SignInDataProvider
{
    fun signIn(googleToken: String, firstName: String?, lastName: String?, listener: OnResponseReceivedListener)

    fun signInWithToken(activationUrl: String, resetToken: String?, listener: OnResponseReceivedListener)

    fun requestPasswordReset(email: String, listener: OnResponseReceivedListener)

    fun checkAccount(email: String, listener: OnResponseReceivedListener)

    fun submitLoginAttempt(attempt: LoginAttempt, listener: OnResponseReceivedListener)

    fun verifyCode(code: String, listener: OnResponseReceivedListener)

    fun signOut(listener: OnResponseReceivedListener)
}
