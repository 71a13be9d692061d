/*
 * Supplies smart-training keys for from, method, workout id, date, workout date and key action.
 */
package cc.join.analytics

enum class SmartTrainingKeys(private val keyName: String) : AnalyticsKey {
    From("from"),
    Method("method"),
    WorkoutId("workoutId"),
    Date("date"),
    WorkoutDate("workoutDate"),
    KeyAction("keyAction"),
    ;

    override val key: String
        get() = keyName
}
