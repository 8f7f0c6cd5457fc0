/*
 * Shows one hashtag video per full-screen page: each bind fills in the user, sound label,
 * counters, like and share icons and an optional cover bitmap for that position. Playback follows
 * the view lifecycle: attaching a holder's view calls setPlayer, which builds a new looping
 * ExoPlayer for that item's video URL and routes its gestures to the host WatchHashTagVideos_A.
 * Detaching the view pauses and releases that player. Taps on the page's controls all go to one
 * OnItemClickListener along with the position, the item and the tapped view. Cover bitmaps come
 * from setVideoThumb and are looked up by the same index as dataList.
 */
package com.tortarex.crazyBaba.Taged;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.video.VideoListener;
import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.data.HashTagVideoData;
import com.tortarex.crazyBaba.customClasses.OnSwipeTouchListener;

import java.util.ArrayList;

public class Watch_HashTag_Videos_Adapter extends RecyclerView.Adapter<Watch_HashTag_Videos_Adapter.CustomViewHolder> {
    /**
     * Held by reference, so getItemCount follows the caller's list size; bind and setPlayer index
     * into it by adapter position.
     */
    private ArrayList<HashTagVideoData> dataList;
    public Context context;

    WatchHashTagVideos_A watchHashTagVideos_A;
    private OnItemClickListener onItemClickListener;

    /**
     * Parallel to dataList by index but may be shorter, and entries may be null; onBindViewHolder
     * checks both before using an entry.
     */
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();

    public Watch_HashTag_Videos_Adapter(Context context, WatchHashTagVideos_A watchHashTagVideos_A, ArrayList<HashTagVideoData> dataList,
                                        OnItemClickListener onItemClickListener) {
        this.context = context;
        this.dataList = dataList;
        this.onItemClickListener = onItemClickListener;
        this.watchHashTagVideos_A = watchHashTagVideos_A;
    }

