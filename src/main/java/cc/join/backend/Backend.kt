/*
 * Exposes the backend's API services, each built lazily from one of two Retrofit instances that
 * are set up together in create(). The authenticated Retrofit pairs apiConfig.baseUrl with a
 * client given the user agent and the authorization provider. The anonymous Retrofit pairs
 * apiConfig.appStatusUrl with a default client. Every service property except
 * startupMessageService uses the authenticated instance. A caller must go through create(), since
 * the constructor is private, and then read the service properties it needs.
 */
package cc.join.backend

import cc.join.backend.internal.HttpClientFactory
import cc.join.backend.internal.RetrofitFactory
import cc.join.backend.services.ActivityConfirmService
import cc.join.backend.services.ActivityDismissService
import cc.join.backend.services.ActivityUploadService
import cc.join.backend.services.ArticleService
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.FeatureSettingService
import cc.join.backend.services.FeedbackTemplateService
import cc.join.backend.services.GoalService
import cc.join.backend.services.KeyActionsService
import cc.join.backend.services.MemberGetMemberService
import cc.join.backend.services.MenstrualCycleService
import cc.join.backend.services.RunningSettingsService
import cc.join.backend.services.SmartTrainingOverviewService
import cc.join.backend.services.SmartTrainingService
import cc.join.backend.services.StartupMessageService
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.backend.services.TrainingHistoryDetailService
import cc.join.backend.services.TrainingHistoryService
import cc.join.backend.services.TrainingReadinessService
import cc.join.backend.services.WorkoutCategoryService
import cc.join.backend.services.WorkoutExportService
import cc.join.backend.services.WorkoutsService

import okhttp3.OkHttpClient

import retrofit2.Retrofit

/** The value of the Authorization header, e.g. the session token. */
typealias HTTPAuthorization = String

/**
 * Only the companion's create() can call this constructor, so both Retrofit instances always come
 * from the same ApiConfig. They stay private and are reachable only through the service
 * properties.
 */
class Backend private constructor(
    private val authenticatedRetrofit: Retrofit,
    private val anonymousRetrofit: Retrofit
) {
    // Services using the client built with the authorization provider
    val activityConfirmService by lazy { ActivityConfirmService.create(authenticatedRetrofit) }
    /**
     * Each service property is created on its first read from the Retrofit named in its
     * initializer and then reused. Kotlin's default lazy mode synchronizes that first read, so
     * concurrent first readers get the same instance.
     */
    val activityDismissService by lazy { ActivityDismissService.create(authenticatedRetrofit) }
    val activityUploadService by lazy { ActivityUploadService.create(authenticatedRetrofit) }
    /**
     * Some services expose createService and others create, but every initializer in this block
     * passes the same authenticated Retrofit.
     */
    val articleService by lazy { ArticleService.createService(authenticatedRetrofit) }
    val athleticProfileService by lazy { AthleticProfileService.createService(authenticatedRetrofit) }
    val featureSettingService by lazy { FeatureSettingService.createService(authenticatedRetrofit) }
    val feedbackTemplateService by lazy { FeedbackTemplateService.createService(authenticatedRetrofit) }
    val goalService by lazy { GoalService.create(authenticatedRetrofit) }
    val keyActionsService by lazy { KeyActionsService.createService(authenticatedRetrofit) }
    val memberGetMemberService by lazy { MemberGetMemberService.createService(authenticatedRetrofit) }
    val menstrualCycleService by lazy { MenstrualCycleService.createService(authenticatedRetrofit) }
    val runningSettingsService by lazy { RunningSettingsService.create(authenticatedRetrofit) }
    val smartTrainingOverviewService by lazy { SmartTrainingOverviewService.createService(authenticatedRetrofit) }
    val smartTrainingService by lazy { SmartTrainingService.create(authenticatedRetrofit) }
    val thirdPartyConnectionsService by lazy { ThirdPartyConnectionsService.create(authenticatedRetrofit) }
    val trainingHistoryDetailService by lazy { TrainingHistoryDetailService.create(authenticatedRetrofit) }
    val trainingHistoryService by lazy { TrainingHistoryService.create(authenticatedRetrofit) }
    val trainingReadinessService by lazy { TrainingReadinessService.create(authenticatedRetrofit) }
    val workoutCategoryService by lazy { WorkoutCategoryService.create(authenticatedRetrofit) }
    val workoutExportService by lazy { WorkoutExportService.create(authenticatedRetrofit) }
    val workoutsService by lazy { WorkoutsService.createService(authenticatedRetrofit) }

    // Service using the default client (no authorization provider) with a different base URL
    val startupMessageService by lazy { StartupMessageService.create(anonymousRetrofit) }

    companion object {
        /**
         * The authorization is passed as a function rather than a fixed header value and is handed
         * straight to HttpClientFactory.createClient. Backend itself never calls it.
         */
        fun create(
            apiConfig: ApiConfig,
            authorizationProvider: () -> HTTPAuthorization
        ): Backend {
            // Create authenticated client and Retrofit for main API
            // Only this client receives the user agent and the authorization provider.
            val authenticatedClient: OkHttpClient = HttpClientFactory.createClient(apiConfig.userAgent, authorizationProvider)
            // Binding the client to baseUrl here means every authenticated service resolves its
            // endpoints against that URL.
            val authenticatedRetrofit = RetrofitFactory(apiConfig.baseUrl).create(authenticatedClient)

            // Create default client and Retrofit for the app status URL (no authorization provider)
            val anonymousClient: OkHttpClient = HttpClientFactory.createDefaultClient()
            // Startup messages go to appStatusUrl through createDefaultClient(), which is given
            // neither the authorization provider nor apiConfig.userAgent.
            val anonymousRetrofit = RetrofitFactory(apiConfig.appStatusUrl).create(anonymousClient)

            // Both Retrofit instances are built eagerly at this point, even though each service is
            // created only on its first read.
            return Backend(authenticatedRetrofit, anonymousRetrofit)
        }
    }
}
