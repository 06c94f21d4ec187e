package app.base.common.util

typealias DensityUtil = com.blankj.utilcode.util.SizeUtils
