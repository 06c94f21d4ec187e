package shared.utils.android.tools

typealias FragmentHelper = common.util.FragmentHelper
