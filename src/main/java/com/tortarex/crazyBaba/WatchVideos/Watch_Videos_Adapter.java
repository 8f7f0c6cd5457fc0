package com.tortarex.crazyBaba.WatchVideos;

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
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.tortarex.crazyBaba.Home.Home_F;
import com.tortarex.crazyBaba.Home.Home_Get_Set;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Functions;
import com.tortarex.crazyBaba.apilibrary.data.SoundData;
import com.tortarex.crazyBaba.apilibrary.data.UserInfoData;
import com.tortarex.crazyBaba.customClasses.OnSwipeTouchListener;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.ArrayList;

/**
 * Full-screen pages for WatchVideos_F. Like the home feed, a page gets its own player when it is
 * attached to the window and releases it on detach.
 */
public class Watch_Videos_Adapter extends RecyclerView.Adapter<Watch_Videos_Adapter.CustomViewHolder> {

    public Context context;
    private final ArrayList<Home_Get_Set> dataList;
    private final OnItemClickListener listener;
    WatchVideos_F watchVideos_f;
    private ArrayList<Bitmap> videoThumb = new ArrayList<>();

    public Watch_Videos_Adapter(Context context, WatchVideos_F watchVideos_f, ArrayList<Home_Get_Set> dataList,
                                OnItemClickListener listener) {
        this.context = context;
        this.watchVideos_f = watchVideos_f;
        this.dataList = dataList;
        this.listener = listener;
    }

