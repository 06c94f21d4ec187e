package common.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.FragmentUtils

/**
 * Fragment transactions of the screens, handed on to utilcode's FragmentUtils.
 */
object FragmentHelper {

    fun addFragment(fm: FragmentManager, fragment: Fragment, containerId: Int) =
        FragmentUtils.add(fm, fragment, containerId)

    /** Adds the fragment to the container, or shows it when it is added already. */
    fun showFragment(fm: FragmentManager, fragment: Fragment, containerId: Int) =
        if (fragment.isAdded) FragmentUtils.show(fragment) else FragmentUtils.add(fm, fragment, containerId)

    fun replace(fm: FragmentManager, fragment: Fragment, containerId: Int) =
        FragmentUtils.replace(fm, fragment, containerId)

    fun removeFragment(fragment: Fragment) = FragmentUtils.remove(fragment)

    fun removeAllFragments(fm: FragmentManager) = FragmentUtils.removeAll(fm)
}
