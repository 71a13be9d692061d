package cc.join.join_cycling.classes.sections.smartTraining.congratulations

/**
 * Interface to the Container of the Congratulations flow Activity
 */
interface SmartTrainingCongratulationsContainerInterface {
    /**
     * Finish the activity with the given result code
     */
    fun finishWithResult(resultCode: Int)
}
