package com.common.ui.util

typealias StatusBarUtil = com.dalnolix.utils.StatusBarUtil
