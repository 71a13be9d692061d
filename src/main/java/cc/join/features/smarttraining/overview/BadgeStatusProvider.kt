package cc.join.features.smarttraining.overview

import kotlinx.coroutines.flow.Flow

/**
 * Abstraction for providing the badge status (pending invites or requests).
 */
interface BadgeStatusProvider {
    /**
     * A Flow that emits whether the badge shows.
     * Each emission represents a potential state change.
     */
    val shouldShowBadge: Flow<Boolean>
}
