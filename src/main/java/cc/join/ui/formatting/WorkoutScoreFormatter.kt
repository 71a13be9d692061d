package cc.join.ui.formatting

import cc.join.WorkoutScore
import java.util.Locale

object WorkoutScoreFormatter {

    /**
     * For example, 120 gives "12" and 125 gives "12.5".
     */
    fun formatScore(workoutScore: WorkoutScore): String {
        // The value is kept in tenths; whole scores are shown without a decimal.
        return if (workoutScore.value % 10 == 0) {
            "%d".format(Locale.getDefault(), workoutScore.value / 10)
        } else {
            "%.1f".format(Locale.getDefault(), workoutScore.value / 10f)
        }
    }

}
