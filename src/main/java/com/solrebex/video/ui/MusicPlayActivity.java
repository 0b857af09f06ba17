/*
 * Shows the audio player screen for one album and keeps its controls in step with the shared
 * PlayManager and QuitTimer singletons. initLogic picks the album either from a parcelled
 * ResultMusic extra, converted into an Album, or from whatever PlayManager already holds, then
 * builds the playing list, starts playback and wires the views. Player callbacks then drive the
 * play button, seek bar, time label, title and mode label, while clicks and seek-bar drags send
 * commands back to PlayManager. The activity registers itself with PlayManager and QuitTimer in
 * initLogic and unregisters in onDestroy.
 */
package com.solrebex.video.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrovio.core.BaseActivity;
import com.belrovio.util.StatusBarUtil;
import com.belrovio.cache.LogUtils;
import com.belrovio.cache.TimeUtils;
import com.belrovio.cache.ToastUtils;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.cyveto.soulrelay.utils.DensityUtil;
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.solrebex.umenglib.ShareHelper;
import com.solrebex.media.manager.OnPlayerEventListener;
import com.solrebex.media.player.PlayManager;
import com.solrebex.media.manager.QuitTimer;
import com.solrebex.media.manager.ruler.Rule;
import com.solrebex.media.manager.ruler.Rules;
import com.solrebex.media.model.Album;
import com.solrebex.media.model.Music;
import com.solrebex.video.R;
import com.solrebex.video.adapter.MusicPlayingAdapter;
import com.solrebex.video.pojo.ResultMusic;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own player-event listener, click listener for every control button, and sleep-timer
 * listener, so each callback below updates views looked up by id on demand.
 */
public final class MusicPlayActivity extends BaseActivity implements OnPlayerEventListener, View.OnClickListener, QuitTimer.OnTimerListener {
   /**
    * Album being played and listed; set in initLogic before any view setup and read by initList
    * and initView.
    */
   @NotNull
   public Album mFakeAlbum;
   /**
    * Parcelled extra under the key "album"; null when the screen is opened through the no-argument
    * start, which makes initLogic reuse PlayManager's album.
    */
   @Nullable
   public ResultMusic mResultMusic;
   @NotNull
   public MusicPlayingAdapter mAdapter;
   /**
    * True while the user drags the seek bar; onPublish skips its updates then so playback progress
    * does not move the thumb under the finger.
    */
   public boolean isSeeking;
   /**
    * Holds the two launch helpers that build the intent initLogic reads.
    */
   public static final Companion Companion = new Companion();

   @NotNull
   public final Album getMFakeAlbum() {
      return this.mFakeAlbum;
   }

   public final void setMFakeAlbum(@NotNull Album album) {
      this.mFakeAlbum = album;
   }

   @Nullable
   public final ResultMusic getMResultMusic() {
      return this.mResultMusic;
   }

   public final void setMResultMusic(@Nullable ResultMusic resultMusic) {
      this.mResultMusic = resultMusic;
   }

   @NotNull
   public final MusicPlayingAdapter getMAdapter() {
      return this.mAdapter;
   }

   public final void setMAdapter(@NotNull MusicPlayingAdapter adapter) {
      this.mAdapter = adapter;
   }

   public final boolean isSeeking() {
      return this.isSeeking;
   }

   public final void setSeeking(boolean seeking) {
      this.isSeeking = seeking;
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_audio_playing;
   }

   @Override
   public void initStatuBar() {
      StatusBarUtil.setTranslucent(this, 0, (RelativeLayout)this.findViewById(R.id.id_tool_bar));
   }

   @Override
   public void initLogic() {
      // Two launch modes: with an extra the album is rebuilt from it and the requested position
      // used (default 0); without one the screen resumes PlayManager's current album and track.
      this.mResultMusic = (ResultMusic)this.getIntent().getParcelableExtra("album");
      int position;
      if (this.mResultMusic != null) {
         this.convertResultToAlbum();
         position = this.getIntent().getIntExtra("position", 0);
      } else {
         this.mFakeAlbum = PlayManager.get().mAlbum;
         position = PlayManager.get().getPlayingPosition();
      }

      // With no album to show, playback is stopped and the screen closes instead of building an
      // empty player.
      if (this.mFakeAlbum == null) {
         PlayManager.get().stop();
         this.finish();
      } else {
         // initList needs mFakeAlbum non-null, which the check above guarantees.
         this.initList();
         QuitTimer.get().setOnTimerListener(this);
         // The activity is handed to PlayManager here and removed with removeListener in
         // onDestroy.
         PlayManager.get().play(this.mFakeAlbum, position, this);
         // Runs after play so the duration, position, rule and title it reads from PlayManager
         // belong to the track chosen here.
         this.initView();
         ((ImageView)this.findViewById(R.id.iv_back)).setOnClickListener(new BackClickListener(this));
         ((ImageView)this.findViewById(R.id.iv_share)).setOnClickListener(new ShareClickListener(this));
      }
   }

