package stubserver

/*
 * The backend stand-in: a small working server for the app's API, on the JDK's
 * com.sun.net.httpserver with Gson. The app calls <api.base> + path (ApiManager); tests start this
 * server through the test base class com.dalnolix.testing.StubServerTest (src/test/java), which
 * sets the System property "api.base" to [StubServer.baseUrl] (http://127.0.0.1:<port>/api/v2/).
 * Every answer is computed from the data files (stubs/server/data/<name>.json) and the request:
 * no canned answers.
 *
 * ADD A ROUTE GROUP (one per area):
 *   1. Write stubs/server/stubserver/<Area>Routes.kt:
 *        object SearchRoutes : RouteGroup {
 *            override fun register(s: StubServer) {
 *                s.post("search/lists") { req ->                 // path under /api/v2/, as in ApiPaths
 *                    val q = req.str("q") ?: fail("请输入关键词")
 *                    listPackage(req.page(s.data.array("products").objects().filter { it.str("title").contains(q) }))
 *                }
 *                s.get("user/info", needsUser = true) { req -> req.user.info }
 *            }
 *        }
 *   2. Add one line `SearchRoutes,` to ROUTE_GROUPS in Routes.kt.
 *   s.get / s.post / s.any register by method + path; a path registered twice fails at start.
 *   The handler's return value becomes `data` in {"code":1,"msg":"","time":"...","data":...}: a
 *   JsonElement, Map, List or any Gson-serialisable object (null gives "data":null). Return
 *   Ok(data, "msg") for a success that carries a msg, Raw(bytes, contentType) to answer without the
 *   envelope; s.page("/index/fanli/...") registers a path outside /api/v2/ (web pages, downloads).
 *
 * READ THE REQUEST (Request):
 *   req.query("cid"), req.token (the ?token= value), req.body (the JSON body as a JsonObject; an
 *   empty one when there is none), req.json (the body as sent, JsonElement?), req.headers;
 *   req.str("q") / req.int("cid", 0) / req.long / req.bool: a field of the body, else of the query.
 *   req.user: the User for ?token= (answers HTTP 401 when the token is unknown);
 *   req.userOrNull: null when unknown. With needsUser = true the route answers 401 for an unknown
 *   token before the handler runs.
 * PAGE A LIST: req.page(list) gives the slice for pageNumber/pageSize (defaults 1 and 20);
 *   listPackage(items) wraps it as {"list": items} (HttpListPackage).
 * FAIL A REQUEST: fail("msg") answers code 0 with that msg; fail("msg", code = 2, status = 500).
 * PER-USER STATE: a User has id, token, info (a JsonObject with the UserInfoItem fields) and
 *   user.state("key") { initial } (kept for that token), e.g. user.list<JsonObject>("collects").
 * USERS: server.login("小丁") creates a user and returns its token (tests log in with it, see
 *   StubServerTest.loginUser); server.createUser(...) returns the User (user/weixinlogin makes one
 *   from a code); server.logout(token) forgets it.
 * DATA: s.data.array("products") / s.data.obj("setting") read stubs/server/data/<name>.json once
 *   (read-only: copy with deepCopy() before changing). JSON helpers: el.str("k"), el.int("k"), ...
 * TESTS: server.requests holds every request (RecordedRequest), server.lastRequest("path").
 */

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/** An area's routes; listed in ROUTE_GROUPS (Routes.kt). */
interface RouteGroup {
    fun register(s: StubServer)
}

/** A request that fails: code other than 1 with [msg], or another HTTP status. */
class ApiError(val msg: String, val code: Int = 0, val status: Int = 200) : RuntimeException(msg)

/** Thrown by [Request.user] for an unknown token: the answer is HTTP 401. */
class Unauthorized : RuntimeException("unknown token")

fun fail(msg: String, code: Int = 0, status: Int = 200): Nothing = throw ApiError(msg, code, status)

/** An answer sent as it is, without the envelope. */
class Raw(val bytes: ByteArray, val contentType: String = "text/html; charset=utf-8", val status: Int = 200)

/** A success answer that carries a [msg] besides its [data] (the app toasts some of them). */
class Ok(val data: Any?, val msg: String)

/** {"list": items}, the app's HttpListPackage. */
fun listPackage(items: List<*>): Map<String, Any?> = mapOf("list" to items)

class User(val id: Long, val token: String, val info: JsonObject) {
    private val states = ConcurrentHashMap<String, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> state(key: String, initial: () -> T): T = states.getOrPut(key, initial) as T

    fun <T> list(key: String): MutableList<T> = state(key) { CopyOnWriteArrayList<T>() }
}

class RecordedRequest(val method: String, val path: String, val query: Map<String, String>,
                      val body: String, val headers: Map<String, String>, var status: Int = 0)

