// Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview; not served): the blur algorithm
// handed to the BlurView stand-in, which draws without blurring.
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(val context: Context)
