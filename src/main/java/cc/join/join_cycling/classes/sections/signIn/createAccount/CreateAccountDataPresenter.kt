/*
 * Holds the state of the account-creation form (first name, last name and birth year) in a
 * LoginAttempt and submits it through SignInDataProvider. The view calls the setters as the user
 * edits, then calls submit, which checks the form and either shows the first error or sends the
 * create-account request. On success it logs an analytics event, sends a local "accountCreatedLB"
 * broadcast and finishes the view. saveState and restoreState carry the LoginAttempt as JSON
 * across recreation, and the keyboard receivers must be registered and unregistered in pairs,
 * since both calls use the same two receiver fields.
 */
package cc.join.join_cycling.classes.sections.signIn.createAccount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.format.DateFormat

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.analytics.LoginEvents
import cc.join.analytics.LoginKeys
import cc.join.analytics.SignUpEvents
import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.managers.dataProviders.SignInDataProvider
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.models.user.UserLogged

import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * loginAttempt is the only form state; while it is null every setter does nothing, each getter
 * returns an empty string and submit stops before any request.
 */
class CreateAccountDataPresenter(
    mInterface: CreateAccountDataInterface,
    private var loginAttempt: LoginAttempt?,
    private val signInDataProvider: SignInDataProvider
) : RestorableInterface {

    private val view: CreateAccountDataInterface? = mInterface
    /**
     * Together with maxYear this bounds the birth-year picker to between 100 and 16 years before
     * the current year, both inclusive as plain numbers.
     */
    private val minYear = currentYear - 100
    val maxYear = currentYear - 16

    /**
     * Shows the buttons when a "keyboardOpenLB" local broadcast arrives, while
     * registerKeyboardReceivers has it registered.
     */
    private val keyboardOpenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.setButtonsVisible(true)
        }
    }

    /**
     * Hides the buttons again and puts focus back on the first field when "keyboardCloseLB"
     * arrives.
     */
    private val keyboardCloseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            view?.setButtonsVisible(false)
            view?.requestInitialFocus()
        }
    }

    init {
        // Runs on every construction, so a recreated presenter logs another page load.
        manager.trackEvent(SignUpEvents.PageLoad)
    }

    /**
     * This property has no backing field, so the initializers above can read it before this line,
     * and each read takes the year at that moment.
     */
    private val currentYear: Int
        get() = ZonedDateTime.now().year

    private fun hasBirthDate(): Boolean {
        return loginAttempt?.birthdate != null
    }

    private fun isFormValid(): Boolean {
        return hasName() && hasSurname() && hasBirthDate()
    }

    private fun hasName(): Boolean {
        // A null name and a blank one are both treated as missing, because null == true is false.
        return loginAttempt?.firstName?.isNotBlank() == true
    }

    private fun hasSurname(): Boolean {
        return loginAttempt?.lastName?.isNotBlank() == true
    }

    private fun showValidationErrors() {
        // Only the first missing field gets an error, checked in the order name, surname, birth
        // date.
        when {
            !hasName() ->
                view?.showNameError(JOINApplication.appContext.getString(R.string.s6))
            !hasSurname() ->
                view?.showSurnameError(JOINApplication.appContext.getString(R.string.t6))
            !hasBirthDate() ->
                view?.showYearOfBirthError(JOINApplication.appContext.getString(R.string.u6))
        }
    }

    fun onDateFieldClicked() {
        view?.hideKeyboard()
    }

    val formattedBirthYear: String
        get() = loginAttempt?.birthdate?.let {
            // Asks the platform for the locale's preferred pattern for a year alone, so the year
            // is written the way that locale expects.
            val dateFormatString = DateFormat.getBestDateTimePattern(
                Locale.getDefault(),
                "yyyy"
            )
            val sdf = SimpleDateFormat(
                dateFormatString,
                Locale.getDefault()
            )
            // Formats in GMT because setBirthYear builds the date in GMT, so the shown year
            // matches the chosen year.
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            sdf.format(it)
        } ?: ""

    fun submit() {
        if (!isFormValid()) {
            showValidationErrors()
            return
        }
        // isFormValid already returned false for a null attempt, so this only gives a non-null
        // local for the callback.
        val attempt = loginAttempt ?: return
        view?.setProgressVisible(true)
        signInDataProvider.createAccount(
            attempt,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(
                    o: Any?,
                    error: RestError?
                ) {
                    view?.setProgressVisible(false)
                    // A response counts as success only when it is a UserLogged and has no error;
                    // anything else, including a null response, shows the error dialog.
                    if (o is UserLogged && error == null) {
                        // A present Google token marks the sign-up as a Google sign-up; otherwise
                        // it is logged as a mail sign-up.
                        val what = if (attempt.googleToken != null) "Google" else "Mail"
                        manager.trackEvent(
                            LoginEvents.Success, mapOf(
                                LoginKeys.Method to what,
                                LoginKeys.What to "SignUp"
                            )
                        )
                        val intent = Intent("accountCreatedLB")
                        LocalBroadcastManager.getInstance(JOINApplication.appContext)
                            .sendBroadcast(intent)
                        // -1 is the value of Activity.RESULT_OK.
                        view?.finishWithResult(-1)
                    } else {
                        // The description may be null, for example when the response was not a
                        // UserLogged but no error was given.
                        view?.showErrorDialog(error?.description)
                    }
                }
            })
    }

    val minYearValue:Int get() = minYear

    override fun restoreState(savedInstanceState: Bundle) {
        var restoredAttempt: LoginAttempt? = null
        val gson =
            GsonHelper.buildDeserializerGson()
        val attemptJson = savedInstanceState.getString("loginAttemptKey")
        try {
            // Gson returns null for a null string, and a parse failure is swallowed, so in both
            // cases the form state becomes null.
            restoredAttempt = gson.fromJson(attemptJson, LoginAttempt::class.java)
        } catch (e: Exception) {
        }
        loginAttempt = restoredAttempt
    }

    override fun saveState(bundle: Bundle) {
        val gson = GsonHelper.buildSerializerGson()
        var attemptJson: String? = null
        try {
            attemptJson = gson.toJson(loginAttempt, LoginAttempt::class.java)
        } catch (e: Exception) {
        }
        // If serialization threw, nothing is stored, and a later restoreState sets the attempt to
        // null.
        if (attemptJson != null) {
            bundle?.putString("loginAttemptKey",attemptJson)
        }
    }

    fun getName(): String {
        return loginAttempt?.firstName ?: ""
    }

    fun setName(name: String) {
        // Names are stored trimmed, so whitespace-only input becomes empty and fails the blank
        // check.
        loginAttempt?.firstName = name.trim()
    }

    fun getSurname(): String {
        return loginAttempt?.lastName ?: ""
    }

    fun setSurname(surname: String) {
        loginAttempt?.lastName = surname.trim()
    }

    fun setBirthYear(year: Int) {
        val c = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("GMT")
        // Sets the year, the month index 1 (Calendar months start at 0), day 1, hour 0 and minute
        // 0. Only the year is read back, through formattedBirthYear.
        c[year, 1, 1, 0] = 0
        loginAttempt?.birthdate = c.time
        view?.setYearOfBirth(formattedBirthYear)
    }

    fun unregisterKeyboardReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .unregisterReceiver(keyboardOpenReceiver)
        LocalBroadcastManager.getInstance(JOINApplication.appContext)
            .unregisterReceiver(keyboardCloseReceiver)
    }

    fun registerKeyboardReceivers() {
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            keyboardOpenReceiver,
            IntentFilter("keyboardOpenLB")
        )
        LocalBroadcastManager.getInstance(JOINApplication.appContext).registerReceiver(
            keyboardCloseReceiver,
            IntentFilter("keyboardCloseLB")
        )
    }

    fun updateBirthYear() {
        view?.hideKeyboard()
        val c = Calendar.getInstance()
        // With no birthdate the epoch is used, so the dialog opens near 1970. Otherwise the stored
        // date is at the start of February in GMT, so reading it in the local time zone still
        // gives the chosen year.
        c.timeInMillis = loginAttempt?.birthdate?.time ?: 0
        val year = c[Calendar.YEAR]
        view?.openDateDialog(year)
    }

    companion object
}
