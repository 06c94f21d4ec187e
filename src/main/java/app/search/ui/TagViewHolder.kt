/*
 * Builds the tag views used for search words. create makes a TextView styled as a bordered,
 * single-line tag with small text and density-scaled spacing, then wraps it in a holder that
 * exposes it as itemView.
 */
package app.search.ui

import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import com.dalnolix.R

import common.util.DensityUtil

class TagViewHolder(val itemView: TextView) {
    companion object {
        fun create(activity: Activity):TagViewHolder{
            val hotTagView = TextView(activity)
            // Margins and padding go through dpToPx so the spacing scales with screen density: 4dp
            // on every side outside the tag, and 8dp left and right with 4dp top and bottom inside
            // it.
            val smallMargin = DensityUtil.dpToPx(4f)
            hotTagView.setSingleLine()
            hotTagView.maxLines = 1
            // A long word is cut in the middle with an ellipsis, so both of its ends stay visible.
            hotTagView.ellipsize = TextUtils.TruncateAt.MIDDLE
            hotTagView.layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.setMargins(smallMargin, smallMargin, smallMargin, smallMargin)
            }
            val horizontalPadding = DensityUtil.dpToPx(8f)
            val verticalPadding = DensityUtil.dpToPx(4f)
            hotTagView.setBackgroundResource(R.drawable.shape_border_search_word)
            // Text size is given in dp, not sp, so it does not follow the user's font scale.
            hotTagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            hotTagView.setPadding(horizontalPadding, verticalPadding,
                    horizontalPadding, verticalPadding)
            return TagViewHolder(hotTagView)
        }
    }
}
