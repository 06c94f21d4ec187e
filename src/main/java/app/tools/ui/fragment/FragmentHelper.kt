package app.tools.ui.fragment

typealias FragmentHelper = common.util.FragmentHelper
