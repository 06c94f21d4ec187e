package common.utils.android.helper

typealias FragmentHelper = common.util.FragmentHelper
