/*
 * Header for a training detail screen: a bold title, an optional pending badge, an optional
 * external platform logo fetched with Coil and an optional clickable info area. The constructors
 * inflate the layout and find the children only outside edit mode. In a layout preview the
 * lateinit fields therefore stay unset, and bind would throw there. bind resets every part on each
 * call, so the same header can be rebound.
 */
package cc.join.join_cycling.classes.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

import coil.Coil
import coil.request.ImageRequest

class SmartTrainingDetailHeaderView : RelativeLayout {

    constructor(context: Context?) : super(context) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            initViews()
        }
    }

    private lateinit var titleTextView: TextView
    private lateinit var externalPlatformLogoImageView: ImageView
    private lateinit var pendingBadgeImageView: ImageView
    private lateinit var infoLayout: RelativeLayout

    private fun applyTitleTypeface() {
        titleTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    private fun loadLogo(logoUrl: String) {
        // The request targets the ImageView directly, so Coil writes the drawable into it. The
        // request is not kept, so it is never cancelled.
        val imageLoader = Coil.imageLoader(externalPlatformLogoImageView.context);
        val request = ImageRequest.Builder(externalPlatformLogoImageView.context)
            .data(logoUrl)
            .target(externalPlatformLogoImageView)
            .crossfade(true)
            .build();
        imageLoader.enqueue(request);
    }

    private fun initViews() {
        LayoutInflater
            .from(context)
            .inflate(R.layout.m0, this)

        titleTextView = findViewById(R.id.If)
        externalPlatformLogoImageView = findViewById(R.id.j5)
        pendingBadgeImageView = findViewById(R.id.n5)
        infoLayout = findViewById(R.id.v7)

        applyTitleTypeface()
    }

    fun bind(
        title: String?,
        showPendingBadge: Boolean = false,
        showInfo: Boolean = false,
        infoListener: OnClickListener? = null,
        showLogo: Boolean = false,
        logoUrl: String? = null
    ) {
        this.titleTextView.text = title
        this.pendingBadgeImageView.visibility = if (showPendingBadge) View.VISIBLE else View.GONE
        // Clear the old logo before loading, so a rebound header doesn't show a stale one. The
        // logo loads whenever logoUrl is non-null, even if showLogo is false and the view is GONE.
        this.externalPlatformLogoImageView.setImageDrawable(null)
        this.externalPlatformLogoImageView.visibility = if (showLogo) View.VISIBLE else View.GONE
        logoUrl?.let {
            loadLogo(it)
        }
        this.infoLayout.visibility = if (showInfo) View.VISIBLE else View.GONE
        // A null listener replaces any listener set by an earlier bind.
        this.infoLayout.setOnClickListener(infoListener)

        applyTitleTypeface()
    }
}
