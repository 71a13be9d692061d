/*
 * Marker type with no members; BitRequirement is the implementation shown, and its checks run
 * through its own method.
 */
package cc.join.connections.characteristics.gattspecification

interface Requirement
