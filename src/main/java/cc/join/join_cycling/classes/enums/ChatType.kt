/*
 * Maps each chat type to its own string key; the four keys are all distinct.
 */
package cc.join.join_cycling.classes.enums

enum class ChatType {
    INDIVIDUAL { override val chatKey = "individualChat" },
    MULTIPERSON { override val chatKey = "groupChat" },
    RIDES { override val chatKey = "rideChat" },
    GROUP { override val chatKey = "realGroupChat" };

    abstract val chatKey: String
}
