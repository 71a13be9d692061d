/*
 * Three capitalized value strings: RestDay, Workout and PerformanceTest.
 */
package cc.join.join_cycling.definitions

class SuggestionExplanationValues {
    companion object {
        const val restDay = "RestDay"
        const val workout = "Workout"
        const val performanceTest = "PerformanceTest"
    }
}
