/*
 * Fetches the training-advice goal overview and maps its JSON into nested Moshi data classes of
 * goals, events and categories, with events and goals linked by goalId and categories holding
 * their subcategories. The companion's create derives the service from a shared Retrofit instance
 * and adds a Moshi converter that registers the four adapters, so the GoalId, GoalType,
 * GoalCategory and GoalSubcategory fields can be read. Callers should obtain the service through
 * create rather than building one without those adapters.
 */
package cc.join.backend.services

import cc.join.GoalCategory
import cc.join.GoalId
import cc.join.GoalSubcategory
import cc.join.GoalType
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.GoalCategoryAdapter
import cc.join.backend.internal.adapters.GoalIdAdapter
import cc.join.backend.internal.adapters.GoalSubCategoryAdapter
import cc.join.backend.internal.adapters.GoalTypeAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.Query

interface GoalService {



    /**
     * The default locale argument is evaluated on each call, so a device set to en_US sends
     * locale=en, and a later change of default locale takes effect on the next request.
     */
    @GET("/v2/trainingAdvice/allGoals")
    suspend fun getGoalOverview(
        @Query("locale") locale: String = Locale.getDefault().language,
    ): ApiResponse<AllGoalsResponse>

    /**
     * With generated adapters, a missing or null value for any non-nullable property here or in
     * the nested classes makes parsing fail with an exception rather than yielding a partial
     * object.
     */
    @JsonClass(generateAdapter = true)
    data class AllGoalsResponse(
        @Json(name = "goals")
        val goals: List<ApiGoal>,
        @Json(name = "events")
        val events: List<ApiEvent>,
        @Json(name = "categories")
        val categories: List<ApiCategory>,
    )

    /**
     * Only subcategory and trainingPeriod may be absent or null; categoryId is read into the
     * category property through the registered category adapter.
     */
    @JsonClass(generateAdapter = true)
    data class ApiGoal(
        @Json(name = "goalId")
        val goalId: GoalId,
        @Json(name = "goalType")
        val goalType: GoalType,
        @Json(name = "categoryId")
        val category: GoalCategory,
        @Json(name = "subcategoryId")
        val subcategory: GoalSubcategory?,
        @Json(name = "name")
        val name: String,
        @Json(name = "description")
        val description: String,
        @Json(name = "isDefault")
        val isDefault: Boolean,
        @Json(name = "trainingPeriod")
        val trainingPeriod: String?,
    )

    /**
     * The start and end dates are kept as the raw JSON strings with no date parsing, and endDate
     * alone may be null.
     */
    @JsonClass(generateAdapter = true)
    data class ApiEvent(
        @Json(name = "eventId")
        val id: Int,
        @Json(name = "goalId")
        val goalId: GoalId,
        @Json(name = "isFeatured")
        val isFeatured: Boolean,
        @Json(name = "name")
        val name: String,
        @Json(name = "country")
        val country: String,
        @Json(name = "date")
        val startDate: String,
        @Json(name = "numDays")
        val numDays: Int,
        @Json(name = "description")
        val description: String,
        @Json(name = "bikeTypes")
        val bikeTypes: List<Int>,
        @Json(name = "image")
        val photoURL: String,
        @Json(name = "url")
        val homeURL: String,
        @Json(name = "distances")
        val distances: List<Distance>,
        @Json(name = "isUserGoal")
        val isUserGoal: Boolean,
        @Json(name = "hasJoined")
        val isJoined: Boolean,
        @Json(name = "numUsers")
        val numAttendees: Int,
        @Json(name = "endDate")
        val endDate: String?,
    ) {
        // Every measurement is nullable, so a distance may arrive with any of them missing, while
        // isDefault is always required.
        @JsonClass(generateAdapter = true)
        data class Distance(
            @Json(name = "distance")
            val distance: Double?,
            @Json(name = "elevation")
            val elevation: Double?,
            @Json(name = "minLevel")
            val minLevel: Double?,
            @Json(name = "maxLevel")
            val maxLevel: Double?,
            @Json(name = "isDefault")
            val isDefault: Boolean,
        )
    }


    /**
     * The JSON id is decoded into a GoalCategory, the same type ApiGoal reads from categoryId.
     */
    @JsonClass(generateAdapter = true)
    data class ApiCategory(
        @Json(name = "id")
        val category: GoalCategory,
        @Json(name = "name")
        val name: String,
        @Json(name = "description")
        val description: String,
        @Json(name = "iconUrl")
        val iconUrl: String,
        @Json(name = "subcategories")
        val subcategories: List<ApiSubcategory>,
    ) {
        @JsonClass(generateAdapter = true)
        data class ApiSubcategory(
            @Json(name = "id")
            val subcategory: GoalSubcategory,
            @Json(name = "name")
            val name: String,
            @Json(name = "description")
            val description: String,
        )
    }

    companion object {
        /**
         * newBuilder copies the base configuration and leaves the base instance unchanged;
         * Retrofit tries converter factories in the order they were added, so any converter
         * already on the base that accepts these types is used before this Moshi one.
         */
        fun create(baseRetrofit: Retrofit) = baseRetrofit.newBuilder()
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(GoalIdAdapter)
                        .add(GoalTypeAdapter)
                        .add(GoalCategoryAdapter)
                        .add(GoalSubCategoryAdapter)
                        .build()
                )
            ).build()
            .create<GoalService>()
    }
}
