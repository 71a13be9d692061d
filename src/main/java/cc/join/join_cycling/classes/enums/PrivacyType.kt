/*
 * Pairs public and private visibility with the integer codes 1 and 2, and with labels resolved
 * from resources when the enum loads.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class PrivacyType(val code: Int, val label: String) {
    PUBLIC(code = 1, label = JOINApplication.appContext.getString(R.string.g1)),
    PRIVATE(code = 2, label = JOINApplication.appContext.getString(R.string.f1))
}
