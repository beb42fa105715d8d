/*
 * Two separate click callbacks, each given the clicked item's position.
 */
package com.ixdalin.music.interfaces;

public interface IViewClickListeners {
    void onClick1(int itemPosition);

    void onClick2(int itemPosition);
}
