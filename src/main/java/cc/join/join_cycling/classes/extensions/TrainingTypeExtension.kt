/*
 * Turns a training type into its localized label, read through the given context's resources.
 */
package cc.join.join_cycling.classes.extensions

import android.content.Context
import cc.join.TrainingType
import cc.join.join_cycling.R

/**
 * The when has no else, so each TrainingType constant needs its own string here.
 */
fun TrainingType.toLabel(context: Context): String {
    return when (this) {
        TrainingType.STRENGTH -> context.getString(R.string.eb)
        TrainingType.VO2MAX -> context.getString(R.string.hb)
        TrainingType.THRESHOLD -> context.getString(R.string.gb)
        TrainingType.TEMPO -> context.getString(R.string.fb)
        TrainingType.ENDURANCE -> context.getString(R.string.db)
    }
}
