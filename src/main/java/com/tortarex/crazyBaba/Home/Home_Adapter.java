/*
 * Binds each feed video to a full-screen row and runs its playback. onBindViewHolder fills the
 * texts and icons from the entry's UserInfoData and SoundData, and forwards every tap on a row
 * control to the single OnItemClickListener along with the row position, the item and the tapped
 * view. Playback follows window attachment, not binding. onViewAttachedToWindow builds a new
 * ExoPlayer for the row's URL, and onViewDetachedFromWindow stops and releases whatever player the
 * PlayerView holds. Player listeners swap the cover image and spinner, and ask Home_F to skip a
 * failing video; gestures on the player call back into Home_F. Cover bitmaps come from a separate
 * list that is indexed by position.
 */
package com.tortarex.crazyBaba.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.data.SoundData;
import com.tortarex.crazyBaba.apilibrary.data.UserInfoData;
import com.tortarex.crazyBaba.customClasses.OnSwipeTouchListener;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.CustomViewHolder> {

    public Context context;
    private final ArrayList<Home_Get_Set> dataList;
    private final OnItemClickListener listener;
    Home_F home_f;
    /**
     * Cover bitmaps indexed by adapter position. The list may be shorter than dataList or contain
     * nulls; onBindViewHolder checks both before reading.
     */
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();

    public Home_Adapter(Context context, Home_F home_f, ArrayList<Home_Get_Set> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.home_f = home_f;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent,final int viewType) {
        // Inflating with a null parent drops the layout params of the XML root. The next two lines
        // replace them with MATCH_PARENT in both directions, so each row fills the whole
        // RecyclerView and one video shows per screen.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout,null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Home_F turns on stable ids; rows keep their index in the list, so the position is the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        PlayerView playerView;
        private final TextView username;
        private final ImageView user_pic;
        private final TextView sound_name;
        private final ImageView sound_image;
        private final ImageView varified_btn;
        private final ImageView follow_button;
        private final LinearLayout like_layout;
        private final ImageView like_image;
        private final TextView like_txt;
        private final ImageView img_share;
        private final TextView desc_txt;
        private final LinearLayout comment_layout;
        private final TextView comment_txt;
        private final TextView share_txt;
        private final TextView view_txt;
        private final LinearLayout sound_image_layout;
        private final LinearLayout shared_layout;
        private final LinearLayout sound_txt_layout;
        private final RelativeLayout mainLayout;
        private final ProgressBar progressBar;
        private final ImageView homePlayerCoverImage;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            this.playerView = itemView.findViewById(R.id.homePlayerView);
            this.username = itemView.findViewById(R.id.username);
            this.user_pic = itemView.findViewById(R.id.user_pic);
            this.sound_name = itemView.findViewById(R.id.sound_name);
            this.sound_image = itemView.findViewById(R.id.sound_image);
            this.varified_btn = itemView.findViewById(R.id.varified_btn);
            this.follow_button = itemView.findViewById(R.id.follow_button);
            this.like_layout = itemView.findViewById(R.id.like_layout);
            this.like_image = itemView.findViewById(R.id.like_image);
            this.like_txt = itemView.findViewById(R.id.like_txt);
            this.img_share = itemView.findViewById(R.id.img_share);
            this.desc_txt = itemView.findViewById(R.id.desc_txt);
            this.comment_layout = itemView.findViewById(R.id.comment_layout);
            this.comment_txt = itemView.findViewById(R.id.comment_txt);
            this.share_txt = itemView.findViewById(R.id.share_txt);
            this.view_txt = itemView.findViewById(R.id.view_txt);
            this.sound_image_layout = itemView.findViewById(R.id.sound_image_layout);
            this.shared_layout = itemView.findViewById(R.id.shared_layout);
            this.sound_txt_layout = itemView.findViewById(R.id.sound_txt_layout);
            this.mainLayout = itemView.findViewById(R.id.mainlayout);
            this.progressBar = itemView.findViewById(R.id.homeProgressBar);
            this.homePlayerCoverImage = itemView.findViewById(R.id.homePlayerCoverImage);
        }

        /**
         * Routes taps on nine views to the shared listener; the view argument tells the caller
         * which control was hit. onBindViewHolder later replaces the like, follow, sound-image and
         * sound-text handlers with its own, so for those four views the lambdas set here do not
         * survive.
         */
        public void bind(final int pos, final Home_Get_Set item, final OnItemClickListener listener) {
            this.itemView.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.follow_button.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.user_pic.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.username.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.like_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.comment_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.shared_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.sound_image_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            this.sound_txt_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
        }


    }


    @Override
    public void onBindViewHolder(@NonNull final Home_Adapter.CustomViewHolder holder, final int position) {
        Home_Get_Set item = dataList.get(position);
        UserInfoData userInfoData = item.getUserInfoData();
        SoundData soundData = item.getSoundData();
        // Stops RecyclerView from reusing this holder for another position. The position-bound
        // listeners and player state set up below therefore never carry over to a different item.
        holder.setIsRecyclable(false);

        // Any exception while binding, such as a null string from the data hitting equals, is
        // printed and ends binding early. The row is then left partly filled.
        try {
            holder.bind(position, item, listener);

            holder.username.setText(userInfoData.getUsername());

            // Uses a thumbnail only when the list reaches this index and the entry is not null. A
            // portrait bitmap, for example 720 wide by 1280 high, is stretched with FIT_XY; a
            // landscape one keeps the layout's scale type.
            if (videoThumb.size() > position && videoThumb.get(position) != null) {
                if (videoThumb.get(position).getHeight() > videoThumb.get(position).getWidth()) {
                    holder.homePlayerCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                holder.homePlayerCoverImage.setImageBitmap(videoThumb.get(position));
            }

            // A missing or empty name, or the literal "null", falls back to "original sound -
            // First Last". It also changes the item's SoundData so its thumbnail becomes the
            // uploader's profile picture.
            if (soundData.getSound_name() != null && !soundData.getSound_name().equals("") && !soundData.getSound_name().equals("null")) {
                holder.sound_name.setText(soundData.getSound_name());
            } else {
                String sounds_str = "original sound - " + userInfoData.getFirst_name() + " " + userInfoData.getLast_name();
                holder.sound_name.setText(sounds_str);
                soundData.setThum(userInfoData.getProfile_pic());
            }

            // isshow picks the animated GIF from a raw resource; otherwise the static share icon
            // is shown.
            if (item.isshow) {
                Glide.with(context)
                        .asGif()
                        .load(R.raw.whatsapp)
                        .into(holder.img_share);
            } else {
                holder.img_share.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_share_new, null));
            }

            // A TextView marquee only scrolls while the view is selected, so this lets a long
            // sound name scroll if the layout uses marquee ellipsizing.
            holder.sound_name.setSelected(true);
            // Takes the description's ISO-8859-1 bytes and decodes them with the default charset,
            // which is UTF-8 on Android. This repairs text whose UTF-8 bytes were read as Latin-1
            // characters: "Ã©" gives bytes C3 A9, which decode to "é". Characters outside Latin-1
            // become '?' bytes.
            holder.desc_txt.setText(new String(item.getVideo_description().getBytes(StandardCharsets.ISO_8859_1)));
            holder.desc_txt.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
            // The avatar is loaded at 100x100 and circle-cropped, with a placeholder shown until
            // the image arrives.
            Glide.with(context).load(userInfoData.getProfile_pic()).
                    apply(new RequestOptions().override(100, 100)).
                    apply(RequestOptions.placeholderOf(R.drawable.profile_image_placeholder)).
                    apply(RequestOptions.circleCropTransform()).
                    into(holder.user_pic);

            // getThum() must be non-null here, or equals throws and the catch skips all binding
            // below. An empty thumbnail is swapped for "Null" before Glide loads it.
            if (soundData.getThum().equals("")) {
                soundData.setThum("Null");
            }

            Glide.with(context).load(soundData.getThum()).
                    apply(new RequestOptions().override(100, 100)).
                    placeholder(R.drawable.profile_image_placeholder).into(holder.sound_image);


            // Calls the listener first and only then checks liked. If the callback has just set
            // liked to "1", the heart plays the fade animation.
            holder.like_layout.setOnClickListener(view -> {
                listener.onItemClick(position, item, view);
                if (item.liked.equals("1")) {
                    Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    holder.like_image.startAnimation(startAnimation);
                }
            });

            // The heart icon reflects liked as it stands at bind time; only "1" shows the filled
            // icon.
            if (item.liked.equals("1")) {
                holder.like_image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_fill_new, null));
            } else {
                holder.like_image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_new_01, null));
            }

            // The fade plays only when isFollow is still "0" after the listener has run.
            holder.follow_button.setOnClickListener(view -> {
                listener.onItemClick(position, item, view);
                if (item.isFollow.equals("0")) {
                    Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    view.startAnimation(startAnimation);
                }
            });

            // The four counts are stored as strings and pass through GetSuffix for display.
            holder.like_txt.setText(Functions.getInstance().GetSuffix(item.like_count));
            holder.comment_txt.setText(Functions.getInstance().GetSuffix(item.video_comment_count));
            holder.share_txt.setText(Functions.getInstance().GetSuffix(item.video_share_count));
            holder.view_txt.setText(Functions.getInstance().GetSuffix(item.video_view_count));

            holder.sound_image_layout.setOnClickListener(view -> {
                listener.onItemClick(position, item, view);
            });

            holder.sound_txt_layout.setOnClickListener(view -> {
                listener.onItemClick(position, item, view);
            });

            // The verified badge shows only for "1", compared ignoring case; a null value hides
            // it.
            if (item.getUserInfoData().getVerified() != null && item.getUserInfoData().getVerified().equalsIgnoreCase("1")) {
                holder.varified_btn.setVisibility(View.VISIBLE);
            } else {
                holder.varified_btn.setVisibility(View.GONE);
            }

            // Compares the stored "u_id" (default "0") with the video owner's fb_id. On the
            // viewer's own video the follow button is hidden; otherwise isFollow "1" picks the
            // followed icon and any other value picks the follow icon.
            if (Functions.getInstance().getSharedPref(context).getString("u_id", "0").equals(item.fb_id)) {
                holder.follow_button.setVisibility(View.GONE);
            } else if (item.isFollow != null && item.isFollow.equalsIgnoreCase("1")) {
                holder.follow_button.setImageResource(R.drawable.follow_button_hover_new);
            } else {
                holder.follow_button.setImageResource(R.drawable.follow_button);
            }

            // The sound disc starts its rotation again on each bind.
            Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation);
            holder.sound_image_layout.startAnimation(startAnimation);
            @ColorInt int color = ResourcesCompat.getColor(context.getResources(), R.color.white, null);

            // A tapped hashtag is stored as the description view's tag before the listener is
            // called with desc_txt. The caller reads the tag to learn which hashtag was tapped.
            HashTagHelper.Creator.create(color, hashTag -> {
                holder.desc_txt.setTag(hashTag);
                listener.onItemClick(position, item, holder.desc_txt);
            }).handle(holder.desc_txt);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each attach builds a new player, so playback starts when the row enters the window.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull CustomViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        setPlayer(holder);
    }

    /**
     * Pauses and releases the row's player when the row leaves the window. The next attach
     * replaces it through setPlayer.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Player player = holder.playerView.getPlayer();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

    /**
     * Returns without building a player when the holder has no adapter position, which
     * RecyclerView reports as -1.
     */
    public void setPlayer(CustomViewHolder holder) {
        if (holder.getAdapterPosition() < 0) return;

        // Buffers by time rather than size. Playback starts after 100 ms of media and resumes
        // after 100 ms following a rebuffer, with at least 100 ms and at most 2000 ms kept ahead.
        // A target of -1 bytes leaves the byte limit to the library's default. The allocator trims
        // on reset and hands out 16-byte allocations.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(100, 2000, 100, 100)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(context).setLoadControl(defaultLoadControl).build();
        DataSource.Factory factory = new DefaultDataSourceFactory(context);
        // The URL is read from dataList at the holder's current adapter position, which the guard
        // above requires to be at least 0.
        Uri uri = Uri.parse(dataList.get(holder.getAdapterPosition()).getVideo_url());
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri(uri));

        exoPlayer.setMediaSource(mediaSource);
        exoPlayer.prepare();
        exoPlayer.play();
        holder.playerView.setControllerAutoShow(false);
        holder.playerView.setPlayer(exoPlayer);
        // Loops the single video endlessly.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Buffering shows the spinner; ready hides both the cover image and the spinner.
                // Idle and ended states leave both as they were.
                if (state == Player.STATE_BUFFERING) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (state == Player.STATE_READY) {
                    holder.homePlayerCoverImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Any playback error hands control to Home_F to move past this video.
                home_f.skipVideo();
            }
        });

        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Landscape and square videos fit inside the view; portrait videos fill it and are
                // cropped to the view.
                if (width >= height) {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                } else {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
            }
        });

        // Gestures on the video replace default player touch handling: single tap toggles
        // playback, long press opens options, double tap goes to Home_F, and left swipe opens the
        // profile.
        holder.playerView.setOnTouchListener(new OnSwipeTouchListener(context) {

            @Override
            public void singleTapConfirmed(MotionEvent motionEvent) {
                super.singleTapConfirmed(motionEvent);
                // Flips playWhenReady and records in the static Home_F.is_user_stop_video whether
                // the user paused by hand.
                if (!holder.playerView.getPlayer().getPlayWhenReady()) {
                    Home_F.is_user_stop_video = false;
                    holder.playerView.getPlayer().setPlayWhenReady(true);
                } else {
                    Home_F.is_user_stop_video = true;
                    holder.playerView.getPlayer().setPlayWhenReady(false);
                }
            }

            @Override
            public void longPress(MotionEvent motionEvent) {
                super.longPress(motionEvent);
                // The position check guards against a holder that has lost its adapter position
                // since the listener was set.
                if (holder.getAdapterPosition() >= 0) {
                    home_f.Show_video_option(dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void doubleTap(MotionEvent motionEvent) {
                super.doubleTap(motionEvent);
                if (holder.getAdapterPosition() >= 0) {
                    home_f.performDoubleTap(motionEvent, holder.mainLayout, dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (holder.getAdapterPosition() >= 0)
                    home_f.OpenProfile(dataList.get(holder.getAdapterPosition()), true);
            }
        });

        holder.playerView.setControllerAutoShow(true);
    }


    /**
     * One callback for every tap in a row; the view argument identifies the control, and for
     * hashtags it also carries the tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, Home_Get_Set item, View view);
    }

    /**
     * Replaces the list reference without notifying the adapter, so the new covers only appear on
     * rows bound after this call.
     */
    public void setVideoThumb(ArrayList<Bitmap> bitmaps) {
        this.videoThumb = bitmaps;
    }
}
