package app.base.tools.util

typealias DensityUtil = common.util.DensityUtil