class Request(val server: StubServer, val method: String, val path: String,
              val queries: Map<String, String>, val rawBody: String, val headers: Map<String, String>) {

    val json: JsonElement? = if (rawBody.isBlank()) null else
        try { JsonParser.parseString(rawBody) } catch (e: Exception) { fail("请求数据格式错误") }
    val body: JsonObject = json as? JsonObject ?: JsonObject()
    val token: String get() = queries["token"] ?: ""
    val userOrNull: User? get() = server.user(token)
    val user: User get() = userOrNull ?: throw Unauthorized()

    fun query(name: String): String? = queries[name]

    /** A field of the JSON body, else of the query; null when absent, JSON null or "". */
    fun str(name: String): String? {
        val v = body.get(name)
        val s = if (v == null || v.isJsonNull) queries[name] else if (v.isJsonPrimitive) v.asString else v.toString()
        return s?.takeIf { it.isNotEmpty() }
    }

    fun int(name: String, default: Int): Int = str(name)?.toDoubleOrNull()?.toInt() ?: default
    fun long(name: String, default: Long): Long = str(name)?.toDoubleOrNull()?.toLong() ?: default
    fun bool(name: String, default: Boolean): Boolean = when (str(name)) {
        null -> default
        "true", "1" -> true
        else -> false
    }

    val pageNumber: Int get() = int("pageNumber", 1).coerceAtLeast(1)
    val pageSize: Int get() = int("pageSize", 20).coerceAtLeast(1)

    /** The slice of [list] for pageNumber/pageSize; empty past the last page. */
    fun <T> page(list: List<T>): List<T> = list.drop((pageNumber - 1) * pageSize).take(pageSize)
}

/** The data files in stubs/server/data, read once each. */
class Data(private val dir: File) {
    private val cache = ConcurrentHashMap<String, JsonElement>()

    fun get(name: String): JsonElement = cache.getOrPut(name) {
        val f = File(dir, "$name.json")
        require(f.isFile) { "stub server: no data file $f" }
        JsonParser.parseString(f.readText())
    }

    fun array(name: String): JsonArray = get(name).asJsonArray
    fun obj(name: String): JsonObject = get(name).asJsonObject
}

// small JSON helpers for handlers
fun JsonElement.field(k: String): JsonElement? = (this as? JsonObject)?.get(k)?.takeIf { !it.isJsonNull }
fun JsonElement.str(k: String): String = field(k)?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
fun JsonElement.int(k: String): Int = field(k)?.asDouble?.toInt() ?: 0
fun JsonElement.long(k: String): Long = field(k)?.asDouble?.toLong() ?: 0L
fun JsonElement.double(k: String): Double = field(k)?.asDouble ?: 0.0
fun JsonElement.bool(k: String): Boolean = field(k)?.let { it.isJsonPrimitive && (it.asString == "true" || it.asString == "1") } ?: false
fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }

class StubServer private constructor(val data: Data) {

    companion object {
        const val API_PREFIX = "/api/v2/"

        /** Starts a server on 127.0.0.1 (port 0: any free port) with every group of ROUTE_GROUPS. */
        fun start(port: Int = 0, dataDir: File = findDataDir()): StubServer =
            StubServer(Data(dataDir)).also { s ->
                ROUTE_GROUPS.forEach { it.register(s) }
                s.listen(port)
            }

        /** System property stub.data, else stubs/server/data in the working folder or above it. */
        fun findDataDir(): File {
            System.getProperty("stub.data")?.let { return File(it) }
            var d: File? = File("").absoluteFile
            while (d != null) {
                val f = File(d, "stubs/server/data")
                if (f.isDirectory) return f
                d = d.parentFile
            }
            throw IllegalStateException("stub server: stubs/server/data not found")
        }
    }

    val gson: Gson = Gson()
    private val envelopeGson: Gson = GsonBuilder().serializeNulls().create()
    private class Route(val needsUser: Boolean, val handler: (Request) -> Any?)
    private val routes = HashMap<String, Route>()
    private val users = ConcurrentHashMap<String, User>()
    private val nextUserId = AtomicLong(10001)
    private val lock = Object()
    private var answered = 0L
    private lateinit var http: HttpServer

    val requests = CopyOnWriteArrayList<RecordedRequest>()
    lateinit var baseUrl: String
        private set
    /** http://127.0.0.1:<port>: the server's own address, for links outside /api/v2/ ("{host}" in the data). */
    lateinit var host: String
        private set

