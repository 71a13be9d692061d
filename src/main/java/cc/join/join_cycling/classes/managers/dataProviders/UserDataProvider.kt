package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.features.base.OnResponseReceivedListener

interface UserDataProvider {
    fun setPrivate(
        isPrivate: Boolean,
        listener: OnResponseReceivedListener,
    )

    /**
     * Sends the language code as the locale of user [id].
     */
    fun updateLocale(
        id: Int,
        locale: String,
        listener: OnResponseReceivedListener,
    )
}
