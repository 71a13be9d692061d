/*
 * Two contact kinds, PHONE and MAIL, as enum constants.
 */
package cc.join.join_cycling.classes.views.bottomSheet

enum class ItemContactType {
    PHONE, MAIL
}
