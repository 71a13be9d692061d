/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package cc.join.join_cycling.classes.views.bottomSheet

interface ItemContactSelectedListener
