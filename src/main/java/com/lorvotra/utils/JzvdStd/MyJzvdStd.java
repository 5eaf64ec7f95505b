/*
 * Adds a mute/unmute button to the standard JzvdStd video player. The flag volumeOpen holds the
 * user's choice and is applied to mediaInterface when the button is clicked, when playback is
 * prepared and when the screen mode changes. Fullscreen always forces sound on and shows the open
 * icon but leaves volumeOpen unchanged, so going back to normal screen restores the user's choice.
 * The rest of the overrides call the base class and at most add a log line or show or hide the
 * title.
 */
package com.lorvotra.utils.JzvdStd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.R;

import cn.jzvd.JzvdStd;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourceHelper;
import org.xutils.x;

public class MyJzvdStd extends JzvdStd {
    /**
     * Starts false, so an inline (non-fullscreen) player is muted when it is prepared until the
     * user presses the button.
     */
    boolean volumeOpen;
    ImageView ivVolume;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The lookup comes after super.init so that it searches the view tree the base class sets
        // up. If the layout from getLayoutId has no view named "volume", ivVolume is null and the
        // next line throws.
        ivVolume = findViewById(ResourceHelper.getResource(x.app(), "R.id.volume"));
        ivVolume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click first; the id test below only adds the volume
        // behaviour on top of it.
        super.onClick(v);
        if (v.getId() == ResourceHelper.getResource(x.app(), "R.id.volume")) {
            // Flipping the flag drives both the output and the icon. For example, false becomes
            // true, which gives setVolume(1f, 1f) and the open icon; a second click gives 0f and
            // the closed icon.
            volumeOpen = !volumeOpen;
            mediaInterface.setVolume(volumeOpen ? 1f : 0f, volumeOpen ? 1f : 0f);
            ivVolume.setImageResource(volumeOpen ? ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_open") : ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_close"));
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // In fullscreen, sound is on whatever volumeOpen says; otherwise the stored choice is
        // reapplied, because prepare is when a fresh player is ready to take a volume.
        if (screen == SCREEN_FULLSCREEN) {
            mediaInterface.setVolume(1f, 1f);
            ivVolume.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_open"));
        } else {
            mediaInterface.setVolume(volumeOpen ? 1f : 0f, volumeOpen ? 1f : 0f);
            ivVolume.setImageResource(volumeOpen ? ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_open") : ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_close"));
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // The null check allows a screen switch before any media exists. Only muting is applied
        // here; when volumeOpen is true, the volume already set (for example 1f from fullscreen)
        // is left as it is.
        if (mediaInterface != null) {
            if (!volumeOpen) {
                mediaInterface.setVolume(0f, 0f);
            }
        }
        // The icon is updated even when there is no mediaInterface, so it always matches
        // volumeOpen after leaving fullscreen.
        ivVolume.setImageResource(volumeOpen ? ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_open") : ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_close"));
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        if (mediaInterface != null) {
            mediaInterface.setVolume(1f, 1f);
        }
        ivVolume.setImageResource(ResourceHelper.getResource(x.app(), "R.drawable.ic_volume_open"));
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the view named "volume" that init and onClick look up by name.
        return ResourceHelper.getResource(x.app(), "R.layout.lorvotra_video_layout_std_with_volume_button");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The base result is ignored and this method returns false whatever super.onTouch decided.
        super.onTouch(v, event);
        // This id comes from the player library's cn.jzvd.R, not the runtime-resolved resources used
        // elsewhere in this class.
        if (v.getId() == R.id.surface_container) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // mChangePosition and mChangeVolume are base-class flags for the current drag;
                // they are checked on finger-up only, so one log line is written per finished
                // gesture.
                if (mChangePosition) {
                    DcLogUtil.i(TAG, "Touch screen seek position");
                }
                if (mChangeVolume) {
                    DcLogUtil.i(TAG, "Touch screen change volume");
                }
            }
        }
        return false;
    }

    @Override
    public void startVideo() {
        super.startVideo();
        DcLogUtil.i(TAG, "startVideo");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        DcLogUtil.i(TAG, "Seek position ");
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        // The title is shown only in fullscreen; gotoNormalScreen hides it again with GONE.
        titleTextView.setVisibility(View.VISIBLE);
        DcLogUtil.i(TAG, "goto Fullscreen");
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        titleTextView.setVisibility(View.GONE);
        DcLogUtil.i(TAG, "quit Fullscreen");
    }

    @Override
    public void autoFullscreen(float x) {
        super.autoFullscreen(x);
        DcLogUtil.i(TAG, "auto Fullscreen");
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        DcLogUtil.i(TAG, "click blank");
    }

    /**
     * This and the following state and UI hooks only delegate to the base class.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();

    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();

    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

    }

    @Override
    public void onStatePause() {
        super.onStatePause();

    }

    @Override
    public void onStateError() {
        super.onStateError();

    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        DcLogUtil.i(TAG, "Auto complete");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();

    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();

    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();

    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();

    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }
}
