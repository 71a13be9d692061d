/*
 * Holds one reusable composable that shows the menstrual cycle section unchecked and ignores
 * changes.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.Composable

object MenstrualCycleSectionSingletons {
    val menstrualCycleContent = @Composable {
        MenstrualCycleSection(checked = false, onCheckedChange = {})
    }
}
