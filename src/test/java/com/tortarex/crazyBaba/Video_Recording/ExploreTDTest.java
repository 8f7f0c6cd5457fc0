package com.tortarex.crazyBaba.Video_Recording;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tortarex.crazyBaba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ExploreTDTest extends RecordingTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.otaliastudios.cameraview.CameraLogger.setLogLevel(com.otaliastudios.cameraview.CameraLogger.LEVEL_INFO);
        com.otaliastudios.cameraview.CameraLogger.registerLogger((level, tag, msg, t) -> { if (msg.contains("START: scheduled")) new Throwable("TD start").printStackTrace(System.out); });
        ActivityController<ActivityVideoRecording> c = Robolectric.buildActivity(ActivityVideoRecording.class).setup();
        ActivityVideoRecording a = c.get();
        waitUntil(() -> true);
        System.out.println("TD finishing " + a.isFinishing() + " engine " + ((com.otaliastudios.cameraview.CameraView) a.findViewById(R.id.layout_camera_preview)).getEngine());
        View rec = a.findViewById(R.id.btn_record);
        com.tortarex.crazyBaba.SegmentProgress.SegmentedProgressBar pb = a.findViewById(R.id.video_progress);
        pb.SetListener(p -> { a.progress = p; System.out.println("TD tick " + p + " at " + android.os.SystemClock.uptimeMillis()); });
        System.out.println("TD before press " + android.os.SystemClock.uptimeMillis());
        press(rec, 1000);
        System.out.println("TD after press " + android.os.SystemClock.uptimeMillis() + " running " + FakeCamera.lastFile);
        waitUntil(() -> true);
        System.out.println("TD takes " + FakeCamera.takes + " file " + FakeCamera.lastFile + " limit " + FakeCamera.lastLimit + " next " + a.findViewById(R.id.btn_goto_edit).getVisibility());
        System.out.println("TD progress " + a.progress + " finishing " + a.isFinishing());
        a.findViewById(R.id.btn_goto_edit).performClick();
        waitUntil(() -> shadowOf(a).getNextStartedActivity() != null || false);
    }
}
