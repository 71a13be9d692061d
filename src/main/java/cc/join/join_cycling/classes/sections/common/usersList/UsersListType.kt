/*
 * Names the two kinds of users list: followers and following.
 */
package cc.join.join_cycling.classes.sections.common.usersList

enum class UsersListType {
    FOLLOWERS,
    FOLLOWING
}