    /**
     * pos and item are the values of the bound row; view is the clicked view, or desc_txt (with the
     * hashtag as its tag) for a hashtag tap.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, Home_Get_Set item, View view);
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watch_layout, null);
        // Inflated without a parent, so each page is made to fill the list here.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Stable ids are switched on by WatchVideos_F. Items keep their index in the list, so the
     * position identifies the page.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        Home_Get_Set item = dataList.get(position);
        UserInfoData userInfoData = item.getUserInfoData();
        SoundData soundData = item.getSoundData();
        // Pages are not recycled, so a cover hidden once the video plays never shows on another
        // item.
        holder.setIsRecyclable(false);

        try {
            holder.bind(position, item, listener);

            holder.username.setText(userInfoData.getUsername());

            if (videoThumb.size() > position && videoThumb.get(position) != null) {
                if (videoThumb.get(position).getHeight() > videoThumb.get(position).getWidth()) {
                    holder.watchVideoPlayerCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                holder.watchVideoPlayerCoverImage.setImageBitmap(videoThumb.get(position));
            }

            if (soundData.getSound_name() != null && !soundData.getSound_name().equals("") && !soundData.getSound_name().equals("null")) {
                holder.sound_name.setText(soundData.getSound_name());
            } else {
                holder.sound_name.setText("original sound - " + userInfoData.getFirst_name() + " " + userInfoData.getLast_name());
                soundData.setThum(userInfoData.getProfile_pic());
            }
            holder.sound_name.setSelected(true);

            holder.desc_txt.setText(item.getVideo_description());

            Glide.with(context).load(userInfoData.getProfile_pic())
                    .apply(new RequestOptions().override(100, 100))
                    .apply(RequestOptions.placeholderOf(R.drawable.profile_image_placeholder))
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.user_pic);

            if (soundData.getThum().equals("")) {
                soundData.setThum("Null");
            }
            Glide.with(context).load(soundData.getThum())
                    .apply(new RequestOptions().override(100, 100))
                    .placeholder(R.drawable.profile_image_placeholder).into(holder.sound_image);

            // The listener runs first; the heart fades only if the item is liked afterwards.
            holder.like_layout.setOnClickListener(v -> {
                listener.onItemClick(position, item, v);
                if (item.liked.equals("1")) {
                    holder.like_image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                }
            });

            if (item.liked.equals("1")) {
                holder.like_image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_fill_new, null));
            } else {
                holder.like_image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_like_new_01, null));
            }

            if (item.isshow) {
                Glide.with(context).asGif().load(R.raw.whatsapp).into(holder.img_share);
            } else {
                holder.img_share.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_share_new, null));
            }

            holder.like_txt.setText(Functions.getInstance().GetSuffix(item.like_count));
            holder.comment_txt.setText(Functions.getInstance().GetSuffix(item.video_comment_count));
            holder.share_txt.setText(Functions.getInstance().GetSuffix(item.video_share_count));
            // Feed items carry video_view_count; items that come from profile grids carry views.
            holder.view_txt.setText(Functions.getInstance().GetSuffix(
                    item.video_view_count.isEmpty() ? item.views : item.video_view_count));

            // The sound text forwards to the sound image, so the listener always receives
            // sound_image_layout.
            holder.sound_txt_layout.setOnClickListener(v -> holder.sound_image_layout.performClick());

            if (userInfoData.getVerified() != null && userInfoData.getVerified().equalsIgnoreCase("1")) {
                holder.varified_btn.setVisibility(View.VISIBLE);
            } else {
                holder.varified_btn.setVisibility(View.GONE);
            }

            holder.sound_image_layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.d_clockwise_rotation));

            // The tapped hashtag is stored as desc_txt's tag before the listener is called.
            @ColorInt int color = ResourcesCompat.getColor(context.getResources(), R.color.white, null);
            HashTagHelper.Creator.create(color, hashTag -> {
                holder.desc_txt.setTag(hashTag);
                listener.onItemClick(position, item, holder.desc_txt);
            }).handle(holder.desc_txt);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CustomViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        setPlayer(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Player player = holder.playerView.getPlayer();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        PlayerView playerView;
        ProgressBar progressBar;
        ImageView watchVideoPlayerCoverImage;
        RelativeLayout mainLayout;
        TextView username, sound_name, desc_txt;
        ImageView user_pic, sound_image, varified_btn;
        LinearLayout like_layout, comment_layout, shared_layout, sound_image_layout, sound_txt_layout;
        ImageView like_image, img_share;
        TextView like_txt, comment_txt, share_txt, view_txt;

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
            comment_txt = view.findViewById(R.id.comment_txt);
            share_txt = view.findViewById(R.id.share_txt_watch);
            view_txt = view.findViewById(R.id.view_txt_watch);
            desc_txt = view.findViewById(R.id.desc_txt);
            sound_image_layout = view.findViewById(R.id.sound_image_layout);
            sound_txt_layout = view.findViewById(R.id.sound_txt_layout);
            shared_layout = view.findViewById(R.id.shared_layout);
        }

        public void bind(final int pos, final Home_Get_Set item, final OnItemClickListener listener) {
            user_pic.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            username.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            like_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            comment_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            shared_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
            sound_image_layout.setOnClickListener(v -> listener.onItemClick(pos, item, v));
        }
    }

    public void setPlayer(final CustomViewHolder holder) {
        // NO_POSITION (-1) means the holder is not bound to an item any more.
        if (holder.getAdapterPosition() < 0) return;

        // Short buffers so the first frame shows quickly: start at 100 ms, keep at most 2000 ms.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, 16))
                .setBufferDurationsMs(100, 2000, 100, 100)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).setLoadControl(loadControl).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
        Uri videoUri = Uri.parse(dataList.get(holder.getAdapterPosition()).getVideo_url());
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));

        player.setMediaSource(mediaSource);
        player.prepare();
        player.play();
        holder.playerView.setControllerAutoShow(false);
        holder.playerView.setPlayer(player);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_BUFFERING) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else if (state == Player.STATE_READY) {
                    holder.watchVideoPlayerCoverImage.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A video that cannot play is skipped.
                watchVideos_f.skipVideo();
            }
        });

        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (width >= height) {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                } else {
                    holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
            }
        });

        holder.playerView.setOnTouchListener(new OnSwipeTouchListener(context) {

            @Override
            public void singleTapConfirmed(MotionEvent e) {
                super.singleTapConfirmed(e);
                Player p = holder.playerView.getPlayer();
                if (p == null) return;
                if (!p.getPlayWhenReady()) {
                    Home_F.is_user_stop_video = false;
                    p.setPlayWhenReady(true);
                } else {
                    Home_F.is_user_stop_video = true;
                    p.setPlayWhenReady(false);
                }
            }

            @Override
            public void longPress(MotionEvent e) {
                super.longPress(e);
                if (holder.getAdapterPosition() >= 0) {
                    watchVideos_f.Show_video_option(dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void doubleTap(MotionEvent e) {
                super.doubleTap(e);
                if (holder.getAdapterPosition() >= 0) {
                    watchVideos_f.performDoubleTap(e, holder.mainLayout, dataList.get(holder.getAdapterPosition()));
                }
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (holder.getAdapterPosition() >= 0) {
                    watchVideos_f.OpenProfile(dataList.get(holder.getAdapterPosition()), true);
                }
            }
        });
        holder.playerView.setControllerAutoShow(true);
    }

    /**
     * Keeps the given list; thumbnails show on the next bind of each position.
     */
    public void setVideoThumb(ArrayList<Bitmap> videoThumb) {
        this.videoThumb = videoThumb;
    }
}
