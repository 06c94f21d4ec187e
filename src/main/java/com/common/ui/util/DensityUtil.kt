package com.common.ui.util

typealias DensityUtil = common.util.DensityUtil
