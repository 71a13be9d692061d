/*
 * Declares a Configuration class whose companion object has no members.
 */
package cc.join.join_cycling.configuration

class Configuration {

    companion object {
    }
}
