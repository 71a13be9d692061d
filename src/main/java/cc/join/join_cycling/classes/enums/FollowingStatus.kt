/*
 * Lists follow relationship states with fixed lowercase labels that are not localized.
 */
package cc.join.join_cycling.classes.enums

enum class FollowingStatus(val label: String){
    NOTHING(label = "not_following"),
    FOLLOWING(label = "following"),
    PENDING(label = "pending"),
    FOLLOWER(label = "follower")
}
