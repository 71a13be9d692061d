/*
 * Compound view that inflates a layout holding a horizontal RecyclerView and two edge views; their
 * visibility comes from styleable attributes and defaults to visible. Once laid out, it pads the
 * list by half its own width on each side and scrolls to the adapter's selectedPosition.
 * scrollToItem does nothing until the view has a width, so the global layout listener repeats on
 * every layout pass and removes itself only once the width is positive. The adapter is stored on
 * the inner list and read back only when it is a HorizontalPickerAdapter.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.R

class HorizontalPickerView : RelativeLayout
{
  lateinit var recyclerView: RecyclerView
    private set

  constructor(context: Context) : super(context)
  {
    initViews(true, true)
  }
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
  {
    // Both flags are read before recycle, because the TypedArray must not be used after it is
    // recycled.
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.x0)
    initViews(typedArray.getBoolean(R.styleable.x0_z0, true), typedArray.getBoolean(R.styleable.x0_y0, true))
    typedArray.recycle()
  }
  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
  {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.x0, defStyle, 0)
    initViews(typedArray.getBoolean(R.styleable.x0_z0, true), typedArray.getBoolean(R.styleable.x0_y0, true))
    typedArray.recycle()
  }
  private fun initViews(startShadowVisible: Boolean, endShadowVisible: Boolean)
  {
    LayoutInflater.from(context).inflate(R.layout.u0, this)
    recyclerView = findViewById(R.id.i7)
    val startShadow = findViewById<View>(R.id.Rf)
    val endShadow = findViewById<View>(R.id.K0)
    startShadow.visibility = if(startShadowVisible) View.VISIBLE else View.GONE
    endShadow.visibility = if(endShadowVisible) View.VISIBLE else View.GONE
    recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    // Disabling clipToPadding in the layout listener lets items draw inside the padding, so edge
    // items remain visible while centered.
    recyclerView.setHasFixedSize(true)
    viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
  }

  // This property is initialized before any constructor body runs, so initViews can register it.
  // For a 400 px wide view, the list gets 200 px of padding on each side.
  private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener
  {
    override fun onGlobalLayout()
    {
      val width = this@HorizontalPickerView.width / 2
      recyclerView.setPadding(width, 0, width, 0)
      recyclerView.clipToPadding = false
      val pickerAdapter = (recyclerView.adapter as? HorizontalPickerAdapter)

      if(pickerAdapter != null)
        scrollToItem(pickerAdapter.selectedPosition)

      // removing listener
      if(width > 0)
        this@HorizontalPickerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
  }

  // Methods
  
  
  fun scrollToItem(position: Int)
  {
    // Guard
    if (width == 0)
      return

    val lm = (recyclerView.layoutManager as LinearLayoutManager)
    // The negative quarter-width offset, combined with the half-width start padding, places the
    // item's start a quarter of the way in. For a 400 px view that is 200 - 100 = 100, so a 200 px
    // item spans 100 to 300 and sits centered.
    lm.scrollToPositionWithOffset(position, -(width / 4))
  }
  
  // Returns null when the list has no adapter or has one of another type. The setter gets a
  // distinct JVM name so its signature does not clash with setAdapter(HorizontalPickerAdapter).
  var adapter: HorizontalPickerAdapter?
      get()
      {
        if (recyclerView.adapter is HorizontalPickerAdapter)
          return recyclerView.adapter as HorizontalPickerAdapter

        return null
      }
      @JvmName("assignAdapter") set(value)
      {
        recyclerView.adapter = value
      }
  
  // Same effect as assigning the adapter property, but this overload accepts only a non-null
  // adapter.
  fun setAdapter(adapter: HorizontalPickerAdapter)
  {
    recyclerView.adapter = adapter
  }
}
