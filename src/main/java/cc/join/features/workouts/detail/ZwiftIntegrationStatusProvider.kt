package cc.join.features.workouts.detail

/** Provides Zwift integration connection status. */
interface ZwiftIntegrationStatusProvider {
  /** Returns true if the user has connected their Zwift account, false otherwise. */
  fun isConnected(): Boolean
}
