/*
 * Full-screen reminder dialog with a transparent background, shown for a product item, offering a
 * collect action, a direct action and a close button. The two actions are callbacks passed in by
 * the caller and kept as public properties, so the per-button listener classes can call them
 * before dismissing. onCreate first makes the window transparent and full size, then inflates the
 * layout, looks up the four views, attaches the listeners and fills the text from the item.
 */
package app.search.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.page.viewholder.BaseProductViewHolder

class PurchaseRemindDialog(private val activity: CYBaseActivity, private val placeItem: BaseProductViewHolder.PddPlaceItem,
                           val collectCallBack:()->Unit,val directCallBack:()->Unit) : CYDialog(activity){
    /**
     * These are filled only in onCreate, so reading them before the dialog is created throws.
     */
    private lateinit var mContent:TextView
    private lateinit var mPositiveButton:TextView
    private lateinit var mNegativeButton:TextView
    private lateinit var mCloseButton:ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One transparent colour is reused for the window background, status bar and decor view,
        // so no default dialog frame shows around the layout.
        val transparentColor = ContextCompat.getColor(activity,android.R.color.transparent)
        val dialogWindow = this.window
        if (dialogWindow !=null){
            dialogWindow.setBackgroundDrawable(ColorDrawable(transparentColor))
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the statusBarColor assignment that
            // follows to take effect.
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialogWindow.statusBarColor = transparentColor
            dialogWindow.decorView.setPadding(0,0,0,0)
            dialogWindow.decorView.setBackgroundColor(transparentColor)
            //获得窗口属性
            val lp = dialogWindow.attributes
            //设置窗口高度为充满全屏
            lp.gravity= Gravity.CENTER
            lp.height= ViewGroup.LayoutParams.MATCH_PARENT
            //设置窗口宽度为充满全屏
            lp.width= ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The layout must be set before the lookups below; otherwise they find nothing and the
        // non-null fields cannot be filled.
        setContentView(R.layout.dialog_pdd_purchase_remind)
        mContent = findViewById(R.id.dialog_pdd_purchase_remind_content)
        mPositiveButton = findViewById(R.id.dialog_pdd_purchase_remind_positive_button)
        mNegativeButton = findViewById(R.id.dialog_pdd_purchase_remind_negative_button)
        mCloseButton = findViewById(R.id.dialog_pdd_purchase_remind_close_button)
        // Positive runs collectCallBack, negative runs directCallBack, close runs neither, and
        // each of them dismisses the dialog.
        mPositiveButton.setOnClickListener(PurchaseCollectClickListener(this@PurchaseRemindDialog))
        mNegativeButton.setOnClickListener(PurchaseDirectClickListener(this@PurchaseRemindDialog))
        mCloseButton.setOnClickListener(PurchaseCloseClickListener(this@PurchaseRemindDialog))
        // intro is parsed as HTML, so any markup in it shows as styling, while short_intro labels
        // the positive button as plain text.
        mContent.text = Html.fromHtml(placeItem.intro)
        mPositiveButton.text = placeItem.short_intro
    }

}
