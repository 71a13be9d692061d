/*
 * Gives the pager adapter its page count, each page's data and handlers for taps. Position 0 is
 * asked for training info, and any other position for level info.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.adapter

import cc.join.join_cycling.classes.views.smartTrainingDetail.LevelInfoView
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingInfoView

interface SmartTrainingDetailTopInfoAdapterInterface {

        fun getCount(): Int
    
        fun getTrainingInfo(position: Int): TrainingInfoView.Info?

        fun getLevelInfo(position: Int): LevelInfoView.Info?

        fun onTrainingPrimaryAction()

        fun onTrainingSecondaryAction()

        fun onLevelPrimaryAction()

        fun onLevelSecondaryAction()

        fun onLevelTertiaryAction()
}
