package cc.join.features.traininghistory

import kotlinx.coroutines.flow.Flow

/** Interface for providing badge status information. */
interface BadgeStatusProvider {
  /** Observes the current badge status. */
  fun observeStatus(): Flow<BadgeStatus>
}
