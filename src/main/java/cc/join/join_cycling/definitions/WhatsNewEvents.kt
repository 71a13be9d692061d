/*
 * One click string; its text ends in HaveALook, shorter than the property name.
 */
package cc.join.join_cycling.definitions

class WhatsNewEvents {
    companion object {
        const val click_TrainingOverview_Have_A_Look = "JOIN_WHATSNEW_CLICK_HaveALook"
    }
}
