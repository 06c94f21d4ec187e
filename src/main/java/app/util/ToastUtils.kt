package app.util

typealias ToastUtils = common.util.ToastUtils
