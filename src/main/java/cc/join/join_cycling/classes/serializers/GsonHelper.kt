/*
 * Builds the two Gson instances that turn the app's models into JSON and back, each set up with
 * custom adapters for Date, LatLng, point arrays and the app's enum types. The two factories are
 * independent: each call makes a fresh GsonBuilder and fresh adapter objects, so the returned
 * instances share no state with each other or with earlier calls. The serializer registers only
 * the *Serializer objects and the deserializer only the *Deserializer objects, so callers must
 * pick the instance that matches the direction they need.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.BikeType
import cc.join.join_cycling.classes.enums.ChatType
import cc.join.join_cycling.classes.enums.EmailType
import cc.join.join_cycling.classes.enums.ExperienceType
import cc.join.join_cycling.classes.enums.FollowingStatus
import cc.join.join_cycling.classes.enums.Gender
import cc.join.join_cycling.classes.enums.GroupRole
import cc.join.join_cycling.classes.enums.MessageChatType
import cc.join.join_cycling.classes.enums.NotificationType
import cc.join.join_cycling.classes.enums.Phase
import cc.join.join_cycling.classes.enums.PrivacyType
import cc.join.join_cycling.classes.enums.RideRole
import cc.join.join_cycling.classes.enums.RideType
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.enums.SportType
import cc.join.join_cycling.classes.enums.TrainingPace
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.enums.WorkoutIntensity
import cc.join.join_cycling.classes.enums.WorkoutStress
import cc.join.join_cycling.classes.enums.WorkoutZone
import cc.join.join_cycling.classes.models.articles.ArticleBlock
import cc.join.GoalType
import cc.join.join_cycling.classes.models.routes.StravaRoute
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.models.subscriptions.Subscription
import cc.join.join_cycling.classes.models.workouts.Workout

import com.google.android.gms.maps.model.LatLng
import com.google.gson.ExclusionStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.util.Date

/**
 * Holds no state; both factories live in the companion object, so they are called as
 * GsonHelper.createSerializer() and GsonHelper.createDeserializer() without an instance.
 */
