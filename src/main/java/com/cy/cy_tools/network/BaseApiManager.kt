/*
 * Builds OkHttp requests from baseUrl plus a path, adds default and subclass-supplied headers and
 * query parameters, and wraps the asynchronous call in an RxJava Observable of NetResponse. Each
 * response goes through handleHttpData, which parses the JSON with Gson into NetResponse<T> and
 * emits a value only when HTTP status is 200 and the business code is 1. The element type comes
 * from getType. Subclasses must implement createPostData to encode non-GET bodies. downloadFile
 * streams a URL into the app's external download directory and reports percent progress at most
 * once per 800 ms on the main thread.
 */
package com.cy.cy_tools.network

import android.annotation.SuppressLint
import android.util.AndroidRuntimeException
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.cy.cy_tools.util.BigDecimalUtils
import com.cy.cy_tools.util.LargeLogUtils
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.PathUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * <pre>
 *     desc   : Rest API 管理封装
 * </pre>
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseApiManager<BodyType>(var baseUrl: String) {

    /**
     * Called with the raw HTTP status for every non-200 response, before the body is handled,
     * including 401.
     */
    var httpBusinessErrorListener: HttpBusinessErrorListener? = null

    /**
     * 追加到header的参数
     */
    open fun putAdditionHeader(): MutableMap<String, String>? {
        // getRequest puts these entries after its defaults, so a key returned here replaces a
        // default header of the same name; null adds nothing.
        return null
    }

    /**
     * 追加到query的参数
     */
    open fun putAdditionQueryParam(): MutableMap<String, String>? {
        // Each entry is appended with addQueryParameter, so parameters already present in the URL
        // are kept, not replaced.
        return null
    }

    /**
     * Shared by sendRequestInner and downloadFile; reassigning it affects only calls created
     * afterwards.
     */
    var client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain ->
            val request = chain.request()
            request.url()
            request.method()
            request.headers()
            return@Interceptor chain.proceed(request)
        })
        .build()

    /**
     * 返回HTTP协议的数据具体如何处理
     * [type] 实际数据类型，为空时从subscriber的泛型参数获取
     */
    open fun <T> handleHttpData(
        statusCode: Int,
        emitter: ObservableEmitter<NetResponse<T>>,
        body: ResponseBody?,
        type: Type?, subscriber: MySubscriber<T>,
        urlPathString: String
    ) {
        if (statusCode != 200) {
            httpBusinessErrorListener?.onError(statusCode)
        }

        // A 401 closes the body unread and ends the stream with an error.
        if (statusCode == 401) {
            body?.close()
            emitter.onError(AndroidRuntimeException("登录过期"))
        } else if (body != null) {
            // string() reads the whole body into memory and closes it; with a non-401 status and a
            // null body nothing is emitted, so the stream never terminates.
            val json = body.string()
            val executeType = getType(type, subscriber)
            var netResponse: NetResponse<T>
            try {
                // On a parse failure the error message carries the Gson message and the encoded
                // path, and the method returns before reading code.
                netResponse = ParseJsonUtils.gson.fromJson<Any>(json, executeType) as NetResponse<T>
            } catch (throwable: Throwable) {
                emitter.onError(AndroidRuntimeException("服务器返回数据与预期不一致, 错误数据：" + throwable.message + " - " + urlPathString))
                return
            }

            val code = netResponse.code
            // Both checks must pass: status 200 with code 0 emits an error with msg; status 500
            // emits a plain Exception while any other status emits AndroidRuntimeException.
            if (code != null && code == 1 && statusCode == 200) {
                emitter.onNext(netResponse)
            } else {
                if (statusCode == 500) {
                    emitter.onError(Exception(netResponse.msg))
                } else {
                    emitter.onError(AndroidRuntimeException(netResponse.msg))
                }
            }
        }
    }

    fun downloadFile(urlString: String, fileName: String, observer: Observer<String>) {
        // Time of the last progress value let through; set at start, so the first value can pass
        // only after 800 ms.
        var now = System.currentTimeMillis()

        Observable.create(ObservableOnSubscribe<Float> {
            try {
                val call = client.newCall(Request.Builder().url(urlString).build())
                // execute blocks, which is why the chain below subscribes on the io scheduler.
                val response = call.execute()

                // If the response has no body, writeResponseFile returns without calling either
                // callback, so the stream neither completes nor errors.
                writeResponseFile(fileName, response, { path ->
                    it.onComplete()
                }, { percent ->
                    it.onNext(percent)
                })
            } catch (t: Throwable) {
                it.onError(t)
            }
        })
            .map {
                // Converts the 0–1 fraction to a percentage, e.g. 0.25 becomes BigDecimal(25.0),
                // before formatting.
                BigDecimalUtils.bigDecimalToString(BigDecimal(100 * it.toDouble()))
            }
            .distinct()
            .filter {
                // 每800ms回调一次进度
                val current = System.currentTimeMillis()
                // E.g. a value at 500 ms is dropped, one at 900 ms passes and resets now; values
                // within 800 ms before completion are dropped, so 100 may never reach the
                // observer.
                if (current - now > 800) {
                    now = System.currentTimeMillis()
                    true
                } else {
                    false
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    private fun writeResponseFile(
        fileName: String,
        response: Response,
        onComplete: (path: String) -> Unit,
        onProgress: (percent: Float) -> Unit
    ) {
        val body = response.body() ?: return

        // E.g. 10240 of 40960 bytes read gives 0.25; OkHttp reports -1 when the length is unknown,
        // which makes the fraction negative.
        val contentLength = body.contentLength()
        val path = PathUtils.getExternalAppDownloadPath() + "/" + fileName
        val inputStream = body.byteStream()
        // Opening the stream overwrites an existing file of the same name.
        val fos = FileOutputStream(File(path))
        val byte = ByteArray(1024 * 10)

        var totalReadSize = 0
        try {
            while (true) {
                val read = inputStream.read(byte)
                if (read == -1) {
                    break
                }

                totalReadSize += read

                fos.write(byte, 0, read)

                onProgress.invoke(1f * totalReadSize / contentLength)
            }
        } finally {
            // Streams are closed even when read or write throws; the exception then reaches
            // downloadFile's catch and becomes onError.
            inputStream.close()
            fos.close()
        }
        onComplete.invoke(path)
    }

    fun <T> sendHttpRequest(
        @RequestMethod method: String,
        urlPath: String,
        subscriber: MySubscriber<T>,
        body: BodyType? = null,
        type: Type? = null,
    ): Observable<NetResponse<T>> {
        val realUrl = baseUrl + urlPath
        return sendRequestInner(method, realUrl, subscriber, body, type, false)
    }

    @SuppressLint("CheckResult")
    fun <T> sendRequestInner(
        @RequestMethod method: String,
        url: String,
        subscriber: MySubscriber<T>,
        body: BodyType?,
        type: Type? = null,
        autoHandleHttpStatusCode: Boolean = false
    ): Observable<NetResponse<T>> {
        // HttpUrl.parse returns null for a malformed URL, which makes the elvis below throw
        // synchronously to the caller before any Observable exists.
        val httpBuilder = HttpUrl.parse(url)?.newBuilder()
        putAdditionQueryParam()?.apply {
            forEach {
                httpBuilder?.addQueryParameter(it.key, it.value)
            }
        }
        val realHttpUrl = httpBuilder?.build()
            ?: throw RuntimeException("")

        val request = getRequest(realHttpUrl, body, method)
        val urlPathString = realHttpUrl.encodedPath()
        val startRequestTime = System.currentTimeMillis()

        // Observable.create is cold: every subscription enqueues its own call with the same
        // prebuilt request.
        val observable: Observable<NetResponse<T>> = Observable.create<NetResponse<T>> {
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // OkHttp runs these callbacks on its dispatcher thread; observeOn moves
                    // delivery to the main thread.
                    it.onError(e)
                }

                override fun onResponse(
                    call: Call,
                    response: Response
                ) {
                    val nowTime = System.currentTimeMillis()
                    // Measured from when the request was built in sendRequestInner, not from
                    // subscription.
                    val dTime = nowTime - startRequestTime
                    LargeLogUtils.largeLog("OkHttpConfig","request time = ${dTime}毫秒，" + " urlPath = ${urlPathString}")
                    val statusCode = response.code()
                    val data: ResponseBody? = response.body()
                    handleHttpData(statusCode, it, data, type, subscriber, urlPathString)
                }
            })
        }
        // sendHttpRequest always passes false, so the subscriber is attached here immediately and
        // the returned Observable is a separate source that starts another call if subscribed.
        if (!autoHandleHttpStatusCode) {
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber)
        }
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    private fun getRequest(
        httpUrl: HttpUrl,
        body: BodyType?,
        method: String
    ): Request {
        val headerMap = mutableMapOf<String, String>()
        // Defaults set first so putAdditionHeader can override them.
        headerMap["Content-Type"] = "application/json"
        headerMap["android-version"] = DeviceUtils.getSDKVersionName()
        headerMap["deviceModel"] = DeviceUtils.getManufacturer() + "_" + DeviceUtils.getModel()
        headerMap.putAll(putAdditionHeader() ?: mutableMapOf())

        var httpBody: RequestBody? = null
        if (RequestMethod.GET == method) {
            // okHttp的GET请求要求不能带上body，否则报Request must not have a body这个错
            httpBody = null
        } else if (body != null) {
            val urlPath = httpUrl.encodedPath()
            val content = createPostData(urlPath, body)
            httpBody = content
        } else {
            // OkHttp rejects a null body for POST and PUT, so a missing body becomes an empty JSON
            // body.
            httpBody = RequestBody.create(MediaType.parse("application/json"), "")
        }
        val request = Request.Builder()
            .url(httpUrl)
            .headers(Headers.of(headerMap))
            .method(method, httpBody)
            .build()
        return request
    }

    abstract fun createPostData(urlPath: String, body: BodyType): RequestBody

    private fun encode(string: String): String {
        try {
            // Produces the lowercase hex MD5 of the UTF-8 bytes, two characters per byte, or ""
            // when MD5 is unavailable.
            val digest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(string.toByteArray())

            val buffer = StringBuffer()

            for (b in bytes) {
                var h = Integer.toHexString(b.toInt() and 0xff)
                // Pads single-digit values, e.g. byte 0x0a gives "a" and becomes "0a".
                if (h.length < 2) {
                    h = "0" + h
                }
                buffer.append(h)
            }

            return buffer.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
    }


    fun <T> getType(type: Type?, subscriber: MySubscriber<T>): Type {
        // Without an explicit type, the subscriber's class must directly extend a parameterized
        // MySubscriber, e.g. object : MySubscriber<User>() gives User; otherwise the cast throws
        // ClassCastException.
        val entityClass: Type = type ?: (subscriber::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // Wraps the entity, e.g. User becomes NetResponse<User>, so Gson builds the full envelope.
        val executeType: Type = TypeToken.getParameterized(NetResponse::class.java, entityClass).type
        return executeType
    }

    interface HttpBusinessErrorListener {
        fun onError(statusCode: Int)
    }

    /**
     * Marks String parameters that carry an HTTP method name; the compiler does not restrict the
     * values passed.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RequestMethod {
        companion object {
            var POST = "POST"
            var GET = "GET"
            var PUT = "PUT"
            var DELETE = "DELETE"
        }
    }
}
