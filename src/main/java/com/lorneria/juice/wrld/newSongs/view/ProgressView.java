package com.lorneria.juice.wrld.newSongs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar showing how far the current song has played.
 */
public class ProgressView extends ProgressBar {

    public ProgressView( Context context, AttributeSet attrs ) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
