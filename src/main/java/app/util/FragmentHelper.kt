package app.util

typealias FragmentHelper = common.util.FragmentHelper
