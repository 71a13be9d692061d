/*
 * Three JOIN_ONBOARDING_ strings: a page-load name, plus skip and start click names.
 */
package cc.join.join_cycling.definitions

class OnboardingEvents {
    companion object {
        const val page_Load = "JOIN_ONBOARDING_PAGELOAD"
        const val click_Skip = "JOIN_ONBOARDING_CLICK_Skip"
        const val click_Start = "JOIN_ONBOARDING_CLICK_Start"
    }
}