    fun get(path: String, needsUser: Boolean = false, handler: (Request) -> Any?) = add("GET", API_PREFIX + path, needsUser, handler)
    fun post(path: String, needsUser: Boolean = false, handler: (Request) -> Any?) = add("POST", API_PREFIX + path, needsUser, handler)
    fun any(path: String, needsUser: Boolean = false, handler: (Request) -> Any?) = add("*", API_PREFIX + path, needsUser, handler)
    /** A path outside /api/v2/ (starting with "/"), any method. */
    fun page(path: String, needsUser: Boolean = false, handler: (Request) -> Any?) = add("*", path, needsUser, handler)

    private fun add(method: String, path: String, needsUser: Boolean, handler: (Request) -> Any?) {
        val key = "$method $path"
        check(!routes.containsKey(key)) { "stub server: route $key registered twice" }
        routes[key] = Route(needsUser, handler)
    }

    // users
    fun user(token: String): User? = if (token.isEmpty()) null else users[token]

    fun createUser(nickname: String = "小丁", fields: Map<String, Any?> = emptyMap()): User {
        val id = nextUserId.getAndIncrement()
        val token = "tk%d%08x".format(id, (Math.random() * Int.MAX_VALUE).toLong())
        val now = System.currentTimeMillis() / 1000
        val info = JsonObject().apply {
            addProperty("id", id)
            addProperty("user_id", id)
            addProperty("username", "u$id")
            addProperty("nickname", nickname)
            addProperty("mobile", "")
            addProperty("avatar", "")
            addProperty("score", 0)
            addProperty("token", token)
            addProperty("createtime", now)
            addProperty("expiretime", now + 30 * 86400)
            addProperty("expires_in", 30 * 86400)
            addProperty("new_people_status", true)
            addProperty("tb_bind_status", 0)
            fields.forEach { (k, v) -> add(k, gson.toJsonTree(v)) }
        }
        return User(id, token, info).also { users[token] = it }
    }

    /** Creates a logged-in user and returns its token. */
    fun login(nickname: String = "小丁", fields: Map<String, Any?> = emptyMap()): String = createUser(nickname, fields).token

    fun logout(token: String) {
        users.remove(token)
    }

    fun lastRequest(path: String): RecordedRequest? = requests.lastOrNull { it.path == path || it.path == API_PREFIX + path }

    /** Waits up to [millis] for the next answer; true if one came. */
    fun awaitAnswer(millis: Long): Boolean = synchronized(lock) {
        val before = answered
        if (millis > 0) lock.wait(millis)
        answered != before
    }

    fun stop() = http.stop(0)

    private fun listen(port: Int) {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { ex -> try { answer(ex) } finally { ex.close() } }
        // one daemon thread: requests are answered one at a time, so state needs no more locking
        http.executor = Executors.newSingleThreadExecutor { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        http.start()
        host = "http://127.0.0.1:${http.address.port}"
        baseUrl = host + API_PREFIX
    }

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = LinkedHashMap<String, String>()
        ex.requestURI.rawQuery?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            query[k] = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val record = RecordedRequest(ex.requestMethod, path, query, body, headers)
        requests.add(record)

        val route = routes["${ex.requestMethod} $path"] ?: routes["* $path"]
        var status = 200
        var reply: Any?
        try {
            if (route == null) throw ApiError("no such path: ${ex.requestMethod} $path", status = 404)
            val req = Request(this, ex.requestMethod, path, query, body, headers)
            if (route.needsUser && req.userOrNull == null) throw Unauthorized()
            val data = route.handler(req)
            reply = data as? Raw ?: (data as? Ok)?.let { envelope(1, it.msg, it.data) } ?: envelope(1, "", data)
        } catch (e: ApiError) {
            status = e.status
            reply = envelope(e.code, e.msg, null)
        } catch (e: Unauthorized) {
            status = 401
            reply = envelope(401, "登录过期", null)
        } catch (e: Exception) {
            e.printStackTrace()
            status = 500
            reply = envelope(0, e.toString(), null)
        }
        val bytes: ByteArray
        if (reply is Raw) {
            status = reply.status
            bytes = reply.bytes
            ex.responseHeaders.add("Content-Type", reply.contentType)
        } else {
            bytes = (reply as String).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        }
        if (status == 404) System.err.println("stub server: no route for ${ex.requestMethod} $path")
        record.status = status
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        ex.responseBody.close()
        synchronized(lock) {
            answered++
            lock.notifyAll()
        }
    }

    private fun envelope(code: Int, msg: String, data: Any?): String {
        val o = JsonObject()
        o.addProperty("code", code)
        o.addProperty("msg", msg)
        o.addProperty("time", (System.currentTimeMillis() / 1000).toString())
        o.add("data", if (data == null) JsonNull.INSTANCE else gson.toJsonTree(data))
        return envelopeGson.toJson(o)
    }
}
