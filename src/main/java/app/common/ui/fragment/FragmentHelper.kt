package app.common.ui.fragment

typealias FragmentHelper = common.util.FragmentHelper