   @Override
   public void onPlayerStart() {
      ImageView playView = (ImageView)this.findViewById(R.id.iv_player_play);
      // The play button's selected state mirrors isPlaying, so the same line serves both start and
      // pause.
      playView.setSelected(PlayManager.get().isPlaying());
   }

   @Override
   public void onPublish(int progress, int duration) {
      // Progress and duration are divided by 1000 before formatting, e.g. 65000 and 180000 become
      // 65 and 180, and the raw progress goes to the seek bar, whose max is the duration.
      if (!this.isSeeking) {
         SeekBar seekBar = (SeekBar)this.findViewById(R.id.seekbar);
         // The max is reset only when the reported duration differs, e.g. after a track change.
         if (seekBar.getMax() != duration) {
            seekBar = (SeekBar)this.findViewById(R.id.seekbar);
            seekBar.setMax(duration);
         }

         TextView publishView = (TextView)this.findViewById(R.id.tv_player_public);
         publishView.setText(this.getString(R.string.music_publish, TimeUtils.formatDuration(progress / 1000), TimeUtils.formatDuration(duration / 1000)));
         LogUtils.debugDefaultTag("progress/duration = " + progress);
         SeekBar progressBar = (SeekBar)this.findViewById(R.id.seekbar);
         progressBar.setProgress(progress);
      }

   }

   @Override
   public void onPlayerPause() {
      ImageView playView = (ImageView)this.findViewById(R.id.iv_player_play);
      playView.setSelected(PlayManager.get().isPlaying());
   }

   @Override
   public void onChange(@NotNull Music music) {
      TextView titleView = (TextView)this.findViewById(R.id.tv_player_title);
      titleView.setText(music.name);
      // Re-binds every list row so the rows reflect the new current track.
      this.mAdapter.notifyDataSetChanged();
   }

   @Override
   public void onPlayStateChanged(int state, @Nullable Music music) {
   }

   @Override
   public void onPlayRuleChanged(@NotNull Rule rule) {
      this.refreshModeState(rule);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Passes results through to ShareHelper so a share started from this screen can complete.
      ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
   }

   @Override
   public void onClick(@Nullable View v) {
      // The id is boxed so a null view gives null, which fails every comparison and ends at the
      // final return without any action.
      Integer id = v != null ? v.getId() : null;
      if (id != null && id == R.id.iv_player_play) {
         PlayManager.get().playPause();
      } else if (id != null && id == R.id.iv_player_pre) {
         PlayManager.get().previous();
      } else if (id != null && id == R.id.iv_player_next) {
         PlayManager.get().next();
      } else if (id != null && id == R.id.tv_player_mode) {
         PlayManager.get().switchMode();
      } else {
         // Only the shutdown button gets past this check to the timer dialog; list and close
         // toggle the playing-list panel and return.
         if (id == null || id != R.id.tv_player_shutdown) {
            if (id != null && id == R.id.tv_player_list) {
               LinearLayout listLayout = (LinearLayout)this.findViewById(R.id.layout_playing_list);
               // The playing list opens over the player.
               listLayout.setVisibility(View.VISIBLE);
               return;
            }

            if (id != null && id == R.id.tv_close) {
               LinearLayout listLayout = (LinearLayout)this.findViewById(R.id.layout_playing_list);
               listLayout.setVisibility(View.GONE);
            }

            return;
         }

         this.showTimerDialog();
      }

   }

   private final void showTimerDialog() {
      // times holds minute values parallel to the dialog's string items; the preselected index is
      // found from the remaining time in whole minutes, e.g. 1,800,000 ms gives 30, while
      // 1,799,000 ms truncates to 29, and a value not in the array yields -1.
      int[] times = this.getResources().getIntArray(R.array.shutdown_menus_int);
      (new MaterialDialog.Builder(this)).title("定时设置").items(R.array.shutdown_menus_str).itemsCallbackSingleChoice(ArraysKt.indexOf(times, (int)(QuitTimer.get().getRemain() / 1000L / 60L)), new TimerChoiceCallback(this, times)).show();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Unregisters from both singletons so they stop calling into the destroyed activity;
      // ShareHelper is released for the same reason.
      PlayManager.get().removeListener(this);
      QuitTimer.get().setOnTimerListener(null);
      ShareHelper.release(this);
   }

