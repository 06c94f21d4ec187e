package app.lifecycle

import android.util.Log
import io.reactivex.functions.Consumer

/**
 * Logs only the Throwable's message at error level. No stack trace is written.
 */
class ErrorLogConsumer<T> : Consumer<Throwable>{
    override fun accept(error: Throwable?) {
        // Log.e rejects a null message, so fall back to an empty one
        Log.e("DApplication", error?.message ?: "")
    }

    companion object {
        val instance = ErrorLogConsumer<Throwable>()
    }
}
