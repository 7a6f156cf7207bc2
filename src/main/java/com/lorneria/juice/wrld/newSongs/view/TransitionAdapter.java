/*
 * Implements all five Transition.TransitionListener callbacks as no-ops, so an anonymous subclass
 * can override just the events it reacts to, such as onTransitionEnd.
 */
package com.lorneria.juice.wrld.newSongs.view;

import android.transition.Transition;

/**
 * A Transition.TransitionListener that does nothing, for overriding only what is needed.
 */
public class TransitionAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart( Transition transition ) {
    }

    @Override
    public void onTransitionEnd( Transition transition ) {
    }

    @Override
    public void onTransitionCancel( Transition transition ) {
    }

    @Override
    public void onTransitionPause( Transition transition ) {
    }

    @Override
    public void onTransitionResume( Transition transition ) {
    }
}
