/*
 * Picks which action area NotificationViewHolder.updateLayout shows for a row.
 */
package cc.join.join_cycling.classes.views.viewHolders

internal enum class NotificationLayoutType {
    SIMPLE,
    FOLLOW,
    OPTIONS
}
