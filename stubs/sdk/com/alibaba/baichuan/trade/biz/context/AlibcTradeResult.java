// Stand-in for Alibaba Baichuan trade SDK's AlibcTradeResult (not served here); the app only logs it.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
