/*
 * Logs whether the asynchronous initialisation succeeded or failed; neither outcome triggers
 * anything else.
 */
package app.lifecycle

import android.util.Log
import com.kepler.jd.Listener.AsyncInitListener

class KeplerInitListener : AsyncInitListener {
    override fun onSuccess() {
        Log.v("KeplerApiManager", "onSuccess = ")
    }

    override fun onFailure() {
        Log.v("KeplerApiManager", "onFailure = ")
    }
}
