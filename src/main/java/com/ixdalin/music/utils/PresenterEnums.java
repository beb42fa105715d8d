/*
 * Constants passed to Presenter.setPresenter to name the kind of request being made.
 */
package com.ixdalin.music.utils;

public enum PresenterEnums {
    Songs,
    SongsById,
    Albums,
    AlbumSongs,
    MyRequests,
    NewRequest,
    SearchSongsChannels,
    Top5MostLikedViewed,
    MostLikeViewedSongs,
    UploadDeviceID
}
