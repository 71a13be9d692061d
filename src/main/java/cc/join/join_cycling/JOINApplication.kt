/*
 * Sets up the process-wide application object. onCreate stores the context and instance in
 * companion fields, starts Firebase and logging, and registers a lifecycle tracker. It then
 * launches a background coroutine for remote-config defaults, Crashlytics and analytics user ids,
 * Zendesk and the push token, and loads fonts on the main thread. The database is created when the
 * object is constructed, while the backend, device connections and workout player component are
 * lazy and built on first use; the player pulls in the other three. The player reports back
 * through an inner listener that opens Strava setup or the post-workout feedback screen.
 */
package cc.join.join_cycling

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDexApplication
import androidx.preference.PreferenceManager
import cc.join.ActivityId
import cc.join.Rpe
import cc.join.SportType
import cc.join.analytics.WorkoutPlayerEvents
import cc.join.analytics.manager
import cc.join.backend.ApiConfig
import cc.join.backend.Backend
import cc.join.config.BuildConfig
import cc.join.connections.ConnectionsComponent
import cc.join.connections.datasources.fake.FakeCadenceDataSource
import cc.join.connections.datasources.fake.FakeControllableDataSource
import cc.join.connections.datasources.fake.FakeHeartRateDataSource
import cc.join.connections.datasources.fake.FakePowerDataSource
import cc.join.connections.servicecomponents.createCadenceServiceComponent
import cc.join.connections.servicecomponents.createFitnessEquipmentControlServiceComponent
import cc.join.connections.servicecomponents.createHeartRateServiceComponent
import cc.join.connections.servicecomponents.createIndoorBikeServiceComponent
import cc.join.connections.servicecomponents.createPowerServiceComponent
import cc.join.features.base.BackendProvider
import cc.join.features.base.DatabaseProvider
import cc.join.join_cycling.appLifecycleTracker.AppLifecycleTracker
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.helpers.FirebaseRemoteConfigHelper
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.logging.JoinLogger
import cc.join.join_cycling.classes.managers.FirebaseAnalyticsManager
import cc.join.join_cycling.classes.managers.UserAgentFactory
import cc.join.join_cycling.classes.managers.dataProviders.DefaultStartupMessageHelper
import cc.join.join_cycling.classes.managers.dataProviders.StartupMessageHelper
import cc.join.join_cycling.classes.managers.dataProviders.SubscriptionStatusHelper
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.externalActivities.ExternalActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.join_cycling.classes.services.FirebaseTokenService
import cc.join.logging.logger
import cc.join.sqldelight.Deferred
import cc.join.sqldelight.JoinDatabase
import cc.join.sqldelight.JoinDatabaseFactory
import cc.join.workoutplayer.WorkoutPlayerComponent
import cc.join.workoutplayer.WorkoutPlayerComponentProvider
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import zendesk.android.Zendesk
import zendesk.messaging.android.DefaultMessagingFactory

class JOINApplication : MultiDexApplication(), WorkoutPlayerComponentProvider, BackendProvider, DatabaseProvider {
    companion object {
        /**
         * Set at the start of onCreate. Reading this or any other lateinit field here before that
         * throws UninitializedPropertyAccessException.
         */
        lateinit var appContext: Context
        /**
         * The Gotham typefaces are only assigned by loadFonts at the end of onCreate, so code that
         * runs in the earlier steps of onCreate must not read them.
         */
        lateinit var gothamBlackTypeface: Typeface
        lateinit var gothamBoldTypeface: Typeface
        lateinit var gothamBookTypeface: Typeface
        lateinit var gothamLightTypeface: Typeface
        lateinit var gothamMediumTypeface: Typeface

        /** The running application, set with appContext. */
        lateinit var instance: JOINApplication

        /**
         * The appContext property already generates a JVM getter named getAppContext, so this
         * function takes another JVM name to avoid a signature clash. Kotlin callers still call
         * getAppContext().
         */
        @JvmName("requireAppContext")
        fun getAppContext(): Context = appContext

        /** The level-share card's typefaces; ResourcesCompat caches each font after its first load. */
        fun getNeueMachinaRegular(): Typeface = ResourcesCompat.getFont(appContext, R.font.neue_machina_regular)!!

        fun getNeueMachinaUltrabold(): Typeface = ResourcesCompat.getFont(appContext, R.font.neue_machina_ultrabold)!!

        fun getNeueMachinaBlack(): Typeface = ResourcesCompat.getFont(appContext, R.font.neue_machina_black)!!
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned before the lifecycle tracker is registered, because building the startup
        // message helper reads appContext.
        appContext = applicationContext
        instance = this

        // Firebase's init provider does this where the host runs the libraries' providers; a second
        // call returns the app it made.
        FirebaseApp.initializeApp(this)

        // Set up shared logger
        logger = JoinLogger

        // Set to false on every start. The fake data sources in connections are therefore
        // registered only if this flag is set back to true before that lazy value first runs.
        BuildConfig.debug = false

        // Allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Reading startupMessageHelper here runs its lazy initializer, which in turn creates the
        // backend, so both exist once onCreate passes this point.
        registerActivityLifecycleCallbacks(AppLifecycleTracker(startupMessageHelper, SubscriptionStatusHelper(applicationContext)))

        // Initializes the Maps SDK with the latest renderer
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST) { }

