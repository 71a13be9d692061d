/*
 * Each entry's ordinal is what gets saved, so reordering the entries changes which type is
 * restored.
 */
package cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics

enum class TrainingStatisticsType {
    LEVEL,
    PERSONAL_PROFILE
}
