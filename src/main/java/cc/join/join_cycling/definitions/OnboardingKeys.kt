/*
 * One key string, from, the same text several sibling Keys classes define.
 */
package cc.join.join_cycling.definitions

class OnboardingKeys {
    companion object {
        const val from = "from"
    }
}
