package cc.join.join_cycling

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Annotated with @GlideModule so that Glide generates the GlideApp API.
 */
@GlideModule
class MyAppGlideModule : AppGlideModule()
