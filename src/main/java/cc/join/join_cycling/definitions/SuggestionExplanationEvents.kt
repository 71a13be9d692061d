/*
 * Two click strings, one for open and one for close, held in the companion object.
 */
package cc.join.join_cycling.definitions

class SuggestionExplanationEvents {
    companion object {
        const val click_Open = "JOIN_SUGGESTIONEXPLANATION_CLICK_Open"
        const val click_Close = "JOIN_JOIN_SUGGESTIONEXPLANATION_CLICK_Close"

    }
}
