package app.base.tools.util

typealias ToastUtils = common.util.ToastUtils
