/*
 * Lists music tracks from the device media store, filters them by title, previews a track and
 * hands a chosen one on. onCreateView reads the code and isduet arguments, builds the adapter over
 * songs and loads every row flagged as music. A play tap stops any current preview and starts a
 * MediaPlayer for the tapped file. A use tap wraps the track in MusicData and either returns it as
 * the activity result, opens the duet screen with the selected video, or opens the recording
 * screen, and then finishes the hosting activity. Playback is stopped when the fragment pauses or
 * stops being visible to the user.
 */
package com.tortarex.crazyBaba.Video_Recording.LocalMusicFragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cgfay.uitls.bean.MusicData;
import com.tortarex.crazyBaba.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoRecording;
import com.tortarex.crazyBaba.Video_Recording.Duet_Video_A;
import com.tortarex.crazyBaba.Video_Recording.Video_sound_add_screen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Local_Music_F extends RootFragment implements MediaPlayer.OnPreparedListener {

    /**
     * Media store filter that keeps only rows flagged as music.
     */
    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
    /**
     * Holds the path of the sound being previewed, or "none"; being static, it is shared by every
     * instance.
     */
    public static String running_sound_id;

    String projection[] = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
    };
    View view;
    Activity context;
    Cursor cursor;
    RecyclerView recyclerView;
    boolean isduet;

    Local_Music_Adapter adapter;

    ArrayList<Local_Sound_Get_Set> songs = new ArrayList<>();
    /**
     * SeachData receives search matches, and after loading tempSeachData holds the full list, the
     * same object songs referred to at that point.
     */
    ArrayList<Local_Sound_Get_Set> SeachData = new ArrayList<>();
    ArrayList<Local_Sound_Get_Set> tempSeachData = new ArrayList<>();

    private MediaPlayer audio;
    private File file;
    /**
     * Row view from the last play tap, whose play, pause and loading icons the state methods
     * toggle.
     */
    private View previous_view;
    private int code = 0;
    /**
     * Path of the last previewed file, or "none"; setPlayer compares against it so that a second
     * tap on the same track acts as a stop.
     */
    String previous_url = "none";


    public Local_Music_F() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_local__music_, container, false);

        context = getActivity();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            code = bundle.getInt("code", 0);
            isduet = bundle.getBoolean("isduet");
        }
        recyclerView = view.findViewById(R.id.recycleview_Local_sounds);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new Local_Music_Adapter(context, songs, ((action, position, t) -> {
            Local_Sound_Get_Set data = (Local_Sound_Get_Set) t;
            if (action.getId() == R.id.use_this_sound_lin) {
                // position indexes songs. songs is always the same list object the adapter
                // currently shows, including after a search.
                // A device song has no server sound id.
                MusicData musicData = new MusicData(0, songs.get(position).soundTITLE, songs.get(position).soundDATA, songs.get(position).soundDurationInMilli);
                // A caller that passed Sounds_list_Request_code as code gets the track back as a
                // result instead of a new screen.
                if (code == Video_sound_add_screen.Sounds_list_Request_code) {
                    Intent intent = new Intent();
                    intent.putExtra("musicData", musicData);
                    context.setResult(Activity.RESULT_OK, intent);
                } else if (isduet) {
                    Intent intent = new Intent(context, Duet_Video_A.class);
                    intent.putExtra("musicData", musicData);
                    // bundle is the arguments object read above; the duet branch expects it to
                    // carry selectedVideo.
                    intent.putExtra("selectedVideo", bundle.getSerializable("selectedVideo"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActivityVideoRecording.class);
                    intent.putExtra("musicData", musicData);
                    context.startActivity(intent);
                }
                // Every branch ends by finishing the hosting activity, which also delivers the
                // result set in the first branch.
                getActivity().finish();
            } else if (action.getId() == R.id.sound_img_layout) {
                if (audio == null) {
                    // StopPlaying runs before setPlayer updates previous_view, so it resets the
                    // icons of the row tapped earlier before the new row is recorded.
                    StopPlaying();
                    setPlayer(data.soundDATA, action);
                } else {
                    StopPlaying();
                    setPlayer(data.soundDATA, action);
                }
            }
        }));
        recyclerView.setAdapter(adapter);
        Get_All_Local_Music_DATA();

        return view;
    }

    public void searchData(String input) {
        SeachData.clear();
        // Each search starts again from the full list, so a new query does not narrow an earlier
        // result.
        songs = tempSeachData;

        if (input.length() > 0 && !TextUtils.isEmpty(input)) {
            for (Local_Sound_Get_Set item : songs) {
                // Matching is a case-sensitive substring test on the title, so "love" does not
                // match "Love Song".
                if (item.soundTITLE.contains(input)) {
                    SeachData.add(item);
                }
            }
            songs = SeachData;
            adapter.setAdapterData(songs);
        } else {
            songs = tempSeachData;
            adapter.setAdapterData(songs);
        }
    }


    public void Show_Run_State() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.VISIBLE);
            previous_view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        }
    }

    public void show_Stop_state() {
        if (previous_view != null) {
            previous_view.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            previous_view.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            previous_view.findViewById(R.id.pause_btn).setVisibility(View.GONE);
        }
        // Reset here so that no row is reported as running after any stop.
        running_sound_id = "none";
    }

    public void StopPlaying() {
        if (audio != null) {
            audio.stop();
            audio.release();
            audio = null;
        }
        show_Stop_state();
    }


    public void onPause() {
        super.onPause();
        // Only a player that is currently playing is stopped; dropping the reference makes the
        // next play tap create a fresh player.
        if (audio != null && audio.isPlaying()) {
            audio.stop();
            show_Stop_state();
            audio = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (audio != null && audio.isPlaying()) {
                audio.stop();
                show_Stop_state();
                audio = null;
            }
        }
    }

    public void Show_loading_state() {
        previous_view.findViewById(R.id.play_btn).setVisibility(View.GONE);
        previous_view.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    private void Get_All_Local_Music_DATA() {

        cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        // Rows are appended to songs, which is the list the adapter already holds.
        while (cursor.moveToNext()) {
            Local_Sound_Get_Set data = new Local_Sound_Get_Set();
            data.soundId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            data.sound_ARTIST = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            data.soundDATA = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            data.soundDISPLAY_NAME = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            data.soundDurationInMilli = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
            long sec = data.soundDurationInMilli / 1000;
            long secInMinute = sec % 60;
            // Seconds are not zero-padded: 185000 ms gives sec 185, so the label reads 3:5.
            data.soundDURATION = sec / 60 + ":" + secInMinute;

            data.soundTITLE = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            data.AlBumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            // The art URI is made by appending the album id to the media store album-art URI.
            data.uri = getAlbumArtUri(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            songs.add(data);
        }
        // From here on tempSeachData and songs are the same list, which searchData restores when
        // the query is empty.
        tempSeachData = songs;
        adapter.notifyDataSetChanged();
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    public void setPlayer(String url, View action) {
        previous_view = action;

        // Tapping the sound that is already selected only resets the selection
        if (previous_url.equals(url)) {
            previous_url = "none";
            running_sound_id = "none";
        } else {
            previous_url = url;
            running_sound_id = url;

            // A player is created only when the path exists as a file; otherwise nothing plays,
            // although running_sound_id already names the path.
            file = new File(url);
            if (file.exists()) {
                audio = new MediaPlayer();
                audio.setOnPreparedListener(this);
                try {
                    audio.setDataSource(url);
                    // prepare runs synchronously; on IOException the stack trace is printed and
                    // the player is left unprepared.
                    audio.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts playback once prepared and switches the recorded row to its pause icon.
        mediaPlayer.start();
        Show_Run_State();
    }
}
