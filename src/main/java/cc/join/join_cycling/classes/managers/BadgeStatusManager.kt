package cc.join.join_cycling.classes.managers

/**
 * Holds badge counts: updateBadges refreshes them and clearBadges drops them.
 */
interface BadgeStatusManager {
    /**
     * Update badge status.
     */
    fun updateBadges()

    /**
     * Clear badge status.
     */
    fun clearBadges()
}
