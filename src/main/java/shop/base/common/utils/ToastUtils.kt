package shop.base.common.utils

typealias ToastUtils = common.util.ToastUtils
