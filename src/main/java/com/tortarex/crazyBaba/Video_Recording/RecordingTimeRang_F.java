/*
 * Reads the two arguments once in onCreateView and clamps them. The chosen stop second is kept in
 * endTime, which the SeekBar listener rewrites and the start button returns. Without arguments
 * both values stay 1, and the bar has a single position. The callback is set only by the
 * one-argument constructor; when it is null, the button just closes the sheet.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.tortarex.crazyBaba.R;
import com.tortarex.crazyBaba.SimpleClasses.Fragment_Callback;

/**
 * Timer sheet of the duet recorder. The arguments carry "total_time" (length of the duet clip, in
 * seconds) and "end_time" (the proposed second at which the timed take stops). The user moves the
 * stop point between 1 and total_time; "Start countdown" returns a Bundle with the chosen int
 * "end_time" to the callback and closes the sheet.
 */
public class RecordingTimeRang_F extends BottomSheetDialogFragment {

    private Fragment_Callback callback;
    private int endTime = 1;
    private int totalTime = 1;

    public RecordingTimeRang_F() {
    }

    public RecordingTimeRang_F(Fragment_Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recording_time_rang, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // A total below 1 is raised to 1, so the bar's max is never negative. A missing
            // end_time defaults to the whole clip.
            totalTime = Math.max(1, args.getInt("total_time", 1));
            endTime = args.getInt("end_time", totalTime);
        }
        // Keeps endTime within 1..totalTime whatever was passed: a total of 15 with an end of 20
        // gives 15, and an end of 0 gives 1.
        endTime = Math.max(1, Math.min(totalTime, endTime));

        TextView tv_end_time = view.findViewById(R.id.tv_end_time);
        TextView tv_total_time = view.findViewById(R.id.tv_total_time);
        SeekBar sb_end_time = view.findViewById(R.id.sb_end_time);

        tv_total_time.setText(getString(R.string.timer_total_time, totalTime));
        tv_end_time.setText(getString(R.string.timer_stop_at, endTime));

        // The bar runs from 1 to totalTime seconds (progress 0 = 1 s).
        sb_end_time.setMax(totalTime - 1);
        sb_end_time.setProgress(endTime - 1);
        sb_end_time.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reverses the offset used for setProgress: progress 14 on a 15-second clip means
                // stop at second 15.
                endTime = progress + 1;
                tv_end_time.setText(getString(R.string.timer_stop_at, endTime));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        view.findViewById(R.id.btn_start_timer).setOnClickListener(v -> {
            Bundle result = new Bundle();
            // The result Bundle carries only end_time, in whole seconds.
            result.putInt("end_time", endTime);
            if (callback != null) {
                callback.Response(result);
            }
            dismiss();
        });
        return view;
    }
}
