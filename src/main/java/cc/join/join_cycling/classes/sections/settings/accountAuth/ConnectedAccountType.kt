/*
 * Services an account can be linked to, each with its own presenter.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth

enum class ConnectedAccountType {
    ZWIFT,
    GARMIN,
    WAHOO,
    STRAVA,
    TRAINING_PEAKS,
    FOOD_COACH
}
