/*
 * Displays one workout-category cell: a photo loaded asynchronously with Glide, the category name
 * and description, and a workouts count with a singular or plural label. Callers fill a CellInfo
 * and pass it to bind. Given null, bind returns without touching the views, so a recycled holder
 * keeps its previous contents. Fonts are set once in init because the views are looked up only
 * when the holder is built.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class CategoryViewHolder(
        itemView: View
): RecyclerView.ViewHolder(itemView){

    /**
     * Define a simple class that will be used to store
     * all the info needed to configure and display a cell
     */
    class CellInfo {

        /**
         * Only name may be null. The other fields start as a dash or zero, and bind writes those
         * values to the views unchanged if the caller never sets them.
         */
        var name: String? = null
        var description: String = "-"
        var photoURL: String = "-"
        var numWorkouts: Int = 0
    }

    private val photoImageView: ImageView = itemView.findViewById(R.id.photo_image_view)
    private val nameTextView: TextView = itemView.findViewById(R.id.workout_category_name_text_view)
    private val descriptionTextView: TextView = itemView.findViewById(R.id.workout_category_description_text_view)
    private val numWorkoutsTextView: TextView = itemView.findViewById(R.id.workouts_count_text_view)
    private val numWorkoutsTitleTextView: TextView = itemView.findViewById(R.id.workouts_count_title_text_view)

    init {

        // Setup the fonts
        nameTextView.typeface = JOINApplication.gothamBoldTypeface
        descriptionTextView.typeface = JOINApplication.gothamBookTypeface
        numWorkoutsTitleTextView.typeface = JOINApplication.gothamBookTypeface
        numWorkoutsTextView.typeface = JOINApplication.gothamBoldTypeface

    }

    /*
     *************************************
     * MARK: - Configure the cell
     *************************************
     */

    fun bind(cellInfo: CellInfo?) {

        // Validate cell info object
        cellInfo?: return

        // Set info
        nameTextView.text = cellInfo.name
        descriptionTextView.text = cellInfo.description

        // Set photo
        Glide
                .with(JOINApplication.appContext)
                .load(cellInfo.photoURL)
                .fallback(R.drawable.seg_cycling)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(object: RequestListener<Drawable> {
                    // Returning true tells Glide the failure is handled, so Glide does not apply
                    // its own error handling to the target, and the local category drawable is set
                    // directly instead.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {

                        photoImageView.setImageResource(R.drawable.seg_cycling)
                        return true
                    }

                    // Returning false lets Glide place the loaded drawable into the image view
                    // itself, with the cross-fade transition configured below.
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(photoImageView)

        // Number of workouts
        numWorkoutsTitleTextView.text = (
                JOINApplication.appContext.getString(
                        if(cellInfo.numWorkouts == 1) R.string.WORKOUTS_workouts_counter_singular
                        else R.string.WORKOUTS_workouts_counter_plural
                )
        ).capitalize()

        // A count of exactly 1 picks the singular label above, and any other value, including 0,
        // picks the plural one; for example, 3 shows "3" next to the capitalized plural string.
        numWorkoutsTextView.text = cellInfo.numWorkouts.toString()
    }

}
