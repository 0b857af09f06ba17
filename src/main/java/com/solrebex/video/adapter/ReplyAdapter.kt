/*
 * Binds each reply row: avatar, like state, nickname, content and formatted creation time. Taps on
 * the avatar and on the name both open the replier's page by the comment's userId. A tap on the
 * like count goes to actionLike with the same TextView that setLikeState filled, so liking is
 * shown and changed in one view.
 */
package com.solrebex.video.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.cache.TimeUtils
import com.solrebex.video.R
import com.solrebex.video.action2.actionLike
import com.solrebex.video.action2.setLikeState
import com.solrebex.video.action2.toUserPage
import com.solrebex.video.pojo.CommentInfo

/**
 * Description:回复adapter
 */
class ReplyAdapter(tops: List<CommentInfo>?) : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_reply, tops) {
    /**
     * Called for each row as it is bound, so all three listeners are replaced on every bind and
     * never point to a recycled row's old item.
     */
    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        //头像
        var avatarView: ImageView = helper.getView(R.id.comment_avatar)
        //点赞
        var likeCountView: TextView = helper.getView(R.id.like_count)
        //昵称
        val nameView: TextView = helper.getView(R.id.comment_name)
        //加载头像
        ImageLoaderUtil.getInstance().loadAvatar(item.user.avatarUrl, R.drawable.avata_default, avatarView)
        //加载点赞
        setLikeState(mContext, item, likeCountView)
        //点击头像
        avatarView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //跳转个人页
                toUserPage(mContext,item.userId)
            }

        })
        //点击名字
        nameView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //跳转个人页
                toUserPage(mContext,item.userId)
            }

        })
        //点赞
        likeCountView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //点赞点踩action
                actionLike(mContext,item, likeCountView)
            }

        })
        //昵称
        helper.setText(R.id.comment_name, item.user.nickname)
        //评论内容
        helper.setText(R.id.comment_content, item.content)
        //评论时间
        helper.setText(R.id.comment_time, TimeUtils.formatDate(item.gmtCreate))
    }
}
