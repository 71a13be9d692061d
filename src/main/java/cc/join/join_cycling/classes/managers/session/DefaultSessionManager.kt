/*
 * Keeps the logged-in user, their subscription and the auth token in a single process-wide object
 * backed by the default SharedPreferences. The user and subscription are held in memory and
 * mirrored as Gson JSON strings, while the token is read from preferences on each access. On first
 * access, init restores the user and subscription, then sends the current locale to the server if
 * logged in and registers a listener for later locale changes. saveUser, updateUser, setPrivate
 * and setCurrentSubscription change memory and persist, setCurrentUser changes memory only, and
 * clearSession empties both.
 */
package cc.join.join_cycling.classes.managers.session

import androidx.preference.PreferenceManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultLocaleManager
import cc.join.join_cycling.classes.managers.LocaleManager
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.UserDataProvider
import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserLogged

/**
 * Default implementation for [SessionManager] interface.
 * Persists user and subscription data (in [GsonHelper] formatted String) in the SharePreferences,
 * and retrieves them by request.
 */
object DefaultSessionManager: SessionManager {

    /**
     * In-memory user; null means logged out, and both isLoggedIn and currentUserId are derived
     * from it.
     */
    private var currentUser: UserLogged? = null

    /**
     * In-memory subscription; every subscription getter reads through it and yields null or false
     * while it is null.
     */
    private var currentSubscription: Subscription? = null

    /// UPDATE USER INFO ///

    fun updateUser(user: User) {
        // Without a user there is nothing to update, so neither memory nor preferences change.
        if(!isLoggedIn) return
        getCurrentUser()?.name = user.name
        getCurrentUser()?.surname = user.surname
        getCurrentUser()?.photoURL = user.photoURL

        // The whole in-memory user is re-serialized, not just the three copied fields; if
        // serialization throws, an empty string is written under the user key.
        val gson = GsonHelper.buildDeserializerGson()
        val json = try{
            gson.toJson(getCurrentUser())
        }catch(e: Exception){
            null
        } ?: ""

        putPreference(json, sharedPreferencesCurrentUserKey)
    }

    /// SUBSCRIPTION MANAGEMENT ///

    override val isSubscriptionActive: Boolean get() = currentSubscription?.isSubscribed == true

    override val subscriptionPlatform: Subscription.Platform? get() = currentSubscription?.platformDetails?.platform


    override val subscriptionId: String? get() = currentSubscription?.productId

    /**
     * End date of the stored subscription, or null when there is none.
     */
    val subscriptionReference get() = currentSubscription?.endDate

    val isSubscriptionValid get() = currentSubscription?.hasGoal == true

    val isSubscriptionRenewable get() = currentSubscription?.isAutoRenewing == true

    /**
     * Read-only view of the subscription, used by SessionManager.isSubscriptionTrialAvailable to
     * check its trial field.
     */
    val currentSubscription_: Subscription? get() = currentSubscription

    /**
     * The in-memory value is replaced before persisting, so the getters see the new subscription
     * even if serialization fails.
     */
    fun setCurrentSubscription(subscription: Subscription){
        currentSubscription = subscription
        val gson = GsonHelper.buildDeserializerGson()
        val json = try{
            gson.toJson(subscription)
        }catch(e: Exception){
            null
        } ?: ""

        putPreference(json, sharedPreferencesCurrentSubscriptionKey)
    }


    /// USER SESSION MANAGEMENT ///

    override fun getCurrentUser(): UserLogged? = currentUser

    /**
     * Changes memory only; unlike saveUser, nothing is written, so this value is not restored by
     * init on the next start.
     */
    fun setCurrentUser(user: UserLogged?) {
        currentUser = user
    }

    /**
     * Runs on first access to this object, so JOINApplication.appContext must already be set. The
     * user and subscription are restored before setupLocale, because isLoggedIn and currentUserId
     * read the restored user.
     */
    init {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
        // A missing key yields an empty string; a parse exception on either value is caught and
        // leaves that part of the session null.
        val currentUserJson = preferenceManager.getString(sharedPreferencesCurrentUserKey,"")
        val currentSubscriptionJson = preferenceManager.getString(sharedPreferencesCurrentSubscriptionKey,"")
        val gson = GsonHelper.buildDeserializerGson()
        val user = try {
            gson.fromJson(currentUserJson, UserLogged::class.java)
        }catch(e: Exception){
            null
        }
        val subscription = try {
            gson.fromJson(currentSubscriptionJson, Subscription::class.java)
        }catch(e: Exception){
            null
        }

        setCurrentUser(user)
        currentSubscription = subscription

        val localeManager = DefaultLocaleManager(JOINApplication.appContext)

        // The login state and user id are read here for the initial update; the locale listener
        // reads the current session.
        setupLocale(localeManager, isLoggedIn, currentUserId, localeManager.getLocale(), DefaultUserDataProvider())
    }

