/*
 * Holds one startup message with an optional action made of a title and a url; only action is
 * mutable, and toString prints it nested.
 */
package cc.join.join_cycling.classes.models.config

data class StartupMessage(val id: Int, val isBlocking: Boolean, val title: String, val description: String, var action: Action?) {

    data class Action(val title: String, val url: String)

    override fun toString(): String {
        return "StartupMessage(id=$id, isBlocking=$isBlocking, title=$title, description=$description, action=$action)"
    }
}
