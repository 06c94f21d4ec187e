package tools.util

typealias DensityUtil = common.util.DensityUtil