    /** Stores info for subsequent requests */
    fun saveUser(user: UserLogged) {
        // The in-memory user is set first, and then the same object is written as JSON.
        setCurrentUser(user)
        val gson = GsonHelper.buildDeserializerGson()
        val json = try{
            gson.toJson(user)
        }catch(e: Exception){
            null
        } ?: ""

        putPreference(json, sharedPreferencesCurrentUserKey)
    }

    /** Removes info */
    override fun clearSession(){
        // The token key is removed through setAuthToken, and the remaining keys are removed in one
        // editor whose apply writes asynchronously.
        setAuthToken(null)
        setCurrentUser(null)
        currentSubscription = null
        val editor = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).edit()
        editor.remove(sharedPreferencesCurrentUserKey)
        editor.remove(sharedPreferencesCurrentSubscriptionKey)
        editor.remove(sharedPreferencesTokenCurrentKey)
        editor.apply()
    }

    override val isLoggedIn: Boolean get() = getCurrentUser() != null

    /**
     * -1 stands for no logged-in user, for example right after clearSession.
     */
    override val currentUserId: Int get() = getCurrentUser()?.id ?: -1

    override fun setPrivate(isPrivate: Boolean) {
        // Like updateUser, this is a no-op when logged out; otherwise the whole user is re-written
        // with the new flag.
        if(!isLoggedIn) return
        getCurrentUser()?.isPrivate = isPrivate
        val gson = GsonHelper.buildDeserializerGson()
        val json = try{
            gson.toJson(getCurrentUser())
        }catch(e: Exception){
            null
        } ?: ""

        putPreference(json, sharedPreferencesCurrentUserKey)
    }

    /// AUTHENTICATION ///

    val authToken: String?
        get() = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).getString(sharedPreferencesAuthTokenKey, null)

    /** Stores access token for subsequent requests */
    fun setAuthToken(token: String?){
        // A null token removes the key, so authToken returns null again; any other value is stored
        // as given.
        when(token){
            null -> PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).edit().remove(
                sharedPreferencesAuthTokenKey).apply()
            else -> putPreference(token, sharedPreferencesAuthTokenKey)
        }
    }

    fun setupLocale(
        localeManager: LocaleManager,
        isLoggedIn: Boolean,
        userId: Int,
        language: String,
        userDataProvider: UserDataProvider
    ) {
        // The first update uses the arguments exactly as passed, so init's values at call time
        // decide whether anything is sent now.
        updateUserLocaleIfNeeded(isLoggedIn, userId, language, userDataProvider)
        // Each later locale change is sent using the login state and id of the current session.
        localeManager.setLocaleListener { language ->
            updateUserLocaleIfNeeded(DefaultSessionManager.isLoggedIn, DefaultSessionManager.currentUserId, language, userDataProvider)
        }
    }

    fun updateUserLocaleIfNeeded(
        isLoggedIn: Boolean,
        userId: Int,
        locale: String,
        userDataProvider: UserDataProvider
    ) {
        // Nothing is sent while logged out; when logged in, the request goes out and its data and
        // error are ignored by the empty listener.
        if (isLoggedIn) {
            userDataProvider.updateLocale(
                userId,
                locale,
                object : OnResponseReceivedListener {
                    override fun onResponseReceived(data: Any?, error: RestError?) {
                    }
                }
            )
        }
    }

    //Auth tools
    private const val sharedPreferencesAuthTokenKey = "sharedPreferencesAuthTokenKey"
    private const val sharedPreferencesTokenCurrentKey = "sharedPreferencesTokenCurrentKey"

    //User
    private const val sharedPreferencesCurrentUserKey = "sharedPreferencesCurrentUserKey"

    /**
     * Key under which the subscription JSON is stored; clearSession removes it.
     */
    private const val sharedPreferencesCurrentSubscriptionKey = "sharedPreferencesCurrentSubscriptionKey"

    /**
     * Shared writer for every stored string; apply updates the in-memory preferences at once and
     * writes to disk in the background.
     */
    private fun putPreference(value: String, key: String) {
        val settings = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext)
        val editor = settings.edit()
        editor.putString(key, value)
        editor.apply()
    }

}
