package tools.util

typealias ToastUtils = common.util.ToastUtils
