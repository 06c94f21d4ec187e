package shared.utils.android.tools

typealias SpUtil = app.util.SpUtil
