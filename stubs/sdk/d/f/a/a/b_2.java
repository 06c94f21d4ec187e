// Stand-in: the minified name under which the app subclasses Huawei AGConnect's LazyInputStream.
package d.f.a.a;

import android.content.Context;

import com.huawei.agconnect.config.LazyInputStream;

public abstract class b_2 extends LazyInputStream {
    public b_2(Context context) {
        super(context);
    }
}
