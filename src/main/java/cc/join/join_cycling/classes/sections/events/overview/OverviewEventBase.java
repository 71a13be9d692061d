/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cc.join.join_cycling.classes.sections.events.overview;

public abstract class OverviewEventBase {}
