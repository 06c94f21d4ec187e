package com.cy.cy_tools.network.rxJava

import android.util.Log
import com.cy.cy_tools.network.NetResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 网络请求的回调
 * Subclass it directly with a concrete type argument (object : MySubscriber<Foo>()): BaseApiManager
 * reads that argument to parse the answer into NetResponse<Foo>.
 */
abstract class MySubscriber<T> : Observer<NetResponse<T>> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    abstract override fun onNext(t: NetResponse<T>)

    override fun onError(e: Throwable) {
        Log.v("MySubscriber", "onError = $e")
    }

    override fun onComplete() {
    }
}
