/*
 * Fills an inflated ride card from an Info value: the header color, the subtitle, an optional
 * view-on-platform row, a platform badge image and an optional feedback button. bind may run many
 * times on the same view, so each call resets visibility, listeners and the badge rather than
 * relying on earlier state. The feedback flag also sets the header height and the platform row's
 * top margin. The badge loads through Coil.
 */
package cc.join.join_cycling.classes.views.organizedRideView

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.ViewOrganizedRideBinding
import coil.Coil
import coil.request.ImageRequest
import kotlin.jvm.JvmOverloads

class OrganizedRideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * color must be a string that Color.parseColor accepts, such as "#FF0000", or bind throws.
     */
    data class Info(
        val color: String,
        val rideTime: String,
        val shouldShowFeedbackButton: Boolean = false,
        val onFeedbackButtonClick: (() -> Unit)?,
        val externalPlatformBadgeUrl: String?,
        val shouldShowViewOnPlatformButton: Boolean = false,
        val viewOnPlatformText: String?,
        var url: String? = null
    )

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * RelativeLayout.
     */
    private val binding: ViewOrganizedRideBinding =
        ViewOrganizedRideBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs the callback only when both info and its callback are non-null.
     */
    private fun onFeedbackButtonClicked(info: Info?, button: View) {
        info?.onFeedbackButtonClick?.invoke()
    }

    private fun loadPlatformBadge(url: String) {
        val imageLoader = Coil.imageLoader(binding.platformBadgeImageView.context)
        val request = ImageRequest.Builder(binding.platformBadgeImageView.context)
            .data(url)
            .target(binding.platformBadgeImageView)
            .crossfade(true)
            .build()
        // Loading is asynchronous, so the badge appears after bind returns.
        imageLoader.enqueue(request)
    }

    fun bind(info: Info?, onOpenPlatformAction: OnClickListener) {
        // A null info keeps whatever color the squircle already had.
        info?.let {
            binding.squircleView.setBackgroundColorInt(color = Color.parseColor(it.color))
        }

        binding.subtitleText.text = info?.rideTime

        binding.openExternalPlatformButtonLayout.setOnClickListener(onOpenPlatformAction)
        binding.openExternalPlatformButtonLayout.visibility = if (info?.shouldShowViewOnPlatformButton == true)
            View.VISIBLE else View.GONE

        // The separator follows the feedback flag, not the view-on-platform flag.
        binding.externalPlatformBottomSeparatorView.visibility = if (info?.shouldShowFeedbackButton == true)
            View.VISIBLE else View.GONE

        binding.titleText.text = info?.viewOnPlatformText

        // Cleared first so a reused view never shows an earlier badge while loading or when no URL
        // is given.
        binding.platformBadgeImageView.setImageDrawable(null)
        info?.externalPlatformBadgeUrl?.let { url -> loadPlatformBadge(url) }

        val shouldShowFeedbackButton = info?.shouldShowFeedbackButton == true

        val headerParams = binding.headerLayout.layoutParams as? LayoutParams
        // With feedback the header is 112 dp and the platform row sits 30 dp down. Without it they
        // are 90 dp and 12 dp.
        headerParams?.height = DimensionsUtils.dpToPx(if (shouldShowFeedbackButton) 112f else 90f)
        // Assigning layoutParams again requests a new layout, so the changed height takes effect.
        binding.headerLayout.layoutParams = headerParams

        val infoParams = binding.openExternalPlatformButtonLayout.layoutParams as? LayoutParams
        infoParams?.topMargin = DimensionsUtils.dpToPx(if (shouldShowFeedbackButton) 30f else 12f)
        binding.openExternalPlatformButtonLayout.layoutParams = infoParams

        binding.externalPlatformFeedbackButton.visibility = if (shouldShowFeedbackButton)
            View.VISIBLE else View.GONE

        // This listener is set even when the button is hidden, and the lambda holds this call's
        // info.
        binding.externalPlatformFeedbackButton.setOnClickListener { view ->
            onFeedbackButtonClicked(info, view)
        }
    }

    companion object
}
