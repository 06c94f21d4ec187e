package app.base.util.display

typealias DensityUtil = com.blankj.utilcode.util.SizeUtils
