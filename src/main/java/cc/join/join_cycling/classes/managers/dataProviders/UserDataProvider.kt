package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener

interface UserDataProvider {
    fun setUserFlag(
        flag: Boolean,
        listener: OnResponseReceivedListener,
    )

    /**
     * The meaning of fieldIndex is left to each implementation.
     */
    fun updateUserField(
        fieldIndex: Int,
        field: String,
        listener: OnResponseReceivedListener,
    )
}
