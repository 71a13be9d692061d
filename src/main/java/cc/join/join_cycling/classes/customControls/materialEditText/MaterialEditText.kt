/*
 * A RelativeLayout that wraps an EditText with a floating label: a placeholder sits in the empty
 * field and, on focus, animates up onto the top label's spot and swaps with it, then animates back
 * down when an empty field loses focus. setup inflates the child views, reads styled attributes
 * and wires an internal text watcher and focus listener. That watcher refreshes the character
 * counter, clear button and label colour on every edit, then forwards each callback to one
 * optional outside watcher. The text and maxCharacters setters keep the label, placeholder,
 * counter and clear button in step with the content, and showError reuses the top label for an
 * error message.
 */
package cc.join.join_cycling.classes.customControls.materialEditText

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

/**
 * All three constructors call setup, so every lateinit child view is bound before any property
 * setter that touches a view can run.
 */
class MaterialEditText : RelativeLayout {

    private lateinit var topTextView: TextView
    private lateinit var placeholderTextView: TextView
    private lateinit var errorTextView: TextView
    private lateinit var auxiliarTextView: TextView
    private lateinit var clearButton: ImageButton
    private lateinit var underlineView: View

    lateinit var editText: EditText
        private set

    /**
     * Set from a styled attribute in setup; focus changes, edits and clearText reapply it, which
     * undoes the colour showError gives the underline.
     */
    private var underlineColor = ContextCompat.getColor(JOINApplication.appContext, R.color.u)
    /**
     * Null until setTextWatcher is called; only one outside watcher is held, and a later call
     * replaces it.
     */
    private var textWatcher: TextWatcher? = null

