/*
 * Workout property keys; the strings differ in case, e.g. "Show", "FTP", "new".
 */
package cc.join.analytics

enum class WorkoutsKeys(override val key: String) : AnalyticsKey {
    From("from"),
    CategoryId("categoryId"),
    WorkoutId("workoutId"),
    Show("Show"),
    New("new"),
    Ftp("FTP"),
    Hrt("HRT")
}