class GsonHelper {
    companion object {
        /**
         * Returns a new Gson for writing JSON. The optional exclusionStrategy is the only per-call
         * setting; with the default null, fields are skipped only by Gson's built-in rules, such
         * as those for transient and static fields.
         */
        fun createSerializer(exclusionStrategy: ExclusionStrategy? = null): Gson {
            val gsonBuilder = GsonBuilder()
            // Gson applies a strategy passed to setExclusionStrategies to both reading and
            // writing; createDeserializer takes no strategy, so reads through its instance never
            // skip fields this way.
            if (exclusionStrategy != null) {
                gsonBuilder.setExclusionStrategies(exclusionStrategy)
            }
            // registerTypeHierarchyAdapter matches the given class and any subclass, so an enum
            // constant with its own body, whose runtime class is a subclass of the enum, still
            // reaches its adapter.
            gsonBuilder.registerTypeHierarchyAdapter(Date::class.java, DateSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(FollowingStatus::class.java, FollowingStatusSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(Gender::class.java, GenderSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(BikeType::class.java, BikeTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(ExperienceType::class.java, ExperienceTypeSerializer())
            // Array<LatLng> maps to the Java class LatLng[], so a field declared as an array of
            // points is handled whole by the polyline adapter, while single LatLng values go to
            // LatLngSerializer below; a List<LatLng> is not an array and does not reach the
            // polyline adapter.
            gsonBuilder.registerTypeHierarchyAdapter(Array<LatLng>::class.java, PolylineSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(LatLng::class.java, LatLngSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(NotificationType::class.java, NotificationTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(RouteSourceType::class.java, RouteSourceTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(MessageChatType::class.java, MessageChatTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(ChatType::class.java, ChatTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(RideRole::class.java, RideRoleSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(PrivacyType::class.java, PrivacyTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(GroupRole::class.java, GroupRoleSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutIntensity::class.java, WorkoutIntensitySerializer())
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutStress::class.java, WorkoutStressSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutZone::class.java, WorkoutZoneSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(TrainingPace::class.java, TrainingPaceSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(Phase::class.java, PhaseSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(GoalType::class.java, GoalTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(WeekDay::class.java, WeekDaySerializer())
            gsonBuilder.registerTypeHierarchyAdapter(RideType::class.java, RideTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(FeedbackItem.SkipReason::class.java, FeedbackSkipReasonSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(FeedbackItem.Status::class.java, SkipStatusSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(Subscription.Platform::class.java, SubscriptionPlatformSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(SportType::class.java, SportTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(EmailType::class.java, EmailTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(Workout.SelectionType::class.java, WorkoutSelectionTypeSerializer())
            gsonBuilder.registerTypeHierarchyAdapter(ArticleBlock.Type::class.java, ArticleBlockTypeSerializer())
            // create() fixes the configuration; later changes to gsonBuilder would not affect the
            // returned Gson, and the builder is dropped when this function returns.
            return gsonBuilder.create()
        }


        /**
         * Returns a new Gson for reading JSON, with no exclusion strategy and one adapter for each
         * type registered in createSerializer, plus one for StravaRoute.
         */
        fun createDeserializer(): Gson {
            val gsonBuilder = GsonBuilder()
            // registerTypeAdapter, used from here down to GroupRole, matches only the exact type
            // given, not its subclasses; on reads Gson looks up the declared field type, so a
            // property typed as the enum itself reaches these adapters.
            gsonBuilder.registerTypeAdapter(Date::class.java, DateDeserializer())
            gsonBuilder.registerTypeAdapter(FollowingStatus::class.java, FollowingStatusDeserializer())
            gsonBuilder.registerTypeAdapter(Gender::class.java, GenderDeserializer())
            gsonBuilder.registerTypeAdapter(BikeType::class.java, BikeTypeDeserializer())
            gsonBuilder.registerTypeAdapter(ExperienceType::class.java, ExperienceTypeDeserializer())
            gsonBuilder.registerTypeAdapter(Array<LatLng>::class.java, PolylineDeserializer())
            gsonBuilder.registerTypeAdapter(LatLng::class.java, LatLngDeserializer())
            gsonBuilder.registerTypeAdapter(NotificationType::class.java, NotificationTypeDeserializer())
            gsonBuilder.registerTypeAdapter(RouteSourceType::class.java, RouteSourceTypeDeserializer())
            // StravaRoute is the only model class with a custom adapter here, and createSerializer
            // has no counterpart for it.
            gsonBuilder.registerTypeAdapter(StravaRoute::class.java, StravaRideDeserializer())
            gsonBuilder.registerTypeAdapter(MessageChatType::class.java, MessageChatTypeDeserializer())
            gsonBuilder.registerTypeAdapter(ChatType::class.java, ChatTypeDeserializer())
            gsonBuilder.registerTypeAdapter(RideRole::class.java, RideRoleDeserializer())
            gsonBuilder.registerTypeAdapter(PrivacyType::class.java, PrivacyTypeDeserializer())
            gsonBuilder.registerTypeAdapter(GroupRole::class.java, GroupRoleDeserializer())
            // From here on the adapters are registered by type hierarchy, the same way
            // createSerializer registers all of its adapters, so subclasses of these types also
            // reach them.
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutIntensity::class.java, WorkoutIntensityDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutStress::class.java, WorkoutStressDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(WorkoutZone::class.java, WorkoutZoneDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(TrainingPace::class.java, TrainingPaceDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(Phase::class.java, PhaseDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(GoalType::class.java, GoalTypeDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(WeekDay::class.java, WeekDayDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(RideType::class.java, RideTypeDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(FeedbackItem.SkipReason::class.java, FeedbackSkipReasonDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(FeedbackItem.Status::class.java, SkipStatusDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(Subscription.Platform::class.java, SubscriptionPlatformDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(SportType::class.java, SportTypeDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(EmailType::class.java, EmailTypeDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(Workout.SelectionType::class.java, WorkoutSelectionTypeDeserializer())
            gsonBuilder.registerTypeHierarchyAdapter(ArticleBlock.Type::class.java, ArticleBlockTypeDeserializer())
            return gsonBuilder.create()
        }
    }
}