   @Override
   public void onExit() {
   }

   @Override
   public void onTimer(long remain) {
      TextView shutdownView;
      // remain is in milliseconds; a positive value is shown as a countdown (90,000 gives 90
      // seconds to format), anything else restores the fixed label.
      if (remain > 0L) {
         shutdownView = (TextView)this.findViewById(R.id.tv_player_shutdown);
         shutdownView.setText(TimeUtils.formatDuration((int)(remain / 1000L)));
      } else {
         shutdownView = (TextView)this.findViewById(R.id.tv_player_shutdown);
         shutdownView.setText("定时");
      }

   }

   /**
    * Maps the ResultMusic extra onto the media Album model; called only when mResultMusic is
    * non-null, and a null data list leaves the album with an empty music list.
    */
   public final void convertResultToAlbum() {
      this.mFakeAlbum = new Album();
      this.mFakeAlbum.id = this.mResultMusic.getTvId();
      this.mFakeAlbum.info = this.mResultMusic != null ? this.mResultMusic.getContent() : null;
      this.mFakeAlbum.name = this.mResultMusic != null ? this.mResultMusic.getTitle() : null;
      this.mFakeAlbum.cover = this.mResultMusic != null ? this.mResultMusic.getCover() : null;
      List<Music> list = new ArrayList<>();
      if (this.mResultMusic != null) {
         Iterable<com.solrebex.video.pojo.Music> data = this.mResultMusic.getData();
         if (data != null) {
            // Each item keeps its id, file URL, title and time length, in the original order, so
            // the position extra indexes this list.
            for (com.solrebex.video.pojo.Music musicItem : data) {
               Music item = new Music();
               item.id = musicItem.getId();
               item.url = musicItem.getFileUrl();
               item.name = musicItem.getTitle();
               item.duration = musicItem.getTimeLength();
               list.add(item);
            }
         }
      }

      this.mFakeAlbum.musics = list;
   }

