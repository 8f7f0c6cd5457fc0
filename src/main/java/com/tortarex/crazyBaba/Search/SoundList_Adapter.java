/*
 * Shows a list of sounds where each row has favourite, select, preview-play and use buttons.
 * Selecting a row toggles its isSelect, clears it on every other row and redraws all rows, so at
 * most one row shows the use button. Previews share one SimpleExoPlayer, and tempPosition and
 * tempHolder record which row owns it; the adapter also listens to that player so it can reset the
 * play icon when a sound ends. Using a sound downloads it to a fixed file in the app folder and
 * wraps it in MusicData. That data is then returned as the activity result or used to open the
 * duet or recording screen, depending on code and the launching intent.
 */
package com.tortarex.crazyBaba.Search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cgfay.uitls.bean.MusicData;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.tortarex.crazyBaba.Main_Menu.MainMenuActivity;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Adapter_Click_Listener;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.SoundLists.Sounds_GetSet;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;
import com.tortarex.crazyBaba.Video_Recording.Preview_Video_A;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements Player.EventListener so the adapter itself can be added as the listener of each
 * player it builds.
 */
public class SoundList_Adapter extends RecyclerView.Adapter<SoundList_Adapter.CustomViewHolder> implements Player.EventListener {
    public Activity context;
    ArrayList<Sounds_GetSet> datalist;
    Adapter_Click_Listener adapter_click_listener;
    SimpleExoPlayer player;
    /**
     * -1 means no preview has started yet, and playSong uses that to take its first branch.
     */
    int tempPosition = -1;
    /**
     * Row that owns the current preview; its icons are reset when another row starts playing or
     * playback ends.
     */
    CustomViewHolder tempHolder = null;
    DownloadRequest prDownloader;
    /**
     * Compared with Video_sound_add_screen.Sounds_list_Request_code to decide whether the
     * downloaded sound is returned as a result or a new screen is opened.
     */
    private int code = 0;

    public SoundList_Adapter(Activity context, ArrayList<Sounds_GetSet> datalist, int code, Adapter_Click_Listener adapter_click_listener) {
        this.context = context;
        this.datalist = datalist;
        this.adapter_click_listener = adapter_click_listener;
        this.code = code;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_item_playlist, parent, false);
        return new CustomViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return datalist.size();
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Rows are never recycled, so the play/pause icons that playSong sets on a holder, and the
        // listeners that capture position, stay with that row.
        holder.setIsRecyclable(false);

        final Sounds_GetSet single_raw = datalist.get(position);

