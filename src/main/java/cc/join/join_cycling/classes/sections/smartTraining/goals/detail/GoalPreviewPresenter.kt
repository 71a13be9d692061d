package cc.join.join_cycling.classes.sections.smartTraining.goals.detail

import cc.join.join_cycling.classes.models.goals.Goal

class GoalPreviewPresenter (mInterface: GoalDetailInterface, goal: Goal? = null) : GoalDetailPresenter(mInterface, goal) {

    /**
     * isPreview always returns true here. available, visible and active are never reassigned, so
     * those checks always return false.
     */
    private val previewOnly = true
    private var available = false
    private var visible = false
    private var active = false

    override fun isAvailable(): Boolean {
        return this.available
    }

    override fun isPreview(): Boolean {
        return this.previewOnly
    }

    override fun isActive(): Boolean {
        return this.active
    }

    override fun isVisible(): Boolean {
        return this.visible
    }
}
