/*
 * Holds the arguments of a regular feedback screen and decides which fragment to build from them.
 * restoreState fills every field from a Bundle, whether intent extras or saved state, and
 * saveState writes the same keys back: enums as ordinals and the feedback item as JSON.
 * createFragment reads only these fields, so it gives a meaningful screen only after restoreState
 * has supplied a type, an item and a date.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.regularFeedback

import android.os.Bundle
import cc.join.SportType
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.smartTraining.FeedbackItem
import cc.join.join_cycling.classes.sections.smartTraining.feedback.helper.FeedbackFlowLauncherHelper
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.FeedbackDifferentFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.finished.FeedbackFinishedFragment

class RegularFeedbackContainerPresenter : RestorableInterface {

   companion object{
       /**
        * Stored by ordinal, so reordering these entries changes what existing bundles restore to.
        */
       enum class ContainerType {
           FEEDBACK_FINISHED,
           FEEDBACK_FINISHED_PERFORMANCE_TEST,
           FEEDBACK_DIFFERENT
       }
   }

    private var containerType: ContainerType? = null
    private var feedbackItem: FeedbackItem? = null
    private var date: String? = null
    private var launcherFeature: FeedbackFlowLauncherHelper.LauncherFeature? = null
    private var sportType: SportType? = null
    private var isEditing: Boolean = false


    fun getLauncherFeature(): FeedbackFlowLauncherHelper.LauncherFeature? {
        return launcherFeature
    }

    /**
     * The sport type reaches only the FEEDBACK_FINISHED case, while isEditing is passed to all
     * three. For example, FEEDBACK_DIFFERENT with a null date skips the when and returns the
     * fallback.
     */
    fun createFragment() : BaseFragment {
        return if(containerType != null && feedbackItem != null && date != null){
            when(containerType!!){
                ContainerType.FEEDBACK_FINISHED -> {
                    FeedbackFinishedFragment.newInstance(feedbackItem!!, date!!, sportType, isEditing)
                }
                ContainerType.FEEDBACK_FINISHED_PERFORMANCE_TEST -> {
                    FeedbackFinishedFragment.newPerformanceTestInstance(feedbackItem!!, date!!, isEditing)
                }
                ContainerType.FEEDBACK_DIFFERENT -> {
                    FeedbackDifferentFragment.newInstance(feedbackItem!!, date!!, isEditing)
                }
            }
        }else{
            // Incomplete state: fall back to an empty feedback screen
            FeedbackFinishedFragment.newInstance(FeedbackItem(), "", null, false)
        }
    }

    /**
     * Writes the keys restoreState reads; a null enum is written as -1, read back as null.
     */
    override fun saveState(outState: Bundle) {
        outState.putInt("launcherFeatureKey", launcherFeature?.ordinal ?: -1)
        outState.putInt("containerTypeKey", containerType?.ordinal ?: -1)
        outState.putString("dateKey", date)
        outState.putInt("sportTypeKey", sportType?.ordinal ?: -1)
        outState.putBoolean("isEditingKey", isEditing)
        outState.putString("feedbackItemKey", GsonHelper.buildSerializerGson().toJson(feedbackItem))
    }

    override fun restoreState(savedInstanceState: Bundle) {
         // getInt returns 0 for a missing key, so an absent key restores the first entry rather
         // than null. A stored -1 indexes out of range, and the catch turns it into null.
         launcherFeature = try{
             FeedbackFlowLauncherHelper.LauncherFeature.entries[savedInstanceState.getInt("launcherFeatureKey")]
         }catch(e: Exception){
             null
         }
        containerType = try{
            ContainerType.entries[savedInstanceState.getInt("containerTypeKey")]
        }catch(e: Exception){
            null
        }
        // A missing key gives null, which sends createFragment to its fallback.
        date = savedInstanceState.getString("dateKey")
        sportType = try{
            SportType.entries[savedInstanceState.getInt("sportTypeKey")]
        }catch(e: Exception){
            null
        }
        // A missing key reads as false.
        isEditing = savedInstanceState.getBoolean("isEditingKey")
        val gson = GsonHelper.buildDeserializerGson()
        // Any parse failure leaves the item null, and createFragment then falls back.
        feedbackItem = try{
            gson.fromJson(savedInstanceState.getString("feedbackItemKey", ""), FeedbackItem::class.java)
        }catch(e: Exception){
            null
        }
    }



}