        // fav must be non-null because this check runs outside the try block; only the exact value
        // "1" shows the saved icon.
        if (single_raw.fav.equals("1")) {
            holder.fav_btn_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.save_hover_new_icon));
        } else {
            holder.fav_btn_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.save_new_icon));
        }
        if (!single_raw.isSelect) {
            holder.done_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_new));
            holder.use_this_sound_img.setVisibility(View.GONE);
        } else {
            holder.use_this_sound_img.setVisibility(View.VISIBLE);
            holder.done_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.check_hover_new));
        }
        try {
            holder.sound_name.setText(single_raw.sound_name);
            holder.description_txt.setText(single_raw.description);
            holder.sound_time_txt.setText(single_raw.durationtime);
            // The thumbnail is loaded only for a non-empty URL; otherwise the image view keeps
            // whatever it already shows.
            if (single_raw.thum != null && !single_raw.thum.equals(""))
                Glide.with(context).load(single_raw.thum).placeholder(R.drawable.placeholder).into(holder.sound_image);
            // Tapping the text area behaves the same as tapping the check button.
            holder.sound_txt_layout.setOnClickListener(v -> {
                holder.done_img.performClick();
            });
            holder.done_img.setOnClickListener(v -> {
                // Example: with four rows and row 1 selected, tapping row 2 sets row 2 to true and
                // rows 0, 1 and 3 to false; tapping row 2 again turns it off and leaves nothing
                // selected.
                for (int i = 0; i < datalist.size(); i++) {
                    if (position == i) {
                        datalist.get(position).isSelect = !datalist.get(position).isSelect;
                    } else {
                        datalist.get(i).isSelect = false;
                    }
                }
                // A full redraw is needed because rows other than the tapped one may have changed.
                notifyDataSetChanged();
            });
            // Only the favourite button gets its listener here.
            holder.bind(position, single_raw, adapter_click_listener);
        } catch (Exception ignored) {

        }


        holder.sound_img_play_layout.setOnClickListener(v -> {
            playSong(single_raw, position, holder);
        });
        // This button is visible only on the selected row, as set above.
        holder.use_this_sound_img.setOnClickListener(v -> {
            Down_load_mp3(single_raw);
        });
    }

    /**
     * Picks one of three cases: no preview yet, a tap on the row that is playing or loading, or
     * any other tap. Example: tap row 3 to start it, tap row 3 again to stop it, then tap row 3 a
     * third time; because the player is now neither playing nor loading, the last branch runs and
     * rebuilds the player for row 3.
     */
    private void playSong(Sounds_GetSet single_raw, int position, final CustomViewHolder holder) {
        if (tempPosition == -1) {
            tempHolder = holder;
            tempPosition = position;
            playerInstance(single_raw, holder);
        } else if (tempPosition == position && (player.isPlaying() || player.isLoading())) {
            player.stop();
            holder.play_img.setVisibility(View.VISIBLE);
            holder.pause_image.setVisibility(View.GONE);
        } else {
            // A different row was tapped, or the same row after it stopped or ended; the previous
            // owner's icons are reset before ownership moves.
            tempHolder.play_img.setVisibility(View.VISIBLE);
            tempHolder.pause_image.setVisibility(View.GONE);
            tempHolder = holder;
            tempPosition = position;
            player.stop();
            // Releases the old player before the reference is dropped, so it does not keep
            // decoding resources or its listener.
            clearPlayerData();
            player = null;
            playerInstance(single_raw, holder);
        }

    }

    /**
     * Builds a new player on every call and overwrites the field, so any previous player has to be
     * released first, as playSong does. The sound streams from acc_path through a progressive
     * source and starts as soon as it is ready; the pause icon shows immediately, before buffering
     * finishes.
     */
    public SimpleExoPlayer playerInstance(Sounds_GetSet single_raw, CustomViewHolder holder) {
        player = new SimpleExoPlayer.Builder(context).build();
        DrmSessionManager drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(MediaItem.fromUri(single_raw.acc_path));
        player.setMediaSource(videoSource);
        player.prepare();
        // Registering the listener lets onPlayerStateChanged reset tempHolder when playback ends.
        player.addListener(this);
        player.setPlayWhenReady(true);
        holder.play_img.setVisibility(View.GONE);
        holder.pause_image.setVisibility(View.VISIBLE);
        return player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_ENDED has any effect. tempPosition is left unchanged, so the next tap on that
        // row rebuilds the player.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                break;
            case Player.STATE_ENDED:
                tempHolder.play_img.setVisibility(View.VISIBLE);
                tempHolder.pause_image.setVisibility(View.GONE);
                break;
            case Player.STATE_IDLE:
                break;
        }
    }

    /**
     * This callback and the ones below do nothing.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Does nothing if no player has been built. Otherwise it stops output, detaches this adapter
     * and releases the player, but leaves the field pointing at the released instance.
     */
    public void clearPlayerData() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(this);
            player.release();
        }
    }

    /**
     * Shows the loader and deletes any earlier copy of the file first; because the file name is
     * fixed, each new choice overwrites the previous download.
     */
    public void Down_load_mp3(Sounds_GetSet soundData) {

        Functions.getInstance().Show_loader(context, false, false);
        String downloadPath = Variables.app_folder + "SelectedAudio.aac";
        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }

        // The start, pause, cancel and progress listeners do nothing; only the completion and
        // error callbacks given to start have effects.
        prDownloader = PRDownloader.download(soundData.acc_path, Variables.app_folder, "SelectedAudio.aac").build().setOnStartOrResumeListener(() -> {

        }).setOnPauseListener(() -> {

        }).setOnCancelListener(() -> {

        }).setOnProgressListener(progress -> {

        });

        prDownloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The loader is dismissed on both success and error.
                Functions.getInstance().cancel_loader();
                MusicData data;
                // A non-numeric id leaves categoryId at 0; for example, "42" gives 42 and "abc"
                // gives 0.
                long categoryId = 0;
                try {
                    categoryId = Long.parseLong(soundData.id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The duration likewise falls back to 0 when it cannot be parsed.
                long duration = 0;
                try {
                    duration = soundData.getSoundDurationInMilli();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The MusicData points to the local downloadPath, not to the remote acc_path.
                data = new MusicData(categoryId, soundData.sound_name, downloadPath, duration);
                // When opened for the sound-list request, the MusicData goes back to the caller as
                // the result; otherwise the duet screen (for a picker opened for a duet) or the
                // recording screen is started with it.
                if (code == Video_sound_add_screen.Sounds_list_Request_code) {
                    Intent intent = new Intent(context, Preview_Video_A.class);
                    intent.putExtra("musicData", data);
                    context.setResult(Activity.RESULT_OK, intent);
                    // The result is also set on the sound add screen, because that screen is
                    // finished below as well.
                    if (Video_sound_add_screen.context != null) {
                        Video_sound_add_screen.context.setResult(Activity.RESULT_OK, intent);
                    }
                } else if (context.getIntent().getBooleanExtra("isduet", false)) {
                    Intent intent = new Intent(context, Duet_Video_A.class);
                    intent.putExtra("musicData", data);
                    // Forwards selectedVideo from the launching intent unchanged.
                    intent.putExtra("selectedVideo", context.getIntent().getSerializableExtra("selectedVideo"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActivityVideoRecording.class);
                    intent.putExtra("musicData", data);
                    context.startActivity(intent);
                }
                // The main menu (the search screen's sounds page) stays for the user's return
                // from the recorder; the sound pickers close.
                if (!(context instanceof MainMenuActivity)) {
                    context.finish();
                }
                // Runs in every branch, so the sound add screen closes whenever it is still
                // referenced.
                if (Video_sound_add_screen.context != null) {
                    Video_sound_add_screen.context.finish();
                }

            }

            @Override
            public void onError(com.downloader.Error error) {
                // On failure only the loader is removed; the screen stays open and nothing is
                // shown to the user.
                Functions.getInstance().cancel_loader();
            }

        });
    }

    /**
     * Swaps in the new list and redraws every row; selection and favourite state come from the
     * items in that list.
     */
    public void setAdapterData(ArrayList<Sounds_GetSet> datalist) {
        this.datalist = datalist;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once, when the holder is created.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView sound_name, description_txt, sound_time_txt;

        ImageButton fav_btn_img, play_img, pause_image, done_img;
        SimpleDraweeView sound_image;
        ImageView use_this_sound_img;
        LinearLayout sound_txt_layout;
        RelativeLayout sound_img_layout;
        RelativeLayout sound_img_play_layout;

        public CustomViewHolder(View view) {
            super(view);

            done_img = view.findViewById(R.id.done);
            fav_btn_img = view.findViewById(R.id.fav_btn);
            play_img = view.findViewById(R.id.play_btn);
            pause_image = view.findViewById(R.id.pause_btn);
            sound_name = view.findViewById(R.id.sound_name);
            description_txt = view.findViewById(R.id.description_txt);
            sound_image = view.findViewById(R.id.sound_image);
            sound_time_txt = view.findViewById(R.id.sound_time);
            use_this_sound_img = view.findViewById(R.id.use_this_sound_lin);
            sound_txt_layout = view.findViewById(R.id.sound_txt_layout);
            sound_img_layout = view.findViewById(R.id.sound_img_layout);
            sound_img_play_layout = view.findViewById(R.id.sound_img_play_layout);

        }

        /**
         * Forwards the view, position and item to the listener; the favourite icon itself changes
         * only when onBindViewHolder next reads fav.
         */
        public void bind(int pos, Sounds_GetSet item, Adapter_Click_Listener mediaItemListener) {
            fav_btn_img.setOnClickListener(v -> mediaItemListener.onItemClick(v, pos, item));

        }
    }
}
