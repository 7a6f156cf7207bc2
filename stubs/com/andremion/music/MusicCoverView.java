/*
 * Replacement for the music cover view library, which no registry here serves: an ImageView
 * that turns its cover while playing. It reads no attributes and has no morph.
 */
package com.andremion.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class MusicCoverView extends ImageView {

    public interface Callbacks {
        void onMorphEnd( MusicCoverView coverView );

        void onRotateEnd( MusicCoverView coverView );
    }

    private Callbacks callbacks;
    private final ObjectAnimator rotation = ObjectAnimator.ofFloat(this, "rotation", 0, 360);

    public MusicCoverView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        rotation.setDuration(10000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setCallbacks( Callbacks callbacks ) {
        this.callbacks = callbacks;
    }

    public boolean isRunning() {
        return rotation.isStarted();
    }

    /** The cover starts turning. */
    public void start() {
        rotation.start();
    }

    /** The cover stops turning, then onRotateEnd is called. */
    public void stop() {
        rotation.cancel();
        if (callbacks != null) {
            callbacks.onRotateEnd(this);
        }
    }
}
