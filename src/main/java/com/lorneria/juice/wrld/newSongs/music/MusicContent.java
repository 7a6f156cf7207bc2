package com.lorneria.juice.wrld.newSongs.music;

/**
 * The songs of the app, as read from the Songs.json asset.
 */
public class MusicContent {

    public static class MusicItem {

        private final String title;
        private final String source;

        public MusicItem( String title, String source ) {
            this.title = title;
            this.source = source;
        }

        public String getTitle() {
            return title;
        }

        /** The audio's Uri, handed to MediaPlayer. */
        public String getSource() {
            return source;
        }
    }
}