    /**
     * One callback serves every tappable view, so the receiver must tell the actions apart by the
     * view it gets.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, HashTagVideoData item, View view);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout params are set explicitly to
        // MATCH_PARENT in both directions to make each page fill the RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watch_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    /**
     * WatchHashTagVideos_A turns on stable ids; pages keep their index, so the position is the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every step runs inside one try block. An exception at any step, for example from a null user
     * or sound object, ends binding for this item without an error, and the views after that step
     * are not updated.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int i) {
        final HashTagVideoData item = dataList.get(i);
        try {

            // bind runs first. The like_layout and sound_image_layout listeners set further down
            // replace the ones bind installs, because a view keeps only its last click listener.
            holder.bind( i, item, onItemClickListener);
            holder.username.setText(item.getUserInfoData().getUsername());

            // The cover is set only when the list reaches index i and the entry is non-null. A
            // portrait bitmap, for example 720x1280, is switched to FIT_XY; a 1280x720 bitmap
            // leaves the scale type as it was.
            if (videoThumb.size() > i )
            {
                if (videoThumb.get(i) != null)
                {
                    if( videoThumb.get(i).getHeight() > videoThumb.get(i).getWidth())
                    {
                        holder.watchVideoPlayerCoverImage.setScaleType(ImageView.ScaleType.FIT_XY );
                    }

                    Log.d("itn","itm:"+videoThumb.get(i));
                    holder.watchVideoPlayerCoverImage.setImageBitmap(videoThumb.get(i));
                }
            }


            // A sound name counts as missing when it is null, empty or the literal text "null"; in
            // that case the label is built from the uploader's first and last names.
            if (item.getSoundData().getSound_name() != null && !item.getSoundData().getSound_name().equals("") && !item.getSoundData().getSound_name().equals("null")) {
                holder.sound_name.setText(item.getSoundData().getSound_name());
            } else {
                holder.sound_name.setText("original sound - " + item.getUserInfoData().getFirst_name() + " " + item.getUserInfoData().getLast_name());
            }
            holder.sound_name.setSelected(true);

            // String concatenation turns a null description into the visible text "null".
            holder.desc_txt.setText("" + item.getDescription());

            holder.sound_image_layout.setOnClickListener(v -> {
                // click on linear layout
                onItemClickListener.onItemClick(i, item, v);
            });

            // Delegating to performClick means a tap on the text reports sound_image_layout, not
            // the text layout, to the listener.
            holder.sound_txt_layout.setOnClickListener(v -> {
                // click on sound txt
                holder.sound_image_layout.performClick();

            });

            Glide.with(context).load(item.getUserInfoData().getProfile_pic()).apply(new RequestOptions().override(100, 100)).centerCrop().
                    placeholder(R.drawable.profile_image_placeholder).into(holder.user_pic);


            // This block changes the item's own sound data, so the change persists on later binds:
            // an empty thumbnail becomes "Null", and with no sound name the uploader's profile
            // picture becomes the sound thumbnail.
            if (item.getSoundData().getSound_name() != null && !item.getSoundData().getSound_name().equals("") && !item.getSoundData().getSound_name().equals("null")) {

                if ("".equals(item.getSoundData().getThum())) {
                    item.getSoundData().setThum("Null");
                }
            } else {
                item.getSoundData().setThum(item.getUserInfoData().getProfile_pic());

            }

            Glide.with(context).load(item.getSoundData().getThum())
                    .apply(new RequestOptions().override(100, 100))
                    .placeholder(R.drawable.profile_image_placeholder).into(holder.sound_image);


            // The liked flag is read after the listener has run, so the fade-out plays according
            // to whatever value the flag has once the listener returns.
            holder.like_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(i, item ,v);
                    if ("1".equals(item.getLiked())) {
                        holder.like_image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                    }
                }
            });

            // Only the exact string "1" counts as liked; any other value, including null, gets the
            // outline icon.
            if ("1".equals(item.getLiked())) {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_fill_new));
            } else {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_like_new_01));
            }

            // When the item's show flag is set, the share icon becomes an animated GIF loaded
            // through Glide from a raw resource; otherwise the static share drawable is used.
            if (item.isIsshow() ) {
                Glide.with(context).asGif().load(R.raw.whatsapp).into(holder.img_share);

            } else {

                holder.img_share.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_share_new));
            }


            // Raw counts are passed to GetSuffix for display in all four counters.
            holder.like_txt.setText(Functions.getInstance().GetSuffix(item.getLike_count()));
            holder.comment_txt.setText(Functions.getInstance().GetSuffix(item.getVideo_comment_count()));
            holder.share_txt.setText(Functions.getInstance().GetSuffix(item.getVideo_share_count()));
            holder.view_txt.setText(Functions.getInstance().GetSuffix(item.getView()));


            // The badge is shown only for "1", compared case-insensitively; null or any other
            // value hides it.
            if (item.getUserInfoData().getVerified() != null && item.getUserInfoData().getVerified().equalsIgnoreCase("1")) {
                holder.varified_btn.setVisibility(View.VISIBLE);

            } else {
                holder.varified_btn.setVisibility(View.GONE);
            }
        }
        catch (Exception e){}
    }

    /**
     * A new player is built on every attach, so a page that scrolls away and back starts with a
     * fresh player.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CustomViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        setPlayer(holder);
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // The released player stays referenced by the PlayerView until the next setPlayer call
        // replaces it.
        Player player = holder.playerView.getPlayer();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }

    }

    /**
     * Looks up each child view once per inflated page so binds and player setup reuse the same
     * references.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        PlayerView playerView;
        ProgressBar progressBar;
        ImageView watchVideoPlayerCoverImage;

        RelativeLayout mainLayout;
        TextView username, sound_name;
        ImageView user_pic, sound_image, varified_btn;
        LinearLayout like_layout, comment_layout, shared_layout, sound_image_layout, sound_txt_layout;
        ImageView like_image, img_share, comment_image;
        TextView share_txt, view_txt;
        TextView like_txt, comment_txt;
        TextView desc_txt;

        public CustomViewHolder(View view) {
            super(view);

            playerView = view.findViewById(R.id.watchVideoPlayerView);
            progressBar = view.findViewById(R.id.watchVideoProgressBar);

            watchVideoPlayerCoverImage = view.findViewById(R.id.watchVideoPlayerCoverImage);

            mainLayout = view.findViewById(R.id.mainlayout);
            username = view.findViewById(R.id.username);
            user_pic = view.findViewById(R.id.user_pic);
            sound_name = view.findViewById(R.id.sound_name);
            sound_image = view.findViewById(R.id.sound_image);
            varified_btn = view.findViewById(R.id.varified_btn);


            like_layout = view.findViewById(R.id.like_layout);
            like_image = view.findViewById(R.id.like_image);
            like_txt = view.findViewById(R.id.like_txt);

            img_share = view.findViewById(R.id.img_share);
            comment_layout = view.findViewById(R.id.comment_layout);
            comment_image = view.findViewById(R.id.comment_image);
            comment_txt = view.findViewById(R.id.comment_txt);

            share_txt = view.findViewById(R.id.share_txt_watch);
            view_txt = view.findViewById(R.id.view_txt_watch);

            desc_txt = view.findViewById(R.id.desc_txt);

            sound_image_layout = view.findViewById(R.id.sound_image_layout);
            sound_txt_layout = view.findViewById(R.id.sound_txt_layout);

            shared_layout = view.findViewById(R.id.shared_layout);

        }

        /**
         * Each lambda captures pos as it was at bind time, not the adapter position at the moment
         * of the click.
         */
        public void bind(final int pos, final HashTagVideoData item, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            user_pic.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            username.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            like_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            comment_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            shared_layout.setOnClickListener(v   -> listener.onItemClick(pos, item, v));
            sound_image_layout.setOnClickListener(v  -> listener.onItemClick(pos, item, v));
        }


    }


    /**
     * getAdapterPosition is negative when the holder is not tied to a data item, and no player is
     * built in that case.
     */
    public void setPlayer(final CustomViewHolder holder) {
        if (holder.getAdapterPosition() < 0)
            return;

        // Buffer arguments in order: 100 ms minimum, 2000 ms maximum, 100 ms before playback
        // starts and 100 ms after a rebuffer. A target of -1 leaves the byte target unset, and
        // time thresholds take priority over size. The allocator trims on reset and uses 16-byte
        // segments.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(100, 2000, 100, 100)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).
                setLoadControl(defaultLoadControl).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);


        // The URL comes from the item at the holder's current adapter position, which was checked
        // to be non-negative above.
        Uri videoUrl = Uri.parse(dataList.get(holder.getAdapterPosition()).getVideo());


        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUrl));
        player.setMediaSource(mediaSource);
        // Playback is requested before the player is attached to the view, so audio may start
        // while the cover image is still showing.
        player.prepare();
        player.play();
        // Controller auto-show is off while the player and listeners are wired up and is turned
        // back on at the end of this method.
        holder.playerView.setControllerAutoShow(false);
        holder.playerView.setPlayer(player);


        // REPEAT_MODE_ALL with a single media source loops the clip indefinitely.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {

                // Buffering shows the spinner. Reaching READY hides both the spinner and the cover
                // image, and nothing in this listener shows the cover again.
                if (state == Player.STATE_BUFFERING) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (state == Player.STATE_READY) {
                    holder.watchVideoPlayerCoverImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                // Any playback error hands control to the host activity's skipVideo.
                watchHashTagVideos_A.skipVideo();
            }

        });

        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Landscape or square video, for example 1920x1080, fits inside the page; portrait
                // video, for example 1080x1920, fills the page.
                if (width >= height) {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                } else {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
            }
        });

         holder.playerView.setOnTouchListener(new OnSwipeTouchListener(context) {
            public void longPress(MotionEvent e) {

                super.longPress(e);

                // Gesture handlers read the adapter position when the event fires and do nothing
                // while it is negative.
                if (holder.getAdapterPosition() >= 0) {

                    watchHashTagVideos_A.Show_video_option( dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void singleTapConfirmed(MotionEvent e) {
                super.singleTapConfirmed(e);
                // A single tap toggles playWhenReady and records the choice in the static
                // Home_F.is_user_stop_video flag, which other code can read.
                if (!holder.playerView.getPlayer().getPlayWhenReady()) {
                    Home_F.is_user_stop_video = false;
                    holder.playerView.getPlayer().setPlayWhenReady(true);
                } else {
                    Home_F.is_user_stop_video = true;
                    holder.playerView.getPlayer().setPlayWhenReady(false);
                }
            }

            @Override
            public void doubleTap(MotionEvent e) {
                super.doubleTap(e);
                if (holder.getAdapterPosition() >= 0) {

                    watchHashTagVideos_A.performDoubleTap(e,holder.mainLayout, dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (holder.getAdapterPosition() >= 0) {
                    watchHashTagVideos_A.OpenProfile( dataList.get(holder.getAdapterPosition()), true);
                }
            }
        });
        holder.playerView.setControllerAutoShow(true);
    }

    /**
     * Only the reference is replaced and the adapter is not notified, so pages already on screen
     * pick up new covers only on their next bind.
     */
    public void setVideoThumb(ArrayList<Bitmap> videoThumb)
    {
        this.videoThumb=videoThumb;
    }

}
