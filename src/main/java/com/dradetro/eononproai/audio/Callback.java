/*
 * Abstract listener whose onResult receives an action string when work finishes.
 */
package com.dradetro.eononproai.audio;

public abstract class Callback {
    public Callback() {
    }

    public abstract void onResult(String action);
}
