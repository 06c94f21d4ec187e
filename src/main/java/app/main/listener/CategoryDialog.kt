/*
 * Shows a full-screen, transparent, undimmed dialog of categories and reports the chosen position
 * back. The constructor only stores its arguments, and onCreate does all the work. It configures
 * the window, inflates the layout and sizes a top placeholder from topPadding. It wires dismissal
 * to the container and close button, then binds the list through a SubCateHeaderViewHolder,
 * passing the entry at selectedIndex as the current one. A pick is turned back into an index with
 * indexOf before callBack runs, and FullScreenShowListener reapplies match-parent sizing once the
 * dialog is shown.
 */
package app.main.listener

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.cy.cy_tools.ui.activity.CYBaseActivity
import com.cy.cy_tools.ui.dialog.CYDialog
import com.dalnolix.R
import com.dalnolix.business.main.fragment.discount.model.CateGoryItem
import com.dalnolix.business.main.fragment.discount.page.adapter.NormalDiscountProductAdapter
import com.blankj.utilcode.util.SizeUtils

public class CategoryDialog : CYDialog {
    val activity: CYBaseActivity
    val cateList: List<CateGoryItem>
    /**
     * Must be a valid index into cateList: onCreate reads cateList[selectedIndex], which throws
     * IndexOutOfBoundsException for an empty list or an out-of-range value.
     */
    val selectedIndex: Int
    /**
     * Receives the position in cateList of the tapped item, not the item itself.
     */
    val callBack: Function1<Int, Unit>
    /**
     * Extra pixels added to the top placeholder's height, on top of its fixed dp part.
     */
    val topPadding: Int
    private lateinit var containerView: View
    private lateinit var placeholderTop: View
    private lateinit var closeButton: View
    private lateinit var subCateHeaderViewHolder: NormalDiscountProductAdapter.SubCateHeaderViewHolder

    constructor(activity: CYBaseActivity, cateList: List<CateGoryItem>, selectedIndex: Int, callBack: Function1<Int, Unit>, topPadding: Int) : super(activity, R.style.CategoryDialog) {
        this.activity = activity
        this.cateList = cateList
        this.selectedIndex = selectedIndex
        this.callBack = callBack
        this.topPadding = topPadding
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val transparent: Int = ContextCompat.getColor(activity, android.R.color.transparent)
        // getWindow() may be null, in which case this whole block is skipped and the default
        // window style stays.
        getWindow()?.apply {
            setBackgroundDrawable(ColorDrawable(transparent))
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setStatusBarColor(transparent)
            decorView.setPadding(0, 0, 0, 0)
            decorView.setBackgroundColor(transparent)
            val attr: WindowManager.LayoutParams = attributes
            attr.gravity = Gravity.CENTER
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            // A zero dim amount and a transparent background leave only the dialog's own views
            // visible over the screen behind it.
            setDimAmount(0f)
        }
        setContentView(R.layout.dialog_main_flow_cate)
        containerView = findViewById<View>(R.id.dialog_main_flow_cate_container)!!
        placeholderTop = findViewById<View>(R.id.component_cate_placeholder_top)!!
        closeButton = findViewById<View>(R.id.component_cate_container_close_button)!!
        // Each lookup uses !!, so a layout without one of these ids throws NullPointerException
        // here.
        subCateHeaderViewHolder = NormalDiscountProductAdapter.SubCateHeaderViewHolder(findViewById<View>(R.id.component_cate_container_cate)!!)
        // set placeholder height based on topPadding
        val lp: ViewGroup.LayoutParams = placeholderTop.getLayoutParams()
        // The height is the three dp2px results plus topPadding; only topPadding varies between
        // dialogs.
        lp.height = SizeUtils.dp2px(48f) + (SizeUtils.dp2px(48f) + topPadding) + SizeUtils.dp2px(36f)
        // Writing the params back makes the new height take effect. On a density-2 screen the
        // height is 96 + (96 + topPadding) + 72 = 264 + topPadding px.
        placeholderTop.setLayoutParams(lp)
        // click dismiss
        containerView.setOnClickListener(DismissClickListener(this))
        // Each view gets its own DismissClickListener, and both simply dismiss the dialog.
        closeButton.setOnClickListener(DismissClickListener(this))
        // bind category
        subCateHeaderViewHolder.bindCategories(activity, cateList, cateList[selectedIndex], { item: CateGoryItem ->
            val index: Int = cateList.indexOf(item)
            // indexOf matches with equals and returns the first match, so duplicates report the
            // earlier position. An item not in the list gives -1 and callBack is skipped.
            if (index >= 0) {
                callBack.invoke(index)
            }
            // The dialog closes whether or not callBack ran.
            dismiss()
        })
        // dialog config
        setOnShowListener(FullScreenShowListener(this))
    }
}
