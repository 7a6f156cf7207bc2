/*
 * Callback that receives a tapped row's View and its adapter position.
 */
package com.lorneria.juice.wrld.newSongs.view;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick( View v, int position );
}
