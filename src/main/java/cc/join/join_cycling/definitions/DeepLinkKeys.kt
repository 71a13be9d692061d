/*
 * One key string, url, inlined wherever it is used because it is const.
 */
package cc.join.join_cycling.definitions

class DeepLinkKeys {
    companion object {
        const val url = "url"
    }
}
