/*
 * Shows one subscription feature row whose title comes from XML attributes. The title is read
 * once, during construction, from the H2 styleable and is not changed afterwards.
 */
package cc.join.join_cycling.classes.views.subscriptions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import cc.join.join_cycling.R
import cc.join.join_cycling.databinding.ViewSubscriptionFeatureBinding

class SubscriptionFeatureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val binding =
        ViewSubscriptionFeatureBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This runs after the binding initializer above it, so binding.titleText already exists.
     */
    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.H2, 0, 0)

        // If the attribute is missing, the title becomes an empty string.
        val titleText = attributes.getString(R.styleable.H2_I2) ?: ""
        binding.titleText.text = titleText

        // The TypedArray is recycled only after its last read.
        attributes.recycle()
    }
}
