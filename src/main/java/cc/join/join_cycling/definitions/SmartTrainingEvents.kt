/*
 * Three JOIN_TRAINING_ click strings with no page-load name; the contact-method text is
 * CLICK_ContactMethod, as in LoginEvents.
 */
package cc.join.join_cycling.definitions

class SmartTrainingEvents {
    companion object {
        const val click_Close_Introduction = "JOIN_TRAINING_CLICK_Close_Introduction"
        const val click_Contact = "JOIN_TRAINING_CLICK_Contact"
        const val click_Contact_Method = "JOIN_TRAINING_CLICK_ContactMethod"
    }
}
