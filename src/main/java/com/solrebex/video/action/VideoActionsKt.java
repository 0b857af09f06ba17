/*
 * Sends user actions on videos and users to the server: favoriting, unfavoriting, following and
 * unfollowing, plus recording plays and downloads. Each action gets UserApi from RetrofitClient,
 * composes the call with RxSchedulerHelper.io_main() and subscribes an anonymous BaseSubscriber,
 * so nothing is returned to the caller. On success, the favorite and follow methods change the
 * Video, User or Fans model they were passed, restyle the optional TextView, show a toast and post
 * a FavoriteStatusEvent or FollowStatusEvent on the default EventBus. The play and download
 * recorders ignore both outcomes.
 */
package com.solrebex.video.action;

import android.content.Context;
import android.widget.TextView;

import com.belrovio.cache.ToastUtils;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.solrebex.video.R;
import com.solrebex.video.event.FavoriteStatusEvent;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.pojo.Fans;
import com.solrebex.video.pojo.User;
import com.solrebex.video.pojo.Video;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.greenrobot.eventbus.EventBus;

public final class VideoActionsKt
{
  /**
   * Sends addFavorite with the type "video", the id as a string and a null third argument. The
   * model changes only after the server reports success. With a count of 4, success sets favorite
   * to true and the count to 5, and with needShowNum the view shows "5". needEvent decides whether
   * other subscribers hear of it.
   */
  public static final void addFavorite(@NotNull final Context context, @NotNull final Video video, @Nullable final TextView textView, final boolean needShowNum, final boolean needEvent)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).addFavorite("video", String.valueOf(video.getId()), null).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        // The TextView is nullable, so every use is guarded; the model updates below still run
        // when it is null.
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        ToastUtils.show(context, "收藏成功");
        video.setFavorite(true);
        // The count is read from the model and written back, so the display below always matches
        // the model.
        video.setFavoriteCount(video.getFavoriteCount() + 1);
        view = textView;
        if (view != null) {
          // The star drawable goes in the left slot, and the top, right and bottom drawables are
          // cleared.
          view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_star), null, null, null);
        }
        // The text is set after the increment so it shows the new count, not the old one.
        if (needShowNum)
        {
          view = textView;
          if (view != null) {
            view.setText(String.valueOf(video.getFavoriteCount()));
          }
        }
        if (needEvent) {
          EventBus.getDefault().post(new FavoriteStatusEvent(video.getId(), true));
        }
      }
      
      // A failure only sets the view enabled again. It shows no toast, posts no event and leaves
      // the model, icon and text as they were.
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        // The result is cast to Number and its int value is passed on, but handleSuccess never
        // reads it. A non-numeric result throws ClassCastException before any model or view
        // change.
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * Mirrors addFavorite but calls delFavorite by id alone, sets favorite to false and shows the
   * unstar icon. The count is decremented: 5 becomes 4, and 0 becomes -1.
   */
  public static final void delFavorite(@NotNull final Context context, @NotNull final Video video, @Nullable final TextView textView, final boolean needShowNum, final boolean needEvent)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).delFavorite(String.valueOf(video.getId()), null).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        // Both callbacks set the view enabled, so the view ends up enabled after either outcome.
        ToastUtils.show(context, "已取消收藏");
        video.setFavorite(false);
        video.setFavoriteCount(video.getFavoriteCount() - 1);
        view = textView;
        if (view != null) {
          view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_unstar), null, null, null);
        }
        if (needShowNum)
        {
          view = textView;
          if (view != null) {
            view.setText(String.valueOf(video.getFavoriteCount()));
          }
        }
        if (needEvent) {
          EventBus.getDefault().post(new FavoriteStatusEvent(video.getId(), false));
        }
      }
      
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * Follows the user by id. Whatever the prior status, success gives the view the followed colour
   * and background. The status then moves from no_follow to following, or from be_follow to
   * mutually_followed, and the label changes to match. Any other status and its label stay as they
   * are.
   */
  public static final void addFollow(@NotNull final Context context, @NotNull final User user, @Nullable final TextView textView)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).follow(String.valueOf(user.getId())).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        ToastUtils.show(context, "关注成功");
        view = textView;
        if (view != null) {
          view.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        view = textView;
        if (view != null) {
          view.setBackgroundResource(R.drawable.bg_button_followed);
        }
        String followStatus = user.getFollowStatus();
        if (followStatus != null)
        {
          // The hashCode test only narrows the choice; equals makes the decision, so another
          // string with the same hash falls through unchanged.
          int hash = followStatus.hashCode();
          if (hash != 332819245)
          {
            if ((hash == 366436335) && (followStatus.equals("no_follow")))
            {
              user.setFollowStatus("following");
              view = textView;
              if (view != null) {
                view.setText("已关注");
              }
            }
          }
          else if (followStatus.equals("be_follow"))
          {
            user.setFollowStatus("mutually_followed");
            view = textView;
            if (view != null) {
              view.setText("相互关注");
            }
          }
        }
        // A null status skips the transition above. The check below then throws
        // NullPointerException inside the callback, after the view is restyled but before any
        // event is posted.
        EventBus eventBus = EventBus.getDefault();
        int userId = user.getId();
        String newStatus = user.getFollowStatus();
        if (newStatus == null) {
          throw new NullPointerException();
        }
        // The event carries the updated status and a null third argument.
        eventBus.post(new FollowStatusEvent(userId, newStatus, null));
      }
      
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * Unfollows the user by id. Success always resets the label, white text and unfollow background.
   * The status then moves from following to no_follow, or from mutually_followed to be_follow; any
   * other status is kept.
   */
  public static final void delFollow(@NotNull final Context context, @NotNull final User user, @Nullable final TextView textView)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).unfollow(String.valueOf(user.getId())).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        ToastUtils.show(context, "已取消关注");
        view = textView;
        if (view != null) {
          view.setText("关注");
        }
        view = textView;
        if (view != null) {
          view.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        view = textView;
        if (view != null) {
          view.setBackgroundResource(R.drawable.bg_button_unfollow);
        }
        // The label was already reset above, so unlike addFollow no branch here touches the text.
        String followStatus = user.getFollowStatus();
        if (followStatus != null)
        {
          int hash = followStatus.hashCode();
          if (hash != 765915793)
          {
            if ((hash == 1592960494) && (followStatus.equals("mutually_followed"))) {
              user.setFollowStatus("be_follow");
            }
          }
          else if (followStatus.equals("following")) {
            user.setFollowStatus("no_follow");
          }
        }
        EventBus eventBus = EventBus.getDefault();
        int userId = user.getId();
        String newStatus = user.getFollowStatus();
        if (newStatus == null) {
          throw new NullPointerException();
        }
        eventBus.post(new FollowStatusEvent(userId, newStatus, null));
      }
      
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * Works like addFollow, but the target is the User inside the Fans item. The status is read from
   * the item, and each transition writes it to both the item and its user, so the two stay equal.
   */
  public static final void addFollowFans(@NotNull final Context context, @NotNull final Fans item, @Nullable final TextView textView)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).follow(String.valueOf(item.getUser().getId())).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        ToastUtils.show(context, "关注成功");
        view = textView;
        if (view != null) {
          view.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        view = textView;
        if (view != null) {
          view.setBackgroundResource(R.drawable.bg_button_followed);
        }
        String followStatus = item.getFollowStatus();
        // The item's status is not null-checked, so a null status throws NullPointerException
        // here, after the view has been restyled.
        int hash = followStatus.hashCode();
        if (hash != 332819245)
        {
          if ((hash == 366436335) && (followStatus.equals("no_follow")))
          {
            item.setFollowStatus("following");
            item.getUser().setFollowStatus("following");
            view = textView;
            if (view != null) {
              view.setText("已关注");
            }
          }
        }
        else if (followStatus.equals("be_follow"))
        {
          item.setFollowStatus("mutually_followed");
          item.getUser().setFollowStatus("mutually_followed");
          view = textView;
          if (view != null) {
            view.setText("相互关注");
          }
        }
        EventBus eventBus = EventBus.getDefault();
        int userId = item.getUser().getId();
        // The status sent in the event is read from the item after the transition, e.g. following
        // if it was no_follow.
        followStatus = item.getFollowStatus();
        // This event passes the Fans item itself as the third argument.
        eventBus.post(new FollowStatusEvent(userId, followStatus, item));
      }
      
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * The reverse of addFollowFans: following becomes no_follow and mutually_followed becomes
   * be_follow, on both the item and its user. Any other status is kept.
   */
  public static final void delFollowFans(@NotNull final Context context, @NotNull final Fans item, @Nullable final TextView textView)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).unfollow(String.valueOf(item.getUser().getId())).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber()
    {
      protected void handleSuccess(int result)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
        ToastUtils.show(context, "已取消关注");
        view = textView;
        if (view != null) {
          view.setText("关注");
        }
        view = textView;
        if (view != null) {
          view.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        view = textView;
        if (view != null) {
          view.setBackgroundResource(R.drawable.bg_button_unfollow);
        }
        String followStatus = item.getFollowStatus();
        int hash = followStatus.hashCode();
        if (hash != 765915793)
        {
          if ((hash == 1592960494) && (followStatus.equals("mutually_followed")))
          {
            item.setFollowStatus("be_follow");
            item.getUser().setFollowStatus("be_follow");
          }
        }
        else if (followStatus.equals("following"))
        {
          item.setFollowStatus("no_follow");
          item.getUser().setFollowStatus("no_follow");
        }
        EventBus eventBus = EventBus.getDefault();
        int userId = item.getUser().getId();
        followStatus = item.getFollowStatus();
        // The event carries the target user's id and new status, but null rather than the item as
        // its third argument.
        eventBus.post(new FollowStatusEvent(userId, followStatus, null));
      }
      
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
        TextView view = textView;
        if (view != null) {
          view.setEnabled(true);
        }
      }
      
      @Override
      public void onSuccess(Object result) {
        handleSuccess(((Number)result).intValue());
      }
    });
  }
  
  /**
   * Reports a play of the video with the given type. Both callbacks are empty, so the caller never
   * learns of success or failure and nothing local changes.
   */
  public static final void actionVideoPlay(int videoId, @NotNull String type)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).recordPlay(videoId, type).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<Object>()
    {
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
      }
      
      @Override
      protected void onSuccess(@NotNull Object result)
      {
      }
    });
  }
  
  /**
   * Reports a download of the video. As with actionVideoPlay, the result and any error are
   * discarded.
   */
  public static final void actionVideoDownload(int videoId)
  {
    RetrofitClient.getInstance().getApi(UserApi.class).recordDownload(videoId).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<Object>()
    {
      @Override
      protected void onFail(@NotNull String errorMsg)
      {
      }
      
      @Override
      protected void onSuccess(@NotNull Object result)
      {
      }
    });
  }
}
