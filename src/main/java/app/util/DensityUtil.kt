package app.util

typealias DensityUtil = com.blankj.utilcode.util.SizeUtils
