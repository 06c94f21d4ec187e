package app.utils

typealias ScreenUtil = com.blankj.utilcode.util.ScreenUtils
