package app.base.ui.helper

typealias FragmentHelper = common.util.FragmentHelper
