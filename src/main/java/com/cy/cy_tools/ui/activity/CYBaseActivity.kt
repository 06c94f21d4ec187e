/*
 * Base activity that shows queued dialogs one at a time, manages a single loading dialog, logs
 * lifecycle calls and reapplies default resource configuration. addDialogQueue stores a dialog
 * factory and calls handleShowDialog. Under dialogQueueLock, that method polls one factory, marks
 * a dialog as showing and registers an onDismiss callback that clears the mark and calls
 * handleShowDialog again, so the queue drains in order. While a dialog is still showing, it
 * retries every 200 ms on the main dispatcher.
 */
package com.cy.cy_tools.ui.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.cy.cy_tools.ui.dialog.ScheduleDialogInterface
import com.cy.cy_tools.ui.dialog.SimpleLoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue

open class CYBaseActivity: AppCompatActivity() {

    lateinit var thisActivity: CYBaseActivity

    @JvmName("thisActivityOf")
    fun getThisActivity(): CYBaseActivity = thisActivity

    lateinit var mLoadingDialog: SimpleLoadingDialog

    /**
     * Holds factories, not dialogs, so each dialog is created only when its turn comes, in FIFO
     * order.
     */
    var dialogCallBackList = LinkedBlockingQueue<(() -> CYDialog)>()

    /**
     * Set before the next factory is invoked and cleared only by that dialog's onDismiss callback.
     */
    private var hasDialogShowing = false

    /** A dialog of the queue is showing, or waits for its turn (the clipboard match waits too). */
    val isDialogQueueBusy: Boolean get() = hasDialogShowing || dialogCallBackList.isNotEmpty()

    /**
     * The empty array serves only as the monitor object for the synchronized block.
     */
    var dialogQueueLock = byteArrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.v("CYBaseActivity", "onCreate, class = ${this@CYBaseActivity.javaClass.name}")
        super.onCreate(savedInstanceState)
        // showLoadingDialog and subclasses such as BaseTopBarActivity read thisActivity, so they
        // must run after this line.
        thisActivity = this
    }

    /**
     * Shows the next queued dialog; while another one is showing, retries after 200 ms
     */
    fun handleShowDialog() {
        try {
            synchronized(dialogQueueLock) {
                if (this@CYBaseActivity.dialogCallBackList.isNotEmpty()) {
                    Log.v("CYDialog", "handleShowDialog")
                    if (hasDialogShowing) {
                        // Each retry is a fresh coroutine that re-enters this method, so polling
                        // continues until the flag clears or the queue is empty.
                        GlobalScope.launch(Dispatchers.Main) {
                            delay(200)
                            handleShowDialog()
                        }
                        return
                    }
                    hasDialogShowing = true
                    // poll removes the head of the queue, and its factory runs while the lock is
                    // still held.
                    val newDialog = this@CYBaseActivity.dialogCallBackList.poll().invoke()
                    Log.v("CYDialog", "handleShowDialog, invoke = $newDialog")
                    newDialog.setDialogInterface(object : ScheduleDialogInterface {
                        override fun onDismiss() {
                            Log.v("CYDialog", "handleShowDialog, onDismiss")
                            hasDialogShowing = false
                            handleShowDialog()
                        }
                    })
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Add a new [CYDialog] to the list [dialogCallBackList],
     * and make sure that only one dialog will be showing on screen at one time
     * @param function creates the dialog: [() -> CYDialog]
     */
    open fun addDialogQueue(function: () -> CYDialog) {
        dialogCallBackList.add(function)
        handleShowDialog()
    }

    override fun onResume() {
        super.onResume()
        Log.v("CYBaseActivity", "onResume, class = ${this@CYBaseActivity.javaClass.name}")
    }

    override fun onPause() {
        super.onPause()
        Log.v("CYBaseActivity", "onPause, class = ${this@CYBaseActivity.javaClass.name}")
    }

    override fun onDestroy() {
        // Dismisses a showing loading dialog while the activity is still alive.
        hideLoadingDialog()
        super.onDestroy()
        Log.v("CYBaseActivity", "onDestroy, class = ${this@CYBaseActivity.javaClass.name}")
    }

    override fun finish() {
        super.finish()
        Log.v("CYBaseActivity", "finish, class = ${this@CYBaseActivity.javaClass.name}")
    }

    override fun getResources(): Resources {
        //强制页面以默认大小显示，不根据系统字体大小来适应
        val resources = super.getResources()
        // Runs on every getResources call, so the default configuration is reapplied each time
        // resources are read.
        val config = Configuration()
        config.setToDefaults()
        resources.updateConfiguration(config, resources.displayMetrics)
        return resources
    }

    fun showLoadingDialog(isDim: Boolean = false, cancelableStrategy: String = SimpleLoadingDialog.CancelableStrategy.AlwaysShow) {
        // At most one loading dialog is shown at a time; a repeat call while it shows is ignored,
        // and a dismissed one is replaced by a new instance.
        if (this::mLoadingDialog.isInitialized && mLoadingDialog.isShowing) return
        mLoadingDialog = SimpleLoadingDialog(thisActivity, isDim, cancelableStrategy)
        mLoadingDialog.show()
    }

    fun hideLoadingDialog() {
        // The isInitialized check keeps this method from throwing when no loading dialog was ever
        // shown.
        if (this::mLoadingDialog.isInitialized && mLoadingDialog.isShowing) {
            mLoadingDialog.dismiss()
        }
    }
}
