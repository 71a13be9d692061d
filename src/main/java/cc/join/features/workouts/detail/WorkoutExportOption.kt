/*
 * Lists workout export targets, each paired with the string resource that labels it in the
 * selection sheet.
 */
package cc.join.features.workouts.detail

import androidx.annotation.StringRes
import cc.join.features.workouts.R

enum class WorkoutExportOption(@StringRes val stringResId: Int) {
    WAHOO(R.string.i0),
    GARMIN(R.string.b0),
    ZWIFT(R.string.j0),
    TRAINING_PEAKS(R.string.h0),
    FIT_FILE(R.string.a0),
    ZWO_FILE(R.string.k0),
    OTHER(R.string.d0),
}
