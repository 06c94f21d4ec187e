/*
 * Obtains the device OAID through the MSA identifier SDK and keeps it in SharedPreferences under
 * the key "OAID". Constructing an instance calls InitSdk with that instance as listener, and the
 * companion does this once when it is first used. A recognised init error code writes the name of
 * that code under "OAID" instead. Otherwise the SDK may later call OnSupport, which stores the
 * real OAID and also sets it as the ApiManager device number. storedOaid returns an empty string
 * until one of these writes happens.
 */
package app.jump

import android.content.Context
import android.util.Log
import app.network.api.ApiManager
import com.bun.miitmdid.core.ErrorCode
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.dalnolix.application.DApplication
import com.blankj.utilcode.util.SPUtils

class OaidHelper(context: Context) : IIdentifierListener {

    init {
        initialize(context)
    }

    fun initialize(context: Context) {
        // 开始时间
        val beginTime = System.currentTimeMillis()
        // 移动安全联盟的初始化操作
        val errCode = initSdk(context)
        // 结束时间
        val endTime = System.currentTimeMillis()
        // On an SDK init error, the error name is stored in place of the OAID
        if (errCode == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
            SPUtils.getInstance().put("OAID", "INIT_ERROR_DEVICE_NOSUPPORT")
        } else if (errCode == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
            SPUtils.getInstance().put("OAID", "INIT_ERROR_LOAD_CONFIGFILE")
        } else if (errCode == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            SPUtils.getInstance().put("OAID", "INIT_ERROR_MANUFACTURER_NOSUPPORT")
        } else if (errCode == ErrorCode.INIT_ERROR_RESULT_DELAY) {
            SPUtils.getInstance().put("OAID", "INIT_ERROR_RESULT_DELAY")
        } else if (errCode == ErrorCode.INIT_HELPER_CALL_ERROR) {
            SPUtils.getInstance().put("OAID", "INIT_HELPER_CALL_ERROR")
        }
        Log.d(OaidHelper::class.java.simpleName, "return value: $errCode")
    }

    fun initSdk(context: Context): Int {
        // Registers this object as the listener, so identifier results arrive through OnSupport.
        return MdidSdkHelper.InitSdk(context, true, this)
    }

    override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier?) {
        // With no supplier nothing is written, so any earlier OAID or error name stays in place.
        if (idSupplier == null) return
        // idSupplier内容包括：获取 OAID，VAID，AAID 等。
        val oaid = idSupplier.getOAID()
        val vaid = idSupplier.getVAID()
        val aaid = idSupplier.getAAID()

        Log.d(OaidHelper::class.java.simpleName, "oaid = $oaid, vaid = $vaid, aaid = $aaid")
        SPUtils.getInstance().put("OAID", oaid)
        ApiManager.getInstance().deviceNumber = oaid
    }

    companion object {
        /**
         * Created eagerly as soon as the companion is first touched, so init() only needs to
         * reference it.
         */
        val instance =
            OaidHelper(DApplication.instance.applicationContext)

        val storedOaid: String
            get() {
                return SPUtils.getInstance().getString("OAID", "")
            }

        // The names the application calls: init touches instance (which starts the SDK init),
        // getOaid reads the stored value.
        fun init() = instance

        fun getOaid(): String = storedOaid
    }
}
