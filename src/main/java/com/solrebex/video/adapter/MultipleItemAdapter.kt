/*
 * Binds a RecyclerView list that mixes two row kinds: video rows with type 1 and user rows with
 * type 2. The base adapter picks the layout registered in init for each item's type, then calls
 * convert, which branches on that type. Video rows show cover, duration, title, publisher and play
 * count, and a more button that opens a share popup. User rows show avatar, name and intro, hide
 * the follow button when the row's id matches the User held in ObjectCache, and pass follow
 * display and clicks to the action2 helpers.
 */
package com.solrebex.video.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.data.ObjectCache
import com.belrovio.cache.TimeUtils
import com.solrebex.video.R
import com.solrebex.video.action2.actionFollow
import com.solrebex.video.action2.setFollowState
import com.solrebex.video.pojo.MultipleItem
import com.solrebex.video.pojo.User
import com.solrebex.video.view.SharePopup

class MultipleItemAdapter(data: List<MultipleItem>) : BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder>(data) {
    init {
        // These type numbers must match the branches in convert; a type with no match here has no
        // layout to inflate.
        addItemType(1, R.layout.item_star)
        addItemType(2, R.layout.item_fans)
    }

    override fun convert(helper: BaseViewHolder, item: MultipleItem) {
        // Only types 1 and 2 are bound; a row of any other type keeps whatever its views already
        // hold.
        when (helper.itemViewType) {
            1 ->{
                //视频
                var cover:ImageView=helper.getView(R.id.cover)
                // The drawable is the placeholder shown while the cover loads or when it cannot be
                // loaded.
                ImageLoaderUtil.getInstance().loadImage(item.video.coverUrl,R.drawable.ic_default_video,cover)
                //视频时长
                helper.setText(R.id.duration,TimeUtils.formatDuration(item.video.timeLength))
                //视频标题
                helper.setText(R.id.title,item.video.title)
                //视频发布者
                helper.setText(R.id.publisher,item.video.publisher?.nickname)
                //播放量
                helper.setText(R.id.times,mContext.getString(R.string.play_total,item.video.playCount))
                //弹出分享弹窗
                var more:ImageView=helper.getView(R.id.more)
                more.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The adapter context must be an Activity, because the popup is built from
                        // it and the cast fails otherwise.
                        SharePopup(mContext as Activity,item.video, 2).showPopupWindow()
                    }
                })
            }
            2->{
                //粉丝
                //头像
                var header:ImageView=helper.getView(R.id.header)
                //昵称
                var name:TextView=helper.getView(R.id.name)
                //简介
                var intro:TextView=helper.getView(R.id.intro)
                //关注状态
                var followView:TextView=helper.getView(R.id.follow)
                ImageLoaderUtil.getInstance().loadAvatar(item.user.avatarUrl,R.drawable.ic_default_header,header)
                name.text=item.user.nickname
                intro.text=item.user.intro
                //判断是否是自己
                val cache = ObjectCache.getInstance().get()
                // The safe cast gives null when the cache is empty or holds something other than a
                // User, and the follow button then stays visible.
                val user = cache as? User
                val id = item.user.id
                if (user != null && id == user.id){
                    //是自己
                    followView.visibility=View.GONE
                }else{
                    // This is set explicitly because a recycled row may still be GONE from an
                    // earlier bind of the user's own entry.
                    followView.visibility=View.VISIBLE
                }
                //关注状态处理
                setFollowState(mContext,item.user.followStatus,followView)
                // The listener is set again on every bind, so a recycled view acts on its current
                // user rather than an earlier one.
                followView.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        //关注操作
                        actionFollow(mContext,item.user,followView)
                    }

                })
            }
        }
    }
}
