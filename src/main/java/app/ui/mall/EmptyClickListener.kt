package app.ui.mall

import android.view.View

/**
 * A click listener that does nothing; INSTANCE is a shared instance.
 */
public class EmptyClickListener : View.OnClickListener {
    companion object {
        val INSTANCE: EmptyClickListener = EmptyClickListener()
    }

    public override fun onClick(v: View?) {
    }
}
