package app.jump

import android.os.Bundle
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.dalnolix.R

/** A plain screen of the app's base class, for the shared parts that run on any screen. */
class HostActivity : CYBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}

/** The `data` the stand-in server answers for [path] (POST with [body], else GET): what the app is shown. */
fun serverData(path: String, body: String? = null): com.google.gson.JsonElement {
    val c = java.net.URL(com.dalnolix.testing.StubServerTest.server.baseUrl + path).openConnection() as java.net.HttpURLConnection
    if (body != null) {
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return com.google.gson.JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["data"]
}
