/*
 * Lets a presenter reach its host activity and finish it with a result.
 */
package cc.join.join_cycling.classes.sections.smartTraining.create

import android.app.Activity

interface CreateSmartTrainingContainerInterface {
    fun getActivity(): Activity

    fun finishWithResult(resultCode: Int)

}
