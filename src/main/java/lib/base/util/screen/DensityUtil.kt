package lib.base.util.screen

typealias DensityUtil = com.blankj.utilcode.util.SizeUtils
