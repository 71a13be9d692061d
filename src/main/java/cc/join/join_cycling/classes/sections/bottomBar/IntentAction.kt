/*
 * Enumerates intent actions: most start with GO_ and name something to open, while
 * LOGIN_IN_BACKGROUND and USER_AUTHORIZATION do not.
 */
package cc.join.join_cycling.classes.sections.bottomBar

enum class IntentAction {
    GO_PROMO,
    GO_RIDE,
    GO_ROUTE,
    GO_ROUTE_FROM_CREATE,
    GO_EVENT,
    GO_PROFILE,
    GO_ARTICLE,
    GO_GROUP,
    GO_WORKOUT,
    GO_ACTIVITIES,
    GO_GPX_IMPORT,
    LOGIN_IN_BACKGROUND,
    USER_AUTHORIZATION,
    GO_GROUP_FROM_CREATE,
    GO_SMART_TRAINING_OVERVIEW,
    GO_SMART_TRAINING_LAST_WORKOUT,
    GO_SMART_TRAINING_FEEDBACK_DAY,
    GO_SMART_TRAINING_LAST_ACTIVITY_DAY,
    GO_SMART_TRAINING_AVAILABILITY,
    GO_SMART_TRAINING_LEVEL,
    GO_CONNECTED_ACCOUNTS
}
