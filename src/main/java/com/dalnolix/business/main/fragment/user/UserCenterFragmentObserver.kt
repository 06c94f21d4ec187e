package com.dalnolix.business.main.fragment.user

import androidx.lifecycle.LifecycleEventObserver

/**
 * The user centre's lifecycle observer (UserCenterFragment.getLifecycleEventObserver): it rebinds
 * the page on every resume, and the login and message listeners it hands out reach the fragment
 * through it.
 */
abstract class UserCenterFragmentObserver(val fragment: UserCenterFragment) : LifecycleEventObserver
