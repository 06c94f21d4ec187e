// Stand-in for Alibaba Baichuan trade SDK's OpenType (not served here).
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
