/*
 * Declares an interface with no members, usable only as a type marker.
 */
package cc.join.join_cycling.classes.listeners

interface ShadeViewInterface
