package common.util

typealias ToastHelper = ToastUtils
