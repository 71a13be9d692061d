/*
 * Nests Events and Keys classes, each with its own companion object, so constants read as
 * FacebookAnalyticsDefines.Events.app_register; their text is spaced and capitalized.
 */
package cc.join.join_cycling.definitions

class FacebookAnalyticsDefines {

    class Events {
        companion object {
            const val app_register = "App Register"
            const val app_product_list = "App Product List"
            const val app_in_app_purchase = "In-App Purchase"
        }
    }

    class Keys {
        companion object {
            const val product = "product"
        }
    }

}
