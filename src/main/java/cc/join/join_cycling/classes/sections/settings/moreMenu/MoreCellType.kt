/*
 * Lists the more-menu rows with their title string resources. Declaration order sets each row's
 * position because the presenter indexes entries by position, so LOGOUT, declared last, is the
 * footer row.
 */
package cc.join.join_cycling.classes.sections.settings.moreMenu

import cc.join.join_cycling.R

enum class MoreCellType {
    ACCOUNT { override val titleRes: Int = R.string.I5 },
    SUBSCRIPTION { override val titleRes: Int = R.string.k6 },
    SETTINGS { override val titleRes: Int = R.string.c6 },
    CONNECTED_ACCOUNTS { override val titleRes: Int = R.string.t5 },
    HELP { override val titleRes: Int = R.string.C5 },
    TERMS_USE { override val titleRes: Int = R.string.p6 },
    PRIVACY_POLICY { override val titleRes: Int = R.string.a6 },
    LOGOUT { override val titleRes: Int = R.string.E5 };

    abstract val titleRes: Int
}
