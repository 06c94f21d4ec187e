package base.util.common.prefs

typealias SharedPrefsHelper = app.util.SpUtil
