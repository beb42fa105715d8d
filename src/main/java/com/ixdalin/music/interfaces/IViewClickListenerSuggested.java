/*
 * Click callback that passes a type string instead of a position.
 */
package com.ixdalin.music.interfaces;

public interface IViewClickListenerSuggested {
    void onClick(String type);
}
