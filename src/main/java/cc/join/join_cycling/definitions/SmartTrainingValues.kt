/*
 * Four capitalized value strings; mail has the same text as LoginValues.mail.
 */
package cc.join.join_cycling.definitions

class SmartTrainingValues {
    companion object {
        const val introduction = "Introduction"
        const val overview = "Overview"
        const val zendeskChat = "ZendeskChat"
        const val mail = "Mail"
    }
}