   /**
    * Builds the playing list over mFakeAlbum.musics with a bold centred header row showing the
    * track count.
    */
   public final void initList() {
      List<Music> musics = this.mFakeAlbum.musics;
      this.mAdapter = new MusicPlayingAdapter(musics);
      RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(this));
      ((RecyclerView)this.findViewById(R.id.recyclerView)).addItemDecoration(new DividerItemDecoration(this, R.drawable.playing_list_divider));
      // 60 dp converted to pixels for the header height, so it scales with screen density.
      int headerHeight = DensityUtil.dip2px(this, 60.0F);
      // The header spans the full width.
      RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
      TextView textView = new TextView(this);
      textView.setLayoutParams(param);
      textView.setGravity(Gravity.CENTER);
      textView.setTextSize(18.0F);
      textView.setTextColor(ContextCompat.getColor(this, R.color.color_font_normal));
      TextPaint paint = textView.getPaint();
      paint.setFakeBoldText(true);
      textView.setText(this.getString(R.string.total_playing_list, this.mFakeAlbum.musics.size()));
      // The header is added before the adapter is attached to the RecyclerView.
      this.mAdapter.addHeaderView(textView);
      recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
      recyclerView.setAdapter(this.mAdapter);
      // Row clicks go through PlayingItemClickListener, which receives this activity.
      this.mAdapter.setOnItemClickListener(new PlayingItemClickListener(this));
   }

   public final void initView() {
      ImageLoaderUtil imageLoader = ImageLoaderUtil.getInstance();
      imageLoader.displayImage(this.mFakeAlbum.cover, (ImageView)this.findViewById(R.id.iv_cover));
      ImageView playView = (ImageView)this.findViewById(R.id.iv_player_play);
      playView.setSelected(PlayManager.get().isPlaying());
      ((SeekBar)this.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(new MusicPlayActivity.SeekBarListener());
      SeekBar seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      // Seek bar max and progress come straight from PlayManager, giving the thumb a starting
      // point before the first onPublish.
      seekBar.setMax(PlayManager.get().getDuration());
      seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      seekBar.setProgress(PlayManager.get().getPosition());
      LogUtils.debugDefaultTag("progress/get = " + PlayManager.get().getPosition());
      // Reuses the rule-change callback to set the mode label for the current rule.
      this.onPlayRuleChanged(PlayManager.get().getRule());
      // No current track leaves the title as laid out.
      if (PlayManager.get().getPlayMusic() != null) {
         TextView titleView = (TextView)this.findViewById(R.id.tv_player_title);
         titleView.setText(PlayManager.get().getPlayMusic().name);
      }

      ((ImageView)this.findViewById(R.id.iv_player_play)).setOnClickListener(this);
      ((ImageView)this.findViewById(R.id.iv_player_pre)).setOnClickListener(this);
      ((ImageView)this.findViewById(R.id.iv_player_next)).setOnClickListener(this);
      ((TextView)this.findViewById(R.id.tv_player_mode)).setOnClickListener(this);
      ((TextView)this.findViewById(R.id.tv_player_shutdown)).setOnClickListener(this);
      ((TextView)this.findViewById(R.id.tv_player_list)).setOnClickListener(this);
      ((TextView)this.findViewById(R.id.tv_close)).setOnClickListener(this);
   }

   /**
    * Sets text and top icon for the three known rules; any other rule leaves the mode label
    * unchanged.
    */
   public final void refreshModeState(@NotNull Rule rule) {
      TextView modeView;
      if (rule.equals(Rules.LIST_LOOP)) {
         modeView = (TextView)this.findViewById(R.id.tv_player_mode);
         modeView.setText("列表循环");
         ((TextView)this.findViewById(R.id.tv_player_mode)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_audio_mode_loop, 0, 0);
      } else if (rule.equals(Rules.SINGLE_LOOP)) {
         modeView = (TextView)this.findViewById(R.id.tv_player_mode);
         modeView.setText("单曲循环");
         ((TextView)this.findViewById(R.id.tv_player_mode)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_audio_mode_single, 0, 0);
      } else if (rule.equals(Rules.RANDOM)) {
         modeView = (TextView)this.findViewById(R.id.tv_player_mode);
         modeView.setText("随机播放");
         ((TextView)this.findViewById(R.id.tv_player_mode)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_audio_mode_random, 0, 0);
      }

   }

   // Lets the timer dialog callback reach the private startTimer.
   public static final void callStartTimer(MusicPlayActivity activity, int minute) {
      activity.startTimer(minute);
   }

   private final void startTimer(int minute) {
      // Converts minutes to milliseconds, e.g. 30 gives 1,800,000; 0 is also passed to QuitTimer
      // and is reported with the cancel toast.
      QuitTimer.get().start(minute * 60 * 1000L);
      if (minute > 0) {
         ToastUtils.show(this, this.getString(R.string.timer_set, String.valueOf(minute)));
      } else {
         ToastUtils.show(this, this.getString(R.string.timer_cancel));
      }

   }

   /**
    * Keeps the time label in step with the thumb and seeks only when the drag ends.
    */
   public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
      @Override
      public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
         // Also runs for programmatic setProgress calls from onPublish, so the label updates
         // during playback too.
         TextView publishView = (TextView)MusicPlayActivity.this.findViewById(R.id.tv_player_public);
         publishView.setText(MusicPlayActivity.this.getString(R.string.music_publish, TimeUtils.formatDuration(progress / 1000), TimeUtils.formatDuration(PlayManager.get().getDuration() / 1000)));
      }

      @Override
      public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
         MusicPlayActivity.this.setSeeking(true);
      }

      @Override
      public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
         // Clears the flag before seeking so onPublish resumes driving the bar.
         MusicPlayActivity.this.setSeeking(false);
         PlayManager.get().seekTo(seekBar.getProgress());
      }
   }

   public static final class Companion {
      /**
       * Opens the player for a given ResultMusic album, starting at the given track index.
       */
      public final void start(@NotNull Context context, @NotNull ResultMusic music, int position) {
         Intent intent = new Intent(context, MusicPlayActivity.class);
         intent.putExtra("album", music);
         intent.putExtra("position", position);
         context.startActivity(intent);
      }

      /**
       * Opens the player with no extras, making initLogic resume the album PlayManager already
       * holds.
       */
      public final void start(@NotNull Context context) {
         Intent intent = new Intent(context, MusicPlayActivity.class);
         context.startActivity(intent);
      }

      public Companion() {
      }
   }
}
