/*
 * Route subtype that adds no fields or behaviour to Route.
 */
package cc.join.join_cycling.classes.models.routes

class GarminRoute : Route()
