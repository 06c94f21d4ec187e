package com.dalnolix.business.main.fragment.discount.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R
import com.dalnolix.business.search.measureAndScrollTo
import org.robolectric.Robolectric

/** Hosts one list fragment, as the home tab and the function pages do. */
class ListTestHost : CYBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = View.generateViewId() })
    }

    fun show(fragment: BaseDiscountListFragment): BaseDiscountListFragment {
        supportFragmentManager.beginTransaction().add((findViewById<View>(android.R.id.content) as FrameLayout)
            .getChildAt(0).id, fragment).commitNow()
        return fragment
    }
}

/** Starts an activity of the app with an AppCompat theme, as the manifest gives it. */
inline fun <reified T : Activity> launch(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).also {
        it.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

/** The product ids a list shows, in order (header rows left out). */
fun BaseDiscountListFragment.productIds(): List<Long> =
    mDataAdapter.data.filter { it.androidViewType == 0 }.map { it.id ?: 0L }

fun RecyclerView.holderAt(position: Int): RecyclerView.ViewHolder {
    measureAndScrollTo(position)
    return findViewHolderForAdapterPosition(position) ?: throw AssertionError("no holder at $position")
}