    private val internalTextWatcher = object : TextWatcher {

        // Runs on every edit, including setText calls. With 5 characters and maxCharacters 20 the
        // counter reads "5 / 20". Resetting the label text and colour here removes any message
        // left by showError.
        override fun afterTextChanged(s: Editable) {
            auxiliarTextView.text = "${editText.text.length} / $maxCharacters"
            topTextView.text = topMessage
            if (editText.hasFocus() && s.isNotEmpty()) {
                clearButton.visibility = View.VISIBLE
            } else {
                clearButton.visibility = View.INVISIBLE
            }
            topTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.q))
            underlineView.setBackgroundColor(underlineColor)
            textWatcher?.afterTextChanged(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            textWatcher?.beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            textWatcher?.onTextChanged(s, start, before, count)
        }
    }

    /**
     * Ordinals map the integer typeface attribute: BOOK 0, MEDIUM 1, BOLD 2.
     */
    private enum class EditTextTypeface {
        BOOK, MEDIUM, BOLD
    }

    /**
     * The setter writes to topTextView, so it only works after setup; the initial "" does not go
     * through it.
     */
    var topMessage: String = ""
        @JvmName("assignTopMessage") set(value) {
            topTextView.text = value
            field = value
        }

    var placeholder: String = ""
        @JvmName("assignPlaceholder") set(value) {
            placeholderTextView.text = value
            field = value
        }

    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onFocusChange(view, hasFocus) }

    // Runs once after the next layout pass, when the views have their final sizes
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            animatePlaceholderUp()
            // Removing itself makes the upward animation run once per focus gain; onFocusChange
            // adds it again each time an empty field gains focus.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    constructor(context: Context) : super(context) {
        setup(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup(attrs)
    }

    /**
     * setText(null) triggers the internal watcher, which sets the clear button INVISIBLE; the GONE
     * that follows overrides it.
     */
    private fun clearText() {
        editText.setText(null)
        clearButton.visibility = View.GONE
        topTextView.visibility = View.VISIBLE
        errorTextView.visibility = View.INVISIBLE
        topTextView.text = topMessage
        underlineView.setBackgroundColor(underlineColor)
    }

    private fun applyTypefaces() {
        // Edit mode is the layout editor preview, where the app's shared typefaces are not
        // applied.
        if (!isInEditMode) {
            topTextView.typeface = JOINApplication.gothamMediumTypeface
            errorTextView.typeface = JOINApplication.gothamMediumTypeface
            auxiliarTextView.typeface = JOINApplication.gothamMediumTypeface
            placeholderTextView.typeface = JOINApplication.gothamMediumTypeface
            editText.typeface = JOINApplication.gothamMediumTypeface
        }
    }

    private fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            topTextView.visibility = View.INVISIBLE
            errorTextView.visibility = View.INVISIBLE
            topTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.q))
            placeholderTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.j))
            underlineView.setBackgroundColor(underlineColor)
            topTextView.text = topMessage
            // The top label is hidden first; the branch below then either animates the placeholder
            // up or shows the label directly.
            requestLayout()

            if (editText.text.isNullOrEmpty()) {
                // The placeholder temporarily shows the top message so that the text moving up
                // matches the label it turns into; onPlaceholderUpEnd puts the placeholder text
                // back.
                placeholderTextView.text = topMessage
                viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                invalidate()
                requestLayout()
            } else {
                // With text already present the swap happens at once, with no animation.
                topTextView.visibility = View.VISIBLE
                placeholderTextView.visibility = View.INVISIBLE
                clearButton.visibility = View.VISIBLE
            }
        } else {
            underlineView.setBackgroundColor(underlineColor)
            if (editText.text.isNullOrEmpty()) {
                animatePlaceholderDown()
            } else {
                placeholderTextView.visibility = View.INVISIBLE
                clearButton.visibility = View.GONE
                topTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.q))
            }
        }

        // This is the layout's own listener, so a listener set on the MaterialEditText receives
        // the inner EditText's focus events.
        onFocusChangeListener?.onFocusChange(v, hasFocus)
    }

    // Starts the placeholder at the top label's position and animates it back into place
    private fun animatePlaceholderDown() {
        val yPosition = placeholderTextView.y
        // Scaling happens around the view's centre. With a placeholder 200 wide and a top label
        // 100 wide, scale is 0.5 and translationX is 50, so the shrunk placeholder's left edge
        // lands on the label's left edge.
        val scale = topTextView.width.toFloat() / placeholderTextView.width
        val translationX = (placeholderTextView.width - topTextView.width) / 2.0f
        val translationY = (placeholderTextView.height - topTextView.height) / 2.0f

        placeholderTextView.scaleX = scale
        placeholderTextView.scaleY = scale
        // Subtracting y moves the placeholder's top to this layout's top edge, and the half height
        // difference corrects for scaling around the centre.
        placeholderTextView.translationY = -yPosition - translationY
        placeholderTextView.translationX = -translationX

        // The counter stays hidden while the field is empty and unfocused.
        topTextView.visibility = View.INVISIBLE
        placeholderTextView.visibility = View.VISIBLE
        auxiliarTextView.visibility = View.INVISIBLE
        placeholderTextView.animate()
                .setDuration(300L)
                .translationX(0f)
                .translationY(0f)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .withEndAction { this.onPlaceholderDownEnd() }
    }

    private fun onPlaceholderDownEnd() {

    }

    // Moves the placeholder onto the top label's position, then swaps them
    private fun animatePlaceholderUp() {
        // These values use the same geometry as animatePlaceholderDown, read at rest once layout
        // has given both views their sizes.
        val yPosition = placeholderTextView.y
        val scale = topTextView.width.toFloat() / placeholderTextView.width
        val translationX = (placeholderTextView.width - topTextView.width) / 2.0f
        val translationY = (placeholderTextView.height - topTextView.height) / 2.0f

        placeholderTextView.animate()
                .setDuration(300L)
                .translationX(-translationX)
                .translationY(-yPosition - translationY).scaleX(scale)
                .scaleY(scale).withEndAction { this.onPlaceholderUpEnd() }
    }

    private fun onPlaceholderUpEnd() {
        topTextView.visibility = View.VISIBLE
        placeholderTextView.visibility = View.INVISIBLE
        // The counter appears only when a limit is set.
        auxiliarTextView.visibility = if (maxCharacters == 0) View.INVISIBLE else View.VISIBLE

        placeholderTextView.text = placeholder
        // Clearing the transforms leaves the placeholder at rest, so the next downward animation
        // starts from known values.
        placeholderTextView.translationY = 0f
        placeholderTextView.translationX = 0f
        placeholderTextView.scaleX = 1.0f
        placeholderTextView.scaleY = 1.0f
    }

    private fun setup(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.w0, this)

        topTextView = findViewById(R.id.Tf)
        errorTextView = findViewById(R.id.i4)
        auxiliarTextView = findViewById(R.id.d0)
        placeholderTextView = findViewById(R.id.ub)
        editText = findViewById(R.id.L7)
        clearButton = findViewById(R.id.n1)
        underlineView = findViewById(R.id.K0)

        applyTypefaces()

        // With null attrs, for example from the one-argument constructor, every read below returns
        // its default.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.e1, 0, 0)
        try {
            val textSize = a.getFloat(R.styleable.e1_j1, 14.0f)
            val placeholderText = a.getString(R.styleable.e1_i1) ?: ""
            val topText = a.getString(R.styleable.e1_k1) ?: ""
            val editTextSize = a.getFloat(R.styleable.e1_j1, 14.0f)
            val underlineColorTmp = a.getColor(R.styleable.e1_l1, ContextCompat.getColor(JOINApplication.appContext, R.color.u))
            val textLineSpace = a.getFloat(R.styleable.e1_g1, 0.0f)
            val typefaceId = a.getInt(R.styleable.e1_f1, EditTextTypeface.MEDIUM.ordinal)
            val isMultiLine = a.getBoolean(R.styleable.e1_h1, false)

            // The Kotlin textSize setter calls setTextSize(float), which treats the value as sp.
            placeholderTextView.textSize = textSize
            editText.textSize = editTextSize

            // The attribute is given in dp; it is converted to pixels and added as extra line
            // spacing, with a multiplier of 1.
            val textLineSpaceDp = DimensionsUtils.dpToPx(textLineSpace).toFloat()

            editText.setLineSpacing(textLineSpaceDp, 1.0f)

            underlineColor = underlineColorTmp

            if (isMultiLine) {
                // OR-ing keeps the flags already set on the inputType.
                editText.inputType = editText.inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            }

            // Any value outside the three ordinals falls back to the medium typeface.
            editText.typeface = if (typefaceId == EditTextTypeface.BOOK.ordinal)
                JOINApplication.gothamBookTypeface
            else if (typefaceId == EditTextTypeface.MEDIUM.ordinal)
                JOINApplication.gothamMediumTypeface
            else if (typefaceId == EditTextTypeface.BOLD.ordinal) JOINApplication.gothamBoldTypeface else JOINApplication.gothamMediumTypeface

            placeholderTextView.text = placeholderText
            // Assigning the properties stores the values that later code reads; their setters also
            // write to the views again.
            placeholder = placeholderText

            topTextView.text = topText
            topMessage = topText
        } finally {
            // The finally block returns the TypedArray even if a read throws.
            a.recycle()
        }

        clearButton.setOnClickListener{this.onClearClicked(it)}
        editText.addTextChangedListener(internalTextWatcher)
        editText.onFocusChangeListener = focusChangeListener
    }

    private fun onClearClicked(view: View) {
        clearText()
    }

    fun setTextWatcher(textWatcher: TextWatcher) {
        this.textWatcher = textWatcher
    }

    /**
     * Turning touch focus off also hides the underline, and turning it on shows the underline
     * again.
     */
    var editTextIsFocusable: Boolean
        get() = editText.isFocusableInTouchMode
        @JvmName("assignEditTextIsFocusable") set(value) {
            this.editText.isFocusableInTouchMode = value
            setUnderlineViewVisible(value)
        }

    var imeOptions:Int
        get() = editText.imeOptions
        @JvmName("assignImeOptions") set(value) {
            this.editText.imeOptions = value
        }

    var maxCharacters: Int = 0
        @SuppressLint("SetTextI18n")
        @JvmName("assignMaxCharacters") set(value) {
            field = value
            auxiliarTextView.text = "${editText.text.length} / $value"
            auxiliarTextView.visibility = if (editText.text.isNullOrEmpty() || value == 0)  View.INVISIBLE else View.VISIBLE
            // 0 means no limit
            editText.filters = editText.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray() + InputFilter.LengthFilter(if (value == 0)  Int.MAX_VALUE else value)
        }

    // Callers also set these through their Java-style setters.
    fun setText(value: String?) { text = value }

    fun setPlaceholder(value: String) { placeholder = value }

    fun setEditTextIsFocusable(value: Boolean) { editTextIsFocusable = value }

    fun setTopMessage(value: String) { topMessage = value }

    fun setMaxCharacters(value: Int) { maxCharacters = value }

    fun setImeOptions(value: Int) { imeOptions = value }

    fun setUnderlineViewVisible(visible: Boolean) {
        underlineView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setPlaceholderColor(color: Int) {
        placeholderTextView.setTextColor(color)
    }

    fun resetPlaceholderColor() {
        // This is the same colour showError uses for errors.
        placeholderTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
    }

    var placeholderTypeface: Typeface
        get() = placeholderTextView.typeface
        set(value) {
            placeholderTextView.typeface = value
        }

    var text: String?
        get() = editText.text.toString()
        @SuppressLint("SetTextI18n")
        @JvmName("assignText") set(value) {
            // setText triggers the internal watcher first, so the visibilities assigned below are
            // the ones that remain.
            editText.setText(if (value != null) SpannableStringBuilder(value) else null)

            topTextView.visibility = if (value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            placeholderTextView.visibility = if (value.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

            auxiliarTextView.visibility = if (editText.text.isNullOrEmpty() || maxCharacters == 0) View.INVISIBLE else View.VISIBLE
            auxiliarTextView.text = "${editText.text.length} / $maxCharacters"

            // The clear button's visibility depends only on focus here, not on whether the text is
            // empty.
            clearButton.visibility = if (!editText.hasFocus()) { View.GONE } else { View.VISIBLE }

            invalidate()
        }

    fun showError(message: String) {
        // The error is shown in the top label, not in errorTextView. The next edit, or the next
        // focus gain, puts back topMessage and the normal colours.
        topTextView.visibility = View.VISIBLE
        topTextView.text = message
        topTextView.setTextColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
        underlineView.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.s))
    }

    companion object
}
