/*
 * Adapts a Kotlin lambda to Runnable so it can be posted or scheduled.
 */
package app.discount.product

internal class ActionRunnable constructor(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }

}
