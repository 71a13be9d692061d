/*
 * Displays one workout cell with a graph image, sport icon, title, duration, two badges, an
 * external platform badge and a menu button, loading remote images through Coil with a crossfade.
 * The view is inflated once and filled by bind from an Info snapshot. Because bind can refill the
 * same view, it sets visibility, margins and the external badge on every call.
 */
package cc.join.join_cycling.classes.views.workoutView

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.CellWorkoutBinding
import coil.load

class WorkoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object

    private val binding: CellWorkoutBinding = CellWorkoutBinding.inflate(LayoutInflater.from(context), this, true)


    private fun loadExternalImage(url: String) {
        binding.externalPlatformImageView.load(url) {
            crossfade(true)
        }
    }

    fun bind(info: Info?, onReplaceWorkoutClickListener: OnClickListener) {
        // A null Info returns before any child is touched, so the previous content stays on
        // screen.
        if (info == null) return

        binding.graphContainer.visibility = if (info.shouldShowGraph) View.VISIBLE else View.GONE
        // The icon is hidden whenever the graph is hidden, even if an icon resource is given.
        binding.sportTypeImageview.visibility = if (info.sportTypeIcon != null && info.shouldShowGraph) View.VISIBLE else View.GONE
        if (info.shouldShowGraph) {
            binding.graphImageView.load(info.graphURL) {
                placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.graph_placeholder_background)))
                error(R.drawable.graph_placeholder)
                fallback(R.drawable.graph_placeholder)
                crossfade(true)
            }

            // The height is changed on the existing layout params, and the change only takes
            // effect once requestLayout runs below.
            binding.graphImageView.layoutParams.height = info.graphHeightPx
            info.sportTypeIcon?.let {
                binding.sportTypeImageview.setImageDrawable(ContextCompat.getDrawable(context, it))
                binding.sportTypeImageview.setColorFilter(ContextCompat.getColor(context, R.color.sport_type_icon_tint), PorterDuff.Mode.SRC_ATOP)
            }
        } else {
            binding.graphContainer.visibility = View.GONE
        }

        binding.distanceText.text = info.formattedDuration
        binding.titleText.text = info.name

        // A null icon leaves the badge showing whatever image it already had.
        info.intensityIcon?.let { binding.badgeImage.setImageResource(it) }
        info.stressIcon?.let { binding.actionBadgeIcon.setImageResource(it) }

        binding.graphImageView.requestLayout()
        binding.graphImageView.invalidate()

        val params = binding.badgeContainer.layoutParams as RelativeLayout.LayoutParams
        // Only true gives 50dp, while false or null gives 30dp. The params are assigned back so
        // the new margin is applied.
        params.bottomMargin = DimensionsUtils.dpToPx(if (info.hasBottomButton == true) 50.0f else 30.0f)
        binding.badgeContainer.layoutParams = params

        // Clearing the image first means a null badge URL shows no image instead of the old badge.
        // Visibility depends only on the flag.
        binding.externalPlatformImageView.setImageDrawable(null)
        binding.externalPlatformImageView.visibility = if (info.shouldShowExternalPlatformBadge == true) View.VISIBLE else View.GONE
        info.externalPlatformBadgeUrl?.let { loadExternalImage(url = it) }

        binding.menuButton.visibility = if (info.shouldShowReplaceWorkoutButton == true) View.VISIBLE else View.GONE
        // The listener is attached even when the button is hidden.
        binding.menuButton.setOnClickListener(onReplaceWorkoutClickListener)
    }

    /**
     * Precomputed display data for one cell. graphHeightPx is already in pixels.
     */
    data class Info(
        val name: String?,
        val sportTypeIcon: Int?,
        val graphURL: String,
        val graphHeightPx: Int,
        val formattedDuration: String,
        val hasBottomButton: Boolean?,
        val shouldShowExternalPlatformBadge: Boolean?,
        val externalPlatformBadgeUrl: String?,
        val shouldShowReplaceWorkoutButton: Boolean?,
        val shouldShowGraph: Boolean,
        @DrawableRes val intensityIcon: Int?,
        @DrawableRes val stressIcon: Int?,
    )
}
