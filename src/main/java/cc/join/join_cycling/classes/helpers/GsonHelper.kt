/*
 * Builds two separately configured Gson instances through one static helper. One reads JSON into
 * app model types through custom deserializers, and the other writes those types through custom
 * serializers. Each factory method starts from a fresh GsonBuilder, registers one adapter per type
 * and returns the built Gson, so every call yields a new instance and nothing is cached or shared
 * between calls. The two registration lists mirror each other type for type, except that
 * StravaRoute is registered for reading only. Callers need the reading Gson for parsing and the
 * writing Gson for output, because each one carries only one direction of the custom mapping.
 */
package cc.join.join_cycling.classes.helpers

import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.ExternalLink
import cc.join.FeedbackId
import cc.join.Gender
import cc.join.GoalId
import cc.join.GoalType
import cc.join.MenstrualCycle
import cc.join.OrganizedRide
import cc.join.OrganizedRideType
import cc.join.Organizer
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.TrainingReadinessDetails
import cc.join.TrainingType
import cc.join.WorkoutOverview
import cc.join.WorkoutScore
import cc.join.WorkoutZone
import cc.join.join_cycling.classes.enums.EmailType
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.GroupRole
import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.enums.Phase
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.enums.RideRole
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.enums.TrainingPace
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.models.promo.PromoResponse
import cc.join.join_cycling.classes.models.routes.StravaRoute
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions
import cc.join.join_cycling.classes.models.smartTraining.PerformanceTest
import cc.join.join_cycling.classes.models.smartTraining.PlannedActivity
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.join_cycling.classes.models.workouts.LegacyWorkoutScoreAnalysis
import cc.join.join_cycling.classes.serializers.BikeTypeDeserializer
import cc.join.join_cycling.classes.serializers.BikeTypeSerializer
import cc.join.join_cycling.classes.serializers.DateDeserializer
import cc.join.join_cycling.classes.serializers.DateSerializer
import cc.join.join_cycling.classes.serializers.EmailTypeDeserializer
import cc.join.join_cycling.classes.serializers.EmailTypeSerializer
import cc.join.join_cycling.classes.serializers.ExperienceTypeDeserializer
import cc.join.join_cycling.classes.serializers.ExperienceTypeSerializer
import cc.join.join_cycling.classes.serializers.ExternalLinkDeserializer
import cc.join.join_cycling.classes.serializers.ExternalLinkSerializer
import cc.join.join_cycling.classes.serializers.FeedbackIdDeserializer
import cc.join.join_cycling.classes.serializers.FeedbackIdSerializer
import cc.join.join_cycling.classes.serializers.FeedbackSkipReasonDeserializer
import cc.join.join_cycling.classes.serializers.FeedbackSkipReasonSerializer
import cc.join.join_cycling.classes.serializers.FeedbackStatusDeserializer
import cc.join.join_cycling.classes.serializers.FeedbackStatusSerializer
import cc.join.join_cycling.classes.serializers.FollowingStatusDeserializer
import cc.join.join_cycling.classes.serializers.FollowingStatusSerializer
import cc.join.join_cycling.classes.serializers.GenderDeserializer
import cc.join.join_cycling.classes.serializers.GenderSerializer
import cc.join.join_cycling.classes.serializers.GoalIdDeserializer
import cc.join.join_cycling.classes.serializers.GoalIdSerializer
import cc.join.join_cycling.classes.serializers.GoalTypeDeserializer
import cc.join.join_cycling.classes.serializers.GoalTypeSerializer
import cc.join.join_cycling.classes.serializers.GroupRoleDeserializer
import cc.join.join_cycling.classes.serializers.GroupRoleSerializer
import cc.join.join_cycling.classes.serializers.ImportanceFactorDeserializer
import cc.join.join_cycling.classes.serializers.ImportanceFactorSerializer
import cc.join.join_cycling.classes.serializers.LatLngDeserializer
import cc.join.join_cycling.classes.serializers.LatLngSerializer
import cc.join.join_cycling.classes.serializers.LoginAttemptStatusDeserializer
import cc.join.join_cycling.classes.serializers.LoginAttemptStatusSerializer
import cc.join.join_cycling.classes.serializers.MenstrualCycleDeserializer
import cc.join.join_cycling.classes.serializers.MenstrualCycleSerializer
import cc.join.join_cycling.classes.serializers.NotificationTypeDeserializer
import cc.join.join_cycling.classes.serializers.NotificationTypeSerializer
import cc.join.join_cycling.classes.serializers.OrganizedRideDeserializer
import cc.join.join_cycling.classes.serializers.OrganizedRideSerializer
import cc.join.join_cycling.classes.serializers.OrganizedRideTypeDeserializer
import cc.join.join_cycling.classes.serializers.OrganizedRideTypeSerializer
import cc.join.join_cycling.classes.serializers.OrganizerDeserializer
import cc.join.join_cycling.classes.serializers.OrganizerSerializer
import cc.join.join_cycling.classes.serializers.PerformanceTestPlannerDeserializer
import cc.join.join_cycling.classes.serializers.PerformanceTestPlannerSerializer
import cc.join.join_cycling.classes.serializers.PerformanceTestStateDeserializer
import cc.join.join_cycling.classes.serializers.PerformanceTestStateSerializer
import cc.join.join_cycling.classes.serializers.PhaseDeserializer
import cc.join.join_cycling.classes.serializers.PhaseSerializer
import cc.join.join_cycling.classes.serializers.PlannedActivityReplaceActivityTypeDeserializer
import cc.join.join_cycling.classes.serializers.PlannedActivityReplaceActivityTypeSerializer
import cc.join.join_cycling.classes.serializers.PolylineDeserializer
import cc.join.join_cycling.classes.serializers.PolylineSerializer
import cc.join.join_cycling.classes.serializers.PrivacyTypeDeserializer
import cc.join.join_cycling.classes.serializers.PrivacyTypeSerializer
import cc.join.join_cycling.classes.serializers.PromoReasonDeserializer
import cc.join.join_cycling.classes.serializers.PromoReasonSerializer
import cc.join.join_cycling.classes.serializers.PromoStatusDeserializer
import cc.join.join_cycling.classes.serializers.PromoStatusSerializer
import cc.join.join_cycling.classes.serializers.QuestionTypeDeserializer
import cc.join.join_cycling.classes.serializers.QuestionTypeSerializer
import cc.join.join_cycling.classes.serializers.ResultTypeDeserializer
import cc.join.join_cycling.classes.serializers.ResultTypeSerializer
import cc.join.join_cycling.classes.serializers.RideRoleDeserializer
import cc.join.join_cycling.classes.serializers.RideRoleSerializer
import cc.join.join_cycling.classes.serializers.RideTypeDeserializer
import cc.join.join_cycling.classes.serializers.RideTypeSerializer
import cc.join.join_cycling.classes.serializers.RouteSourceTypeDeserializer
import cc.join.join_cycling.classes.serializers.RouteSourceTypeSerializer
import cc.join.join_cycling.classes.serializers.RpeDeserializer
import cc.join.join_cycling.classes.serializers.RpeSerializer
import cc.join.join_cycling.classes.serializers.SpeedDeserializer
import cc.join.join_cycling.classes.serializers.SpeedSerializer
import cc.join.join_cycling.classes.serializers.SportTypeDeserializer
import cc.join.join_cycling.classes.serializers.SportTypeSerializer
import cc.join.join_cycling.classes.serializers.StravaRouteDeserializer
import cc.join.join_cycling.classes.serializers.SubscriptionPlatformDeserializer
import cc.join.join_cycling.classes.serializers.SubscriptionPlatformSerializer
import cc.join.join_cycling.classes.serializers.SuggestedActionTypeDeserializer
import cc.join.join_cycling.classes.serializers.SuggestedActionTypeSerializer
import cc.join.join_cycling.classes.serializers.TrainingPaceDeserializer
import cc.join.join_cycling.classes.serializers.TrainingPaceSerializer
import cc.join.join_cycling.classes.serializers.TrainingReadinessDetailsDeserializer
import cc.join.join_cycling.classes.serializers.TrainingReadinessDetailsSerializer
import cc.join.join_cycling.classes.serializers.TrainingTypeDeserializer
import cc.join.join_cycling.classes.serializers.TrainingTypeSerializer
import cc.join.join_cycling.classes.serializers.WeekDayDeserializer
import cc.join.join_cycling.classes.serializers.WeekDaySerializer
import cc.join.join_cycling.classes.serializers.WorkoutOverviewDeserializer
import cc.join.join_cycling.classes.serializers.WorkoutOverviewSerializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreDeserializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreExecutionTypeDeserializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreExecutionTypeSerializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreSerializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreZoneLimitsTypeDeserializer
import cc.join.join_cycling.classes.serializers.WorkoutScoreZoneLimitsTypeSerializer
import cc.join.join_cycling.classes.serializers.WorkoutZoneDeserializer
import cc.join.join_cycling.classes.serializers.WorkoutZoneSerializer

