package base.util

typealias DensityUtil = com.blankj.utilcode.util.SizeUtils
