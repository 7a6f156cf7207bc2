/*
 * Reads an asset as one UTF-8 string and turns a JSON array of song objects into MusicItem
 * instances. The caller chains the two, as in loadJSONFromAsset followed by getSongs. Neither
 * method throws: a read failure gives null, and a parse failure gives whatever songs were built
 * before it.
 */
package com.lorneria.juice.wrld.newSongs.utils;

import android.content.Context;

import com.lorneria.juice.wrld.newSongs.music.MusicContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private final Context context;

    public JsonUtils( Context context ) {
        this.context = context;
    }

    /** The whole asset as a String, or null when it can't be read. */
    public String loadJSONFromAsset( String fileName ) {
        // try-with-resources closes the asset stream on every path, including when read or
        // decoding throws.
        try (InputStream is = context.getAssets().open(fileName)) {
            // The buffer is sized by what available() reports and is filled by one read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The songs of a JSON array of objects with "title" and "source". */
    public List<MusicContent.MusicItem> getSongs( String json ) {
        List<MusicContent.MusicItem> songs = new ArrayList<>();
        try {
            // A JSONException stops the loop at the first bad element and keeps the items already
            // added. For example, with three objects where the second lacks "source", the result
            // holds only the first. If the text is not an array at all, the result is empty.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject song = array.getJSONObject(i);
                songs.add(new MusicContent.MusicItem(song.getString("title"), song.getString("source")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }
}