import com.google.android.gms.maps.model.LatLng
import com.google.gson.ExclusionStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Date

/**
 * Declares no fields or instance members; all behaviour sits in the companion object, so nothing
 * is gained by creating an instance.
 */
class GsonHelper {
    /**
     * Called as GsonHelper.buildDeserializerGson() and GsonHelper.buildSerializerGson(). The
     * companion declares no properties, so one call never affects the result of another.
     */
    companion object {
        /**
         * Returns a Gson whose registered adapters are JsonDeserializer instances, so only
         * fromJson on these types runs custom code. For the writing direction, Gson's tree adapter
         * delegates to the next available adapter, so toJson on the same types falls back to
         * Gson's built-in handling. For example, a WeekDay parsed with this Gson goes through
         * WeekDayDeserializer, but writing that same value with this Gson bypasses
         * WeekDaySerializer completely.
         */
        fun buildDeserializerGson(prettyPrint: Boolean = false): Gson {
            // A builder local to this call means a setting such as pretty printing cannot carry
            // over into a Gson returned by an earlier or later call.
            val builder = GsonBuilder()

            // setPrettyPrinting runs only when prettyPrint is true. With the default false, the
            // builder's own output settings are left untouched.
            if (prettyPrint) {
                // Pretty printing only shapes the text produced by toJson on the returned Gson.
                // Parsing accepts the same input whether or not it is set.
                builder.setPrettyPrinting()
            }

            // registerTypeAdapter binds an adapter to exactly the class given, not to its
            // subclasses, so a field declared with a subclass of Date does not reach
            // DateDeserializer. Hierarchy matching would need registerTypeHierarchyAdapter
            // instead.
            builder.registerTypeAdapter(Date::class.java, DateDeserializer())
            builder.registerTypeAdapter(FollowingStatus::class.java, FollowingStatusDeserializer())
            builder.registerTypeAdapter(Gender::class.java, GenderDeserializer())
            builder.registerTypeAdapter(BikeType::class.java, BikeTypeDeserializer())
            builder.registerTypeAdapter(ExperienceType::class.java, ExperienceTypeDeserializer())
            // Array<LatLng>::class.java is the JVM array class for LatLng, so a field declared as
            // Array<LatLng> is read as a whole by PolylineDeserializer. A single LatLng field goes
            // to LatLngDeserializer on the next line. A List<LatLng> matches neither the array
            // registration nor the single one directly. Gson builds the list itself and passes
            // each element to LatLngDeserializer.
            builder.registerTypeAdapter(Array<LatLng>::class.java, PolylineDeserializer())
            builder.registerTypeAdapter(LatLng::class.java, LatLngDeserializer())
            builder.registerTypeAdapter(NotificationType::class.java, NotificationTypeDeserializer())
            builder.registerTypeAdapter(RouteSourceType::class.java, RouteSourceTypeDeserializer())
            // StravaRoute is registered only in this list. buildSerializerGson has no entry for
            // it, so writing a StravaRoute uses Gson's built-in handling in both returned
            // instances.
            builder.registerTypeAdapter(StravaRoute::class.java, StravaRouteDeserializer())
            builder.registerTypeAdapter(RideRole::class.java, RideRoleDeserializer())
            builder.registerTypeAdapter(PrivacyType::class.java, PrivacyTypeDeserializer())
            builder.registerTypeAdapter(GroupRole::class.java, GroupRoleDeserializer())
            builder.registerTypeAdapter(TrainingPace::class.java, TrainingPaceDeserializer())
            builder.registerTypeAdapter(Phase::class.java, PhaseDeserializer())
            builder.registerTypeAdapter(GoalType::class.java, GoalTypeDeserializer())
            builder.registerTypeAdapter(GoalId::class.java, GoalIdDeserializer())
            builder.registerTypeAdapter(WeekDay::class.java, WeekDayDeserializer())
            builder.registerTypeAdapter(RideType::class.java, RideTypeDeserializer())
            builder.registerTypeAdapter(Rpe::class.java, RpeDeserializer())
            builder.registerTypeAdapter(FeedbackId::class.java, FeedbackIdDeserializer())
            // Nested types are matched by their own class, not by the enclosing class. Any field
            // of type FeedbackItem.SkipReason, in whichever model it appears, is read by
            // FeedbackSkipReasonDeserializer, while FeedbackItem itself has no adapter here and is
            // mapped by Gson's defaults.
            builder.registerTypeAdapter(FeedbackItem.SkipReason::class.java, FeedbackSkipReasonDeserializer())
            builder.registerTypeAdapter(FeedbackItem.Status::class.java, FeedbackStatusDeserializer())
            builder.registerTypeAdapter(Subscription.Platform::class.java, SubscriptionPlatformDeserializer())
            builder.registerTypeAdapter(SportType::class.java, SportTypeDeserializer())
            builder.registerTypeAdapter(EmailType::class.java, EmailTypeDeserializer())
            // PerformanceTest.Planner and PerformanceTest.State are separate registrations, so a
            // change to one adapter has no effect on how the other nested type is read.
            builder.registerTypeAdapter(PerformanceTest.Planner::class.java, PerformanceTestPlannerDeserializer())
            builder.registerTypeAdapter(PerformanceTest.State::class.java, PerformanceTestStateDeserializer())
            builder.registerTypeAdapter(PlannedActivity.ReplaceActivityType::class.java, PlannedActivityReplaceActivityTypeDeserializer())
            builder.registerTypeAdapter(QuickRide.ImportanceFactor::class.java, ImportanceFactorDeserializer())
            builder.registerTypeAdapter(GoalsSuggestions.Question.QuestionType::class.java, QuestionTypeDeserializer())
            builder.registerTypeAdapter(GoalsSuggestions.ResultType::class.java, ResultTypeDeserializer())
            builder.registerTypeAdapter(GoalsSuggestions.SuggestedAction.SuggestedActionType::class.java, SuggestedActionTypeDeserializer())
            // LoginAttempt.Status, PromoResponse.Status and FeedbackItem.Status share a simple
            // name but are distinct classes. Matching is by class object, so each keeps its own
            // adapter, and a new adapter must be registered against the exact nested class that it
            // handles.
            builder.registerTypeAdapter(LoginAttempt.Status::class.java, LoginAttemptStatusDeserializer())
            builder.registerTypeAdapter(MenstrualCycle::class.java, MenstrualCycleDeserializer())
            builder.registerTypeAdapter(PromoResponse.Status::class.java, PromoStatusDeserializer())
            builder.registerTypeAdapter(PromoResponse.Reason::class.java, PromoReasonDeserializer())
            // Registering a whole model class such as WorkoutOverview makes its deserializer build
            // every occurrence of that type, including those inside lists and inside other models.
            // Gson's field-by-field mapping is not used for it.
            builder.registerTypeAdapter(WorkoutOverview::class.java, WorkoutOverviewDeserializer())
            // The class on the left decides when each adapter runs. These two are keyed to the
            // nested types of LegacyWorkoutScoreAnalysis, whatever names the adapter classes
            // carry.
            builder.registerTypeAdapter(LegacyWorkoutScoreAnalysis.ExecutionType::class.java, WorkoutScoreExecutionTypeDeserializer())
            builder.registerTypeAdapter(LegacyWorkoutScoreAnalysis.ZoneLimitsType::class.java, WorkoutScoreZoneLimitsTypeDeserializer())
            builder.registerTypeAdapter(WorkoutZone::class.java, WorkoutZoneDeserializer())
            builder.registerTypeAdapter(Organizer::class.java, OrganizerDeserializer())
            builder.registerTypeAdapter(OrganizedRide::class.java, OrganizedRideDeserializer())
            builder.registerTypeAdapter(OrganizedRideType::class.java, OrganizedRideTypeDeserializer())
            builder.registerTypeAdapter(ExternalLink::class.java, ExternalLinkDeserializer())
            builder.registerTypeAdapter(TrainingReadinessDetails::class.java, TrainingReadinessDetailsDeserializer())
            builder.registerTypeAdapter(TrainingType::class.java, TrainingTypeDeserializer())
            builder.registerTypeAdapter(Speed::class.java, SpeedDeserializer())
            // Each type appears only once in this list. If a type were registered twice, the later
            // registration would win, because GsonBuilder consults user-registered adapters in
            // reverse order of registration.
            builder.registerTypeAdapter(WorkoutScore::class.java, WorkoutScoreDeserializer())

            // create() copies the builder's configuration into an immutable Gson. The builder is
            // local to this call and goes out of scope on return, so the result cannot be
            // reconfigured afterwards.
            return builder.create()
        }

        /**
         * Returns a Gson whose registered adapters are JsonSerializer instances, the mirror of
         * buildDeserializerGson. toJson on these types runs custom code, while fromJson on them
         * uses Gson's built-in handling. It offers no pretty-print option, so its output is always
         * compact. A strategy lets the caller drop fields or classes. For example, one whose
         * shouldSkipField returns true for a field named notes removes that key from every object
         * written.
         */
        fun buildSerializerGson(strategy: ExclusionStrategy? = null): Gson {
            // The builder is local to this call, so a strategy passed to one call applies only to
            // the Gson returned by that call.
            val builder = GsonBuilder()

            // The safe call sets a non-null strategy only. With the default null, none is
            // set and this method configures no exclusion of its own.
            strategy?.let { builder.setExclusionStrategies(it) }

            // The order follows buildDeserializerGson, so each writer can be checked against its
            // reader entry by entry. A type added to only one list is read or written by Gson's
            // defaults in the other direction. A Date written here and parsed by the other Gson
            // passes through DateSerializer and then DateDeserializer, two separate classes.
            builder.registerTypeAdapter(Date::class.java, DateSerializer())
            builder.registerTypeAdapter(FollowingStatus::class.java, FollowingStatusSerializer())
            builder.registerTypeAdapter(Gender::class.java, GenderSerializer())
            builder.registerTypeAdapter(BikeType::class.java, BikeTypeSerializer())
            builder.registerTypeAdapter(ExperienceType::class.java, ExperienceTypeSerializer())
            // A field declared as Array<LatLng> is written as a whole by PolylineSerializer, while
            // a single LatLng is written by LatLngSerializer on the next line. Elements of a
            // List<LatLng> are each written by LatLngSerializer.
            builder.registerTypeAdapter(Array<LatLng>::class.java, PolylineSerializer())
            builder.registerTypeAdapter(LatLng::class.java, LatLngSerializer())
            builder.registerTypeAdapter(NotificationType::class.java, NotificationTypeSerializer())
            builder.registerTypeAdapter(RouteSourceType::class.java, RouteSourceTypeSerializer())
            // Unlike the deserializer list, no StravaRoute entry sits between RouteSourceType and
            // RideRole. This list registers 48 types against 49 there, and all 48 also appear in
            // the deserializer list.
            builder.registerTypeAdapter(RideRole::class.java, RideRoleSerializer())
            builder.registerTypeAdapter(PrivacyType::class.java, PrivacyTypeSerializer())
            builder.registerTypeAdapter(GroupRole::class.java, GroupRoleSerializer())
            builder.registerTypeAdapter(TrainingPace::class.java, TrainingPaceSerializer())
            builder.registerTypeAdapter(Phase::class.java, PhaseSerializer())
            builder.registerTypeAdapter(GoalType::class.java, GoalTypeSerializer())
            builder.registerTypeAdapter(GoalId::class.java, GoalIdSerializer())
            builder.registerTypeAdapter(WeekDay::class.java, WeekDaySerializer())
            builder.registerTypeAdapter(RideType::class.java, RideTypeSerializer())
            builder.registerTypeAdapter(Rpe::class.java, RpeSerializer())
            builder.registerTypeAdapter(FeedbackId::class.java, FeedbackIdSerializer())
            builder.registerTypeAdapter(FeedbackItem.SkipReason::class.java, FeedbackSkipReasonSerializer())
            builder.registerTypeAdapter(FeedbackItem.Status::class.java, FeedbackStatusSerializer())
            // Subscription.Platform is keyed by its nested class, so only fields declared with
            // exactly that type are written by SubscriptionPlatformSerializer.
            builder.registerTypeAdapter(Subscription.Platform::class.java, SubscriptionPlatformSerializer())
            builder.registerTypeAdapter(SportType::class.java, SportTypeSerializer())
            builder.registerTypeAdapter(EmailType::class.java, EmailTypeSerializer())
            builder.registerTypeAdapter(PerformanceTest.Planner::class.java, PerformanceTestPlannerSerializer())
            builder.registerTypeAdapter(PerformanceTest.State::class.java, PerformanceTestStateSerializer())
            builder.registerTypeAdapter(PlannedActivity.ReplaceActivityType::class.java, PlannedActivityReplaceActivityTypeSerializer())
            builder.registerTypeAdapter(QuickRide.ImportanceFactor::class.java, ImportanceFactorSerializer())
            // GoalsSuggestions.Question.QuestionType is nested two levels deep. The class literal
            // names the full path, and matching still goes by that single class.
            builder.registerTypeAdapter(GoalsSuggestions.Question.QuestionType::class.java, QuestionTypeSerializer())
            builder.registerTypeAdapter(GoalsSuggestions.ResultType::class.java, ResultTypeSerializer())
            builder.registerTypeAdapter(GoalsSuggestions.SuggestedAction.SuggestedActionType::class.java, SuggestedActionTypeSerializer())
            builder.registerTypeAdapter(LoginAttempt.Status::class.java, LoginAttemptStatusSerializer())
            builder.registerTypeAdapter(MenstrualCycle::class.java, MenstrualCycleSerializer())
            builder.registerTypeAdapter(PromoResponse.Status::class.java, PromoStatusSerializer())
            builder.registerTypeAdapter(PromoResponse.Reason::class.java, PromoReasonSerializer())
            // Registering model classes such as WorkoutOverview, Organizer and OrganizedRide hands
            // their entire JSON shape to the serializer. Fields of those classes are then not
            // written by Gson's field-by-field mapping, whatever the strategy above allows.
            builder.registerTypeAdapter(WorkoutOverview::class.java, WorkoutOverviewSerializer())
            builder.registerTypeAdapter(LegacyWorkoutScoreAnalysis.ExecutionType::class.java, WorkoutScoreExecutionTypeSerializer())
            builder.registerTypeAdapter(LegacyWorkoutScoreAnalysis.ZoneLimitsType::class.java, WorkoutScoreZoneLimitsTypeSerializer())
            builder.registerTypeAdapter(WorkoutZone::class.java, WorkoutZoneSerializer())
            builder.registerTypeAdapter(Organizer::class.java, OrganizerSerializer())
            builder.registerTypeAdapter(OrganizedRide::class.java, OrganizedRideSerializer())
            builder.registerTypeAdapter(OrganizedRideType::class.java, OrganizedRideTypeSerializer())
            builder.registerTypeAdapter(ExternalLink::class.java, ExternalLinkSerializer())
            builder.registerTypeAdapter(TrainingReadinessDetails::class.java, TrainingReadinessDetailsSerializer())
            builder.registerTypeAdapter(TrainingType::class.java, TrainingTypeSerializer())
            builder.registerTypeAdapter(Speed::class.java, SpeedSerializer())
            // WorkoutScore is the last registration. Each type again appears only once, so no
            // later entry overrides an earlier one.
            builder.registerTypeAdapter(WorkoutScore::class.java, WorkoutScoreSerializer())

            // Exclusion strategies set through setExclusionStrategies apply to both toJson and
            // fromJson on the returned Gson, so parsing with this instance would also skip
            // whatever the strategy excludes.
            return builder.create()
        }
    }
}
