package com.andremion.music.cover;

public final class R {
    public static final class attr {
        /**
         * Shape to paint the cover, one of: circle, rectangle.
         */
        public static final int shape = 0x7f030110;
        /**
         * Color of the track.
         */
        public static final int trackColor = 0x7f030165;
    }
    public static final class id {
        public static final int circle = 0x7f080030;
        public static final int rectangle = 0x7f080084;
    }
    public static final class string {
        public static final int app_name = 0x7f0d001d;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a MusicCoverView.
         * @see #MusicCoverView_shape
         * @see #MusicCoverView_trackColor
         */
        public static final int[] MusicCoverView = {
            0x7f030110, 0x7f030165
        };
        /**
         * Offset of the {@link com.andremion.music.cover.R.attr#shape}
         * attribute's value in the {@link #MusicCoverView} array.
         */
        public static final int MusicCoverView_shape = 0;
        /**
         * Offset of the {@link com.andremion.music.cover.R.attr#trackColor}
         * attribute's value in the {@link #MusicCoverView} array.
         */
        public static final int MusicCoverView_trackColor = 1;
    }
}
