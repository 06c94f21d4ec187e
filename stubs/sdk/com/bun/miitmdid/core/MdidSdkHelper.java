// Stand-in for the MSA OAID SDK's MdidSdkHelper (not served by any registry here).
// There is no MSA identifier service on this host, so InitSdk answers as the SDK does on a device
// it does not support: the error code, and no identifiers.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
