/*
 * Creates a new Typeface from the Barlow-Bold.ttf asset on every call.
 */
package app.jump

import android.app.Activity
import android.graphics.Typeface

object TypefaceLoader {

    fun loadTypeface(activity: Activity): Typeface {
        return Typeface.createFromAsset(activity.assets, "Barlow-Bold.ttf")
    }
}
