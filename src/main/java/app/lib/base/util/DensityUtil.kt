package app.lib.base.util

typealias DensityUtil = common.util.DensityUtil
