/*
 * Callback that reports a click on the item at a given position.
 */
package com.ixdalin.music.interfaces;

public interface IViewClickListener {
    void onClick(int itemPosition);
}
