/*
 * Declares a Route subtype that adds no fields or behaviour of its own.
 */
package cc.join.join_cycling.classes.models.routes

class StravaRoute : Route()
