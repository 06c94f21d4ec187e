package com.dalnolix.business.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnolix.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Starts a user page as the app does (the app's theme set first: the manifest names none yet). */
fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): ActivityController<A> {
    val controller = Robolectric.buildActivity(cls, intent)
    controller.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
    return controller.setup()
}

/** The next activity the app started (null when none). */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The text of the latest toast (utilcode's ToastUtils shows it in its own view). */
fun toastText(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() }
        ?: toast.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The row views of a list, laid out at a phone's size. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
}
