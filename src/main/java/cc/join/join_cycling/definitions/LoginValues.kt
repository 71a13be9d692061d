/*
 * Fifteen capitalized value strings in one flat list; some repeat text held elsewhere, such as Add
 * in CreateGroupValues and Mail in SmartTrainingValues, so each class keeps its own copy.
 */
package cc.join.join_cycling.definitions

class LoginValues {
    companion object {
        const val routes = "Routes"
        const val rides = "Rides"
        const val cyclists = "Cyclists"
        const val chats = "Chats"
        const val profile = "Profile"
        const val add = "Add"
        const val signIn = "SignIn"
        const val signUp = "SignUp"
        /**
         * Same text as the endings of the Facebook and Google click names in LoginEvents.
         */
        const val facebook = "Facebook"
        const val google = "Google"
        const val feed = "Feed"
        const val mail = "Mail"
        const val mailInput  = "MailInput"
        const val noMailReceived = "NoMailReceived"
        const val zendeskChat = "ZendeskChat"
    }
}
