/*
 * Shows the files of the draft folder in a three-column grid and opens the video cutting screen
 * for a tapped item. onCreate builds the adapter over an empty list and then fills that same list
 * through getAllVideoPathDraft, which reads each file's duration with a media metadata retriever
 * and formats it as minutes and seconds. Whenever the activity starts or restarts, the output and
 * temporary video paths held in Variables are deleted, so files left at those paths by an earlier
 * run are removed.
 */
package com.tortarex.crazyBaba.Video_Recording.GalleryVideos;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Variables;
import com.tortarex.crazyBaba.Video_Recording.ActivityVideoCut;

import java.io.File;
import java.util.ArrayList;

public class GalleryVideos_A extends AppCompatActivity {

    ProgressBar pbar;
    public RecyclerView recyclerView;
    GalleryVideos_Adapter adapter;
    ArrayList<GalleryVideo_Get_Set> data_list;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_videos);
        pbar = findViewById(R.id.pbar);
        recyclerView = findViewById(R.id.recylerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);

        data_list = new ArrayList<>();
        // The listener ignores position and action and passes only the tapped item's absolute path
        // to the cutting screen under the key video_path.
        adapter = new GalleryVideos_Adapter(GalleryVideos_A.this, data_list, (position, obj, action) -> {

            Intent intent = new Intent(GalleryVideos_A.this, ActivityVideoCut.class);
            intent.putExtra("video_path", obj.video_path);
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set and adds to the same data_list object the adapter already
        // holds, so no new list is handed over.
        getAllVideoPathDraft();
        findViewById(R.id.Goback).setOnClickListener(v -> {
            finish();
            // Applied right after finish so this closing animation replaces the default
            // transition.
            overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom);
        });
    }

    public void getAllVideoPathDraft() {
        final String folder = Variables.draft_app_folder;
        final File file = new File(folder);

        // listFiles returns null when the folder does not exist or cannot be read; otherwise every
        // entry, including any subfolder, becomes a grid item.
        final File[] files = file.listFiles();

        if (files != null) {
            for (File singleFile : files) {
                GalleryVideo_Get_Set obj = new GalleryVideo_Get_Set();
                obj.video_path = singleFile.getAbsolutePath();
                // The path is parsed as a Uri without a scheme; if the retriever cannot open it,
                // the duration is 0 and the label becomes 00:00.
                obj.video_duration_ms = getfileduration(Uri.parse(singleFile.getAbsolutePath()));
                obj.video_time = change_sec_to_time(obj.video_duration_ms);
                data_list.add(obj);
            }
        }
    }
    /**
     * Returns 0 when the source cannot be opened or the duration key is missing or not numeric.
     * All exceptions are swallowed here, and the retriever is released either way.
     */
    public long getfileduration(Uri uri) {
        int timeInMillisec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(GalleryVideos_A.this, uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            timeInMillisec = Integer.parseInt(time);
        } catch (Exception e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return timeInMillisec;
    }

    /**
     * Gives minutes modulo 60 and seconds and drops hours: 95000 ms gives 01:35, and 3725000 ms
     * (62 min 5 s) gives 02:05.
     */
    public String change_sec_to_time(long durationMs) {
        return String.format("%02d:%02d"
                , ((durationMs / (1000 * 60)) % 60)
                , (durationMs / 1000) % 60);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onRestart is followed by onStart, so after a restart the deletion runs twice; the exists
        // checks skip files that are already gone.
        DeleteFile();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        DeleteFile();
    }
    /**
     * The results of delete are ignored, so a file that cannot be removed stays in place without
     * any report.
     */
    public void DeleteFile() {
        File file = new File(Variables.outputfile);
        File file2 = new File(Variables.outputfile2);
        File file3 = new File(Variables.output_filter_file);
        File file4 = new File(Variables.gallery_trimed_video);
        File file5 = new File(Variables.gallery_resize_video);

        if (file.exists())
            file.delete();

        if (file2.exists())
            file2.delete();

        if (file3.exists())
            file3.delete();

        if (file4.exists())
            file4.delete();

        if (file5.exists())
            file5.delete();
    }
}
