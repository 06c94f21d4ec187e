package app.base.tools.util

typealias ActivityTracker = app.base.common.util.ActivityTracker
