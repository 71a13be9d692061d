/*
 * Lets the TrainingPeaks container presenter ask its activity to close itself.
 */
package cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks

interface TrainingPeaksAuthContainerInterface {
    fun close()
}
