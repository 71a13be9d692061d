/*
 * Marker type for the startup container view; declares no members.
 */
package cc.join.join_cycling.classes.sections.config

interface StartupMessageContainerInterface
