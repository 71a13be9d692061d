/*
 * Supplies Retrofit with string converters for domain id and sport types used as query and path
 * parameters; stringConverter picks one by the parameter's raw class, and each converter delegates
 * to a private formatter.
 */
package cc.join.backend.internal

import cc.join.ArticleId
import cc.join.FeedbackId
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import com.squareup.moshi.rawType
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit

/** Turns typed ids and sport types used as query or path parameters into their string form. */
internal class QueryAndPathStringConverterFactory : Converter.Factory() {
    /**
     * Sport types are sent as their label property.
     */
    private fun sportTypeToString(type: SportType): String = type.label
    /**
     * These ids are sent as value.toString(); a WorkoutId whose value is 42 becomes "42".
     */
    private fun workoutIdToString(id: WorkoutId): String = id.value.toString()
    private fun articleIdToString(id: ArticleId): String = id.value.toString()
    private fun feedbackIdToString(id: FeedbackId): String = id.value.toString()
    private fun workoutCategoryIdToString(id: WorkoutCategoryId): String = id.value.toString()
    /**
     * TrainingDetailId's value is used unchanged, with no toString call.
     */
    private fun trainingDetailIdToString(id: TrainingDetailId): String = id.value

    /**
     * rawType strips generics, so matching is by class; any other type goes to super, which
     * returns null, letting Retrofit fall back to its default toString conversion.
     */
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, String>? =
        when (type.rawType) {
            SportType::class.java ->
                Converter<SportType, String> { sportTypeToString(it) }
            WorkoutId::class.java ->
                Converter<WorkoutId, String> { workoutIdToString(it) }
            ArticleId::class.java ->
                Converter<ArticleId, String> { articleIdToString(it) }
            FeedbackId::class.java ->
                Converter<FeedbackId, String> { feedbackIdToString(it) }
            WorkoutCategoryId::class.java ->
                Converter<WorkoutCategoryId, String> { workoutCategoryIdToString(it) }
            TrainingDetailId::class.java ->
                Converter<TrainingDetailId, String> { trainingDetailIdToString(it) }
            else -> super.stringConverter(type, annotations, retrofit)
        }
}
