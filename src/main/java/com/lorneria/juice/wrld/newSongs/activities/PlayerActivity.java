package com.lorneria.juice.wrld.newSongs.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lorneria.juice.wrld.newSongs.R;
import com.lorneria.juice.wrld.newSongs.music.MusicContent;
import com.lorneria.juice.wrld.newSongs.utils.JsonUtils;
import com.lorneria.juice.wrld.newSongs.view.ProgressView;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Plays the songs of Songs.json with one MediaPlayer. Positions and durations that it hands out
 * are in seconds; SharedData.currentPosition, which play() starts from, is in milliseconds. While
 * a song is prepared, the screen's time, duration and progress views follow it every second.
 */
public class PlayerActivity extends AppCompatActivity {

    List<MusicContent.MusicItem> ITEMS;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean shuffle;
    private boolean repeat;
    private int startPosition;
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (prepared) {
                showTime();
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        JsonUtils jsonUtils = new JsonUtils(this);
        ITEMS = jsonUtils.getSongs(jsonUtils.loadJSONFromAsset("Songs.json"));
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared( MediaPlayer mp ) {
                prepared = true;
                mp.setLooping(repeat);
                mp.seekTo(startPosition);
                mp.start();
            }
        });
        handler.post(updater);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(updater);
        mediaPlayer.release();
        super.onDestroy();
    }

    /** Plays song SharedData.SongId from SharedData.currentPosition, or resumes it. */
    public void play() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            open(SharedData.SongId, SharedData.currentPosition);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Plays the next song, or a random one with shuffle on, from its start; returns its index. */
    public int playNext() {
        int next = shuffle ? random.nextInt(ITEMS.size()) : (SharedData.SongId + 1) % ITEMS.size();
        open(next, 0);
        return next;
    }

    /** Plays the previous song from its start; returns its index. */
    public int playPrev() {
        int previous = (SharedData.SongId + ITEMS.size() - 1) % ITEMS.size();
        open(previous, 0);
        return previous;
    }

    public void setShuffle() {
        shuffle = !shuffle;
    }

    public boolean getShuffle() {
        return shuffle;
    }

    /** With repeat on, the playing song and each song opened later loop. */
    public void setRepeat() {
        repeat = !repeat;
        mediaPlayer.setLooping(repeat);
    }

    public boolean getRepeat() {
        return repeat;
    }

    public void seek( int seconds ) {
        if (prepared) {
            mediaPlayer.seekTo(seconds * 1000);
        }
    }

    public int getCurrentPosition() {
        return (prepared ? mediaPlayer.getCurrentPosition() : SharedData.currentPosition) / 1000;
    }

    public int getDuration() {
        return (prepared ? mediaPlayer.getDuration() : SharedData.currentDuration) / 1000;
    }

    private void open( int index, int position ) {
        prepared = false;
        startPosition = position;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(this, Uri.parse(ITEMS.get(index).getSource()));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mediaPlayer.prepareAsync();
    }

    private void showTime() {
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        ((TextView) findViewById(R.id.time)).setText(format(position));
        ((TextView) findViewById(R.id.duration)).setText(format(duration));
        ProgressView progress = findViewById(R.id.progress);
        if (duration > 0) {
            progress.setProgress((int) ((long) position * progress.getMax() / duration));
        }
    }

    private static String format( int millis ) {
        return String.format("%d:%02d", millis / 60000, millis / 1000 % 60);
    }
}
