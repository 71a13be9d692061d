/*
 * Six camel-case key strings, each identical to its property name, among them userId, two date
 * keys and timeOnPageSec.
 */
package cc.join.join_cycling.definitions

class SuggestionExplanationKeys {
    companion object {
        const val userId = "userId"
        const val suggestionDate = "suggestionDate"
        const val clickDate = "clickDate"
        const val suggestionType = "suggestionType"
        const val workoutId = "workoutId"
        const val timeOnPageSec = "timeOnPageSec"
    }
}
