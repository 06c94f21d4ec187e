package com.dalnolix.business.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnolix.R
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import com.dalnolix.business.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import q.rorbin.badgeview.QBadgeView

/** Starts a user page as the app does (the app's theme set first: the manifest names none yet). */
fun <A : Activity> launch(cls: Class<A>, intent: Intent? = null): ActivityController<A> {
    val controller = Robolectric.buildActivity(cls, intent)
    controller.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar)
    return controller.setup()
}

/** The next activity the app started (null when none). */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** The next activity the app started, which must be a [cls]. */
fun started(cls: Class<*>): Intent {
    val intent = nextStarted()!!
    assertEquals(cls.name, intent.component!!.className)
    return intent
}

/** The url of the next activity the app started, which must be the app's web view. */
fun startedPage(): String = started(WebViewActivity::class.java).getStringExtra("url")!!

/** The badge over the user centre's message button (it takes the button's place and its clicks). */
fun UserCenterFragment.badge(): QBadgeView {
    val button = requireView().findViewById<View>(R.id.component_toolbar_right_button)
    return (button.parent as ViewGroup).getChildAt(1) as QBadgeView
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The row views of a list, laid out at a phone's size. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
}
