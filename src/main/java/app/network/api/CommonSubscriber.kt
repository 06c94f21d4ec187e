/*
 * Gives network subscribers shared error handling: onError logs the throwable and shows a toast
 * chosen by its type and the build type, while onSubscribe and onComplete do nothing, so
 * subclasses implement only onNext.
 */
package app.network.api

import android.util.AndroidRuntimeException
import android.util.Log
import com.cy.cy_tools.network.NetResponse
import com.cy.cy_tools.network.rxJava.MySubscriber
import com.dalnolix.BuildConfig
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 通用处理逻辑
 */
abstract class CommonSubscriber<T> : MySubscriber<T>() {

    override fun onSubscribe(disposable: Disposable) {

    }

    abstract override fun onNext(t: NetResponse<T>)

    override fun onError(t: Throwable) {
        t.printStackTrace()
        Log.v("MySubscriber", "onError = $t")
        if (t is UnknownHostException) {
            ToastUtils.showLong("网络已断开，请打开WiFi或数据流量重试")
        } else if(t is SocketTimeoutException) {
            ToastUtils.showLong("网络不太稳定，稍后再试试")
        } else if (BuildConfig.BUILD_TYPE == "release") {
            Log.v("SytalinSubscriber", t.message ?: "")
            if (t is AndroidRuntimeException) {
                ToastUtils.showShort(t.message)
            } else {
                ToastUtils.showLong("嗷~小丁迷路啦\n稍后再试试吧！")
            }
        } else {
            ToastUtils.showShort(t.message)
        }
    }

    override fun onComplete() {

    }
}
