package app.common.utils.storage

typealias SpUtil = app.util.SpUtil
