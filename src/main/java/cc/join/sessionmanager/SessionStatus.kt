/*
 * Lifecycle states that SessionManager moves a session through.
 */
package cc.join.sessionmanager

enum class SessionStatus { NotStarted, Active, Paused, Finished }
