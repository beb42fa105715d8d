/*
 * Callbacks a screen implements to show progress, errors or JSON data.
 */
package com.ixdalin.music.interfaces;

public interface IData {

    void showProgress();

    void hideProgress();

    void displayError(String error);

    void displayData(String jsonData);
}
