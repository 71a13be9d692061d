package cc.join.features.smarttraining.overview

import kotlinx.coroutines.flow.Flow

/**
 * Abstraction for providing troubleshooting badge status.
 */
internal interface BadgeStatusProvider {
    /**
     * Returns a Flow that emits the current badge status.
     * Each emission represents a potential state change.
     */
    fun getBadgeStatus(): Flow<TroubleshootingBadgeEvaluator.BadgeStatus>
}