        // These steps run in order on a background dispatcher, and onCreate does not wait for
        // them. Fonts may load and onCreate may return before any of them has finished.
        MainScope().launch(Dispatchers.Default) {
            fetchRemoteConfig()
        
            setCrashlyticsUserId()

            initZendesk()

            // The analytics manager is assigned only inside this coroutine, after Zendesk is
            // initialized, so it may still be unset when onCreate returns.
            initAnalyticsManager()

            // Initializes the Firebase registration token on App start
            FirebaseTokenService.refreshFirebaseToken()

            val analytics = FirebaseAnalytics.getInstance(applicationContext)
            analytics.setUserProperty("is_beta_tester_android", "false")
        }

        loadFonts()
    }

    private fun loadFonts() {
        // Each !! throws NullPointerException if the font resource cannot be loaded, which makes
        // onCreate fail.
        gothamBlackTypeface = ResourcesCompat.getFont(appContext, R.font.gotham_black)!!
        gothamBookTypeface = ResourcesCompat.getFont(appContext, R.font.gotham_book)!!
        gothamLightTypeface = ResourcesCompat.getFont(appContext, R.font.gotham_light)!!
        gothamMediumTypeface = ResourcesCompat.getFont(appContext, R.font.gotham_medium)!!
        gothamBoldTypeface = ResourcesCompat.getFont(appContext, R.font.gotham_bold)!!
    }

    private fun initAnalyticsManager() {
        // The lambda reads currentUserId each time the manager invokes it, rather than fixing the
        // value when the manager is created.
        manager = FirebaseAnalyticsManager(this) {
            DefaultSessionManager.currentUserId
        }

        val user = DefaultSessionManager.getCurrentUser()
        // Sends an empty string when getCurrentUser returns null; otherwise the id is sent as
        // text, so user id 42 becomes "42".
        manager.identify(user?.id?.toString() ?: "")
    }

    private fun setCrashlyticsUserId() {
        val currentUserId = DefaultSessionManager.currentUserId
        // The value -1 marks that there is no current user and is sent as an empty id. Any other
        // id, such as 42, is sent as "42".
        FirebaseCrashlytics.getInstance().setUserId(if (currentUserId == -1) "" else currentUserId.toString())
    }

    private fun fetchRemoteConfig() {
        val firebaseRemoteConfigHelper = FirebaseRemoteConfigHelper()
        firebaseRemoteConfigHelper.applyDefaults()
    }

    private fun initZendesk(){
        // Initializes the Zendesk SDK with a fixed key string. Success logs at debug level.
        // Failure only logs the error at info level and does not halt the startup coroutine.
        Zendesk.initialize(
            this,
            "eyJzZXR0aW5nc191cmwiOiJodHRwczovL2pvaW5jeWNsaW5nLnplbmRlc2suY29tL21vYmlsZV9zZGtfYXBpL3NldHRpbmdzLzAxRjVEMkdNUzNIOUNKV0c3U1lXUVZCNFkyLmpzb24ifQ==",
            {
                logger.logDebug("Zendesk initialization", "Success")
            },
            {
                logger.logInfo("Zendesk initialization", it)
            },
            DefaultMessagingFactory()
        )
    }

    /**
     * The shared database instance.
     */
    val database: Deferred<JoinDatabase> = JoinDatabaseFactory.create(AndroidSqlDriverFactory(this))

    /**
     * Built once, on first access. The token lambda reads DefaultSessionManager.authToken each
     * time it is called and supplies an empty string when there is no token.
     */
    override val backend: Backend by lazy{
        val userAgentStr = UserAgentFactory.buildUserAgent(resources)
        val apiConfig = ApiConfig.create(userAgentStr)

        Backend.create(apiConfig) {
            DefaultSessionManager.authToken ?: ""
        }
    }

    /**
     * First access builds the backend and connections if they do not yet exist, and hands over the
     * shared database and a listener bound to this application.
     */
    override val workoutPlayerComponent: WorkoutPlayerComponent by lazy {
        WorkoutPlayerComponent(
            applicationContext = this,
            backend = backend,
            connections = connections,
            database = database,
            appVersion = "9.2.0",
            listener = WorkoutPlayerApplicationListener(),
        )
    }

    /**
     * Depends on backend and on appContext, so it can only be built after onCreate has assigned
     * appContext.
     */
    private val startupMessageHelper : StartupMessageHelper by lazy {
        DefaultStartupMessageHelper(
            backend.startupMessageService,
            LocalBroadcastManager.getInstance(appContext),
            PreferenceManager.getDefaultSharedPreferences(appContext),
        )
    }

    /**
     * Receives workout player events. Because it is an inner class, it starts activities through
     * the application object itself.
     */
    private inner class WorkoutPlayerApplicationListener: WorkoutPlayerComponent.Events {
        override fun onStravaSetupRequired() {
            val intent = Intent(appContext, StravaAuthContainerActivity::class.java)
            // Starting an activity from the application context rather than from an Activity
            // requires FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        override fun onUploadStarted() {
            manager.trackEvent(WorkoutPlayerEvents.SummaryPageLoad)
        }

        override fun onWorkoutCompleted(
            activityId: ActivityId,
            startLocalDateTime: LocalDateTime,
            expectedRpe: Rpe,
            isSuggestedForPlannedActivity: Boolean,
            isEligibleForTraining: Boolean,
        ) {
            // ISO_DATE_TIME on a LocalDateTime gives the date, a 'T' and the time, with no offset
            // or zone.
            val activityStartDate = startLocalDateTime.format(DateTimeFormatter.ISO_DATE_TIME)

            val externalActivity = ExternalActivity(
                id = activityId.value,
                localtime = activityStartDate,
                sportType = SportType.CYCLING,
                expectedRpe = expectedRpe,
                source = RouteSourceType.JOIN,
                isEligibleForPlannedActivity = isEligibleForTraining,
                isSuggestedForPlannedActivity = isSuggestedForPlannedActivity,
            )

            // Stays null if Gson serialization throws. The exception is then dropped, and the
            // intent carries a null extra.
            var externalActivityJson: String? = null
            try {
                externalActivityJson = GsonHelper.buildSerializerGson()
                    .toJson(externalActivity)
            } catch (e: Exception) {
            }

            // Same NEW_TASK requirement as in onStravaSetupRequired.
            val intent = Intent(appContext, ExternalActivityFeedbackContainerActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("externalActivityKey", externalActivityJson)
            startActivity(intent)
        }
    }

    private val connections: ConnectionsComponent by lazy {
        // Each service component is created with the application context and added to the builder
        // before build assembles the component.
        val builder = ConnectionsComponent.Builder(applicationContext)

        val indoorBike = createIndoorBikeServiceComponent(applicationContext)
        builder.addServiceComponent(indoorBike)
        val ftms = createFitnessEquipmentControlServiceComponent(applicationContext)
        builder.addServiceComponent(ftms)
        val heartRate = createHeartRateServiceComponent(applicationContext)
        builder.addServiceComponent(heartRate)
        val power = createPowerServiceComponent(applicationContext)
        builder.addServiceComponent(power)
        val cadence = createCadenceServiceComponent(applicationContext)
        builder.addServiceComponent(cadence)
        // The fake heart rate, power, cadence and controllable sources are added only while
        // BuildConfig.debug is true, and onCreate sets that flag to false.
        if (BuildConfig.debug) {
            builder.addDataSource(FakeHeartRateDataSource)
            builder.addDataSource(FakePowerDataSource)
            builder.addDataSource(FakeCadenceDataSource)
            builder.addDataSource(FakeControllableDataSource)
        }

        builder.build()
    }
}
