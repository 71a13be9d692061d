/*
 * Lists voucher states, each with a string key and a label string resource.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

enum class VoucherStatus {
    /**
     * VALID sets labelRes to 0, which is not a resource id, so its label cannot be loaded with
     * getString the way the other entries' labels can.
     */
    VALID { override val labelRes = 0; override val key = "valid" },
    INVALID { override val key = "invalid"; override val labelRes = R.string.hd },
    INELIGIBLE { override val key = "ineligible"; override val labelRes = R.string.gd },
    EXPIRED { override val key = "expired"; override val labelRes = R.string.fd };

    abstract val labelRes: Int
    abstract val key: String
}
