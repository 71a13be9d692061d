/*
 * Decides which sign-in fragment the hosting view shows and keeps that choice in a Bundle.
 * restoreState fills the three nullable fields from a Bundle, createFragment reads them to build
 * the fragment, and saveState writes them back under the same keys. restoreState must run before
 * createFragment for any restored choice to take effect.
 */
package cc.join.join_cycling.classes.sections.signIn

import android.os.Bundle
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.sections.signIn.createAccount.CreateAccountDataFragment
import cc.join.join_cycling.classes.sections.signIn.login.SignInFragment
import com.google.gson.Gson

class LoginContainerPresenter(

    private val view: LoginContainerInterface

): RestorableInterface {

    companion object {

        /**
         * saveState and restoreState store these values by ordinal, so reordering the constants
         * changes what saved Bundles mean.
         */
        enum class ContainerType {
            LOGIN,
            CREATE_ACCOUNT
        }

    }

    /**
     * Data gets and sets
     */
    private var containerType: ContainerType? = null

    private var hasUserAuthorizationError: Boolean? = null

    private var loginAttempt: LoginAttempt? = null

    fun createFragment(): BaseFragment {
        // If the view returns no Activity, a plain BaseFragment is returned instead.
        return view.getActivity()?.let { activity ->
            when (containerType) {
                ContainerType.LOGIN -> {
                    SignInFragment.create(
                        hasUserAuthorizationError ?: false,
                        activity
                    )
                }
                ContainerType.CREATE_ACCOUNT -> {
                    // A missing loginAttempt is replaced by a new empty LoginAttempt.
                    CreateAccountDataFragment.newInstance(
                        context = activity,
                        loginAttempt = loginAttempt?: LoginAttempt(),
                    )
                }
                else -> { // Return as default the login fragment.
                    // Reached when containerType is null, so the sign-in fragment uses its own
                    // default for the authorization-error flag.
                    SignInFragment.create(
                        activity = activity
                    )
                }
            }
        }?: kotlin.run {
            BaseFragment()
        }
    }

    /**
     * RestorableInterface implementations:
     */
    override fun saveState(outState: Bundle) {
        // Writes the keys restoreState reads; unset values are left out.
        containerType?.let { outState.putInt("containerTypeKey", it.ordinal) }
        hasUserAuthorizationError?.let { outState.putBoolean("hasUserAuthorizationError", it) }
        loginAttempt?.let { outState.putString("loginAttemptKey", GsonHelper.buildSerializerGson().toJson(it)) }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // Get container type
        containerType = try {
            // Bundle.getInt gives 0 for a missing key, so a Bundle without this key restores
            // LOGIN. An out-of-range ordinal such as 5 throws and is turned into null.
            ContainerType.entries[savedInstanceState.getInt("containerTypeKey")]
        } catch (e: Exception) {
            null
        }

        // Get state of argument.
        hasUserAuthorizationError = try {
            // Bundle.getBoolean gives false for a missing key, so this field is set to false
            // rather than null in that case.
            savedInstanceState.getBoolean("hasUserAuthorizationError")
        } catch (e: Exception) {
            null
        }

        // Get the function returns a gson.
        val gson: Gson = GsonHelper.buildDeserializerGson()

        // Get loginAttempt if exists as a json string.
        val loginAttemptJsonString: String? =
            savedInstanceState.getString("loginAttemptKey")

        // Deserialize loginAttempt as a [LoginAttempt] instance if exists.
        loginAttempt = try {
            // A missing key gives a null string here, and a parse failure is caught and leaves
            // loginAttempt null.
            gson.fromJson(
                loginAttemptJsonString,
                LoginAttempt::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

}
