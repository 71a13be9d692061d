/*
 * Unit system choices in picker order, each carrying its label string resource.
 */
package cc.join.join_cycling.classes.sections.settings.settings

import androidx.annotation.StringRes
import cc.join.join_cycling.R

enum class SystemOption(@StringRes val labelRes: Int) {
    AUTO(R.string.s5),
    METRIC(R.string.G5),
    IMPERIAL(R.string.D5)
}
