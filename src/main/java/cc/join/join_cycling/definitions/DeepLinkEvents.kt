/*
 * One string constant, JOIN_DEEP_LINK_Exception_Url, shared through the companion object.
 */
package cc.join.join_cycling.definitions

class DeepLinkEvents {
    companion object {
        const val exception_Url_DeepLink = "JOIN_DEEP_LINK_Exception_Url"
    }
}
