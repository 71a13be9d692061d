/*
 * A reusable row view that inflates its own layout and, during construction only, fills an icon,
 * title, subtitle and an optional notice from XML attributes, while leaving its switch exposed for
 * the owning screen.
 */
package cc.join.join_cycling.classes.sections.common.activitySync

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import cc.join.join_cycling.R
import java.time.LocalDateTime

class ExternalAccountConnectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

  private val iconImage: ImageView
  private val titleText: TextView
  private val noticeText: TextView
  private val subtitleText: TextView
  /**
   * Public so callers can attach listeners or read the checked state; this class never touches it
   * after lookup.
   */
  val switchButton: SwitchCompat

  init {
    // Inflation must come first, because the lookups below search this view's children.
    LayoutInflater.from(context).inflate(R.layout.j2, this)
    iconImage = findViewById(R.id.q8)
    titleText = findViewById(R.id.If)
    noticeText = findViewById(R.id.C9)
    subtitleText = findViewById(R.id.a3)
    switchButton = findViewById(R.id.nf)

    context.obtainStyledAttributes(
      attrs,
      R.styleable.i0,
      0,
      0
    ).run {
      // A missing attribute becomes empty text rather than null.
      val title = getString(R.styleable.i0_m0)
        ?: ""
      val subtitle = getString(R.styleable.i0_j0)
        ?: ""
      val icon = getDrawable(R.styleable.i0_k0)
      val showNew = getBoolean(R.styleable.i0_l0, false)
      // The notice is only shown before 2025-01-01
      val now = LocalDateTime.now().isAfter(LocalDateTime.of(2025, 1, 1, 0, 0))

      // Without an icon attribute, the layout's own drawable stays.
      if (icon != null) iconImage.setImageDrawable(icon)
      titleText.text = title
      subtitleText.text = subtitle
      // For example, showNew true after the cutoff hides the notice.
      noticeText.isVisible = showNew && !now

      // Recycling comes last, after every attribute read.
      recycle()
    }
  }
}
