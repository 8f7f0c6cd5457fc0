/*
 * Inflates the recorder's top bar and turns taps on its five buttons into listener callbacks.
 * Close and camera-switch taps go to their own listener lists. Sound, speed and filter taps all go
 * through showPanel with the matching PANEL_ constant. Listeners are registered with chainable add
 * methods. The hosting screen updates the bar's look through setSelectedMusic, setSpeedBarOpen,
 * hideAllView and resetAllView.
 */
package com.tortarex.crazyBaba.Video_Recording;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortarex.crazyBaba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Top bar of the recorder: close, sound picker, camera switch, speed and filter. The sound, speed
 * and filter buttons report the panels 0, 1 and 2 to the OnShowPanelListeners.
 */
public class CameraPreviewTopbar extends FrameLayout implements View.OnClickListener {

    /**
     * These values are what onShowPanel receives, so listeners can switch on them to open the
     * matching panel.
     */
    public static final int PANEL_MUSIC = 0;
    public static final int PANEL_SPEED = 1;
    public static final int PANEL_FILTER = 2;

    /**
     * Listeners are called in the order they were added; a listener added twice is called twice.
     */
    private final List<OnCameraCloseListener> closeListeners = new ArrayList<>();
    private final List<OnCameraSwitchListener> switchListeners = new ArrayList<>();
    private final List<OnShowPanelListener> panelListeners = new ArrayList<>();

    private View btn_close;
    private View btn_select_music;
    private TextView tv_music_name;
    private View btn_switch;
    private View btn_speed;
    private TextView tv_speed_text;
    private View btn_effect;

    public CameraPreviewTopbar(Context context) {
        this(context, null);
    }

    public CameraPreviewTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_preview_topbar, this, true);
        btn_close = findViewById(R.id.btn_close);
        btn_select_music = findViewById(R.id.btn_select_music);
        tv_music_name = findViewById(R.id.tv_music_name);
        btn_switch = findViewById(R.id.btn_switch);
        btn_speed = findViewById(R.id.btn_speed);
        tv_speed_text = findViewById(R.id.tv_speed_text);
        btn_effect = findViewById(R.id.btn_effect);

        btn_close.setOnClickListener(this);
        btn_select_music.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
        btn_speed.setOnClickListener(this);
        btn_effect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the stored buttons; a click from any other view
        // does nothing.
        if (v == btn_close) {
            // The loop runs over a copy, so a listener can register more listeners during its
            // callback without a ConcurrentModificationException; the new ones are called from the
            // next tap on.
            for (OnCameraCloseListener l : new ArrayList<>(closeListeners)) {
                l.onCameraClose();
            }
        } else if (v == btn_switch) {
            for (OnCameraSwitchListener l : new ArrayList<>(switchListeners)) {
                l.onCameraSwitch();
            }
        } else if (v == btn_select_music) {
            showPanel(PANEL_MUSIC);
        } else if (v == btn_speed) {
            showPanel(PANEL_SPEED);
        } else if (v == btn_effect) {
            showPanel(PANEL_FILTER);
        }
    }

    private void showPanel(int index) {
        for (OnShowPanelListener l : new ArrayList<>(panelListeners)) {
            l.onShowPanel(index);
        }
    }

    public CameraPreviewTopbar addOnCameraCloseListener(OnCameraCloseListener listener) {
        // A null listener is ignored, and the bar is returned so that calls can be chained.
        if (listener != null) {
            closeListeners.add(listener);
        }
        return this;
    }

    public CameraPreviewTopbar addOnCameraSwitchListener(OnCameraSwitchListener listener) {
        if (listener != null) {
            switchListeners.add(listener);
        }
        return this;
    }

    public CameraPreviewTopbar addOnShowPanelListener(OnShowPanelListener listener) {
        if (listener != null) {
            panelListeners.add(listener);
        }
        return this;
    }

    /**
     * Shows the chosen sound's name, or the "add a sound" prompt when the name is empty.
     */
    public void setSelectedMusic(String name) {
        // TextUtils.isEmpty is true for both null and "", so either one brings back the prompt.
        if (TextUtils.isEmpty(name)) {
            tv_music_name.setText(R.string.tv_select_music);
        } else {
            tv_music_name.setText(name);
        }
    }

    /**
     * Marks the speed button as open or closed.
     */
    public void setSpeedBarOpen(boolean open) {
        // The selected state lets the button's drawable show whether the speed bar is open.
        btn_speed.setSelected(open);
        tv_speed_text.setText(open ? R.string.tv_speed_on : R.string.tv_speed_off);
    }

    /**
     * Hides every button, e.g. while recording.
     */
    public void hideAllView() {
        // INVISIBLE keeps each button's space, so the bar keeps its layout while the buttons are
        // hidden.
        setButtonsVisibility(View.INVISIBLE);
    }

    /**
     * Shows every button again.
     */
    public void resetAllView() {
        setButtonsVisibility(View.VISIBLE);
    }

    private void setButtonsVisibility(int visibility) {
        btn_close.setVisibility(visibility);
        btn_select_music.setVisibility(visibility);
        btn_switch.setVisibility(visibility);
        btn_speed.setVisibility(visibility);
        btn_effect.setVisibility(visibility);
    }

    public interface OnCameraCloseListener {
        void onCameraClose();
    }

    public interface OnCameraSwitchListener {
        void onCameraSwitch();
    }

    public interface OnShowPanelListener {
        void onShowPanel(int index);
    }
}
