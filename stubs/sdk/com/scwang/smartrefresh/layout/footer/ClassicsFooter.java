// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: the 1.x name of the served 2.x footer
// (io.github.scwang90:refresh-footer-classics).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter {

    public ClassicsFooter(Context context) {
        super(context);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
