/*
 * Shows a header with a multiday-event section and a last-day section, each shown or hidden by the
 * matching flag in the Info value passed to bindInfo. When the last-day section is visible, it
 * builds a Coil request for a GIF whose URL carries a random number, targets the section's image
 * view and enqueues it on Coil's singleton loader. A custom decoder factory picks the GIF decoder
 * for the running Android version.
 */
package cc.join.join_cycling.classes.views.smartTrainingDetail

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import cc.join.join_cycling.databinding.ViewTrainingDayHeaderBinding
import coil.Coil
import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.request.Options
import java.util.Locale
import kotlin.random.Random

class TrainingDayHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    companion object {}

    private val binding =
        ViewTrainingDayHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    private fun loadLastDayImage() {
        // Picks one of the last-day GIFs at random
        val url = String.format(Locale.US, "https://app.cycling.example/images/lastday/%d.gif", Random.nextInt(1, 4))
        binding.lastDayImageView.run {
            val loader = Coil.imageLoader(context)
            val req = ImageRequest.Builder(context)
                .data(url)
                .apply {
                    // Inside apply, this is the builder, so the run label is needed to make the
                    // image view the target.
                    target(this@run)
                    decoderFactory { result, options, imageLoader ->
                        createDecoder(
                            result,
                            options,
                            imageLoader
                        )
                    }
                }
                .build()

            loader.enqueue(req)
        }
    }

    private fun createDecoder(
        result: SourceResult,
        options: Options,
        loader: ImageLoader
    ): Decoder {
        // ImageDecoderDecoder relies on the platform ImageDecoder, which exists only from API 28
        // (P); older devices use GifDecoder.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            ImageDecoderDecoder(result.source, options)
        else
            GifDecoder(result.source, options)
    }

    fun bindInfo(info: Info) {
        binding.multidayEventLayout.visibility =
            if (info.shouldShowMultidayEventView) View.VISIBLE else View.GONE
        binding.lastDayLayout.visibility =
            if (info.shouldShowLastDayView) View.VISIBLE else View.GONE
        // Every bind with this flag set enqueues a new request, so the GIF may change on each
        // rebind.
        if (info.shouldShowLastDayView)
            loadLastDayImage()
    }

    data class Info(
        val shouldShowMultidayEventView: Boolean = false,
        val shouldShowLastDayView: Boolean = false
    )
}
