/*
 * Subscriber that fills the user center's question area from the response. Each returned entry
 * gets its own holder, which shows the title and opens the entry's page on click. Nothing happens
 * when the fragment has no activity or when either data level is null.
 */
package app.user.listeners

import com.cy.cy_tools.network.NetResponse
import com.dalnolix.business.main.fragment.user.UserCenterFragment
import app.network.api.CommonSubscriber

/**
 *  加载疑问词条目
 *
 */
class QuestionCommendCallback(
    val fragment: UserCenterFragment
) : CommonSubscriber<UserCenterFragment.QuestionCommendList>() {

    override fun onNext(netResponse: NetResponse<UserCenterFragment.QuestionCommendList>) {
        fragment.thisActivity?.also { activity ->
            netResponse.data?.also {
                it.data?.also {
                    for (item in it) {
                        // The area is not cleared here, so each response appends its entries after
                        // any views already in questionContent.
                        val holder = UserCenterFragment.QuestionViewHolder.create(
                            activity,
                            fragment.questionContent
                        )
                        holder.questionName.text = item.title
                        holder.itemView.setOnClickListener(
                            QuestionCommendClickListener(
                                item,
                                this@QuestionCommendCallback,
                                activity
                            )
                        )
                        fragment.questionContent.addView(
                            holder.itemView
                        )
                    }
                }
            }
        }
    }

}
