package common.utils.android.helper

typealias ScreenUtil = com.blankj.utilcode.util.ScreenUtils
