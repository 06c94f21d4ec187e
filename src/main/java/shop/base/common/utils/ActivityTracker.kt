package shop.base.common.utils

typealias ActivityTracker = app.base.common.util.ActivityTracker
