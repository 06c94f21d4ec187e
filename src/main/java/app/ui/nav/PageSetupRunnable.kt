/*
 * Wraps a call to layout.setupPage(page) so it runs only when this Runnable is run.
 */
package app.ui.nav

import com.dalnolix.business.main.component.BottomBarLayout

public class PageSetupRunnable : Runnable {
    private val layout: BottomBarLayout
    private val page: String

    constructor(layout: BottomBarLayout, page: String) {
        this.layout = layout
        this.page = page
    }

    public override fun run() {
        layout.setupPage(page)
    }
}
