/*
 * Supplies detail keys "sportType" and "action"; ReplaceWorkoutAction is sent as "action".
 */
package cc.join.analytics

enum class SmartTrainingDetailKeys(private val keyName: String) : AnalyticsKey {
    SportType("sportType"),
    ReplaceWorkoutAction("action"),
    ;

    override val key: String
        get() = keyName
}
