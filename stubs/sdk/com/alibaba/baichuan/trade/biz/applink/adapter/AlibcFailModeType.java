// Stand-in for Alibaba Baichuan trade SDK's AlibcFailModeType (not served here).
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpDOWNLOAD
}
