package app.util

typealias ToastHelper = common.util.ToastUtils
