/*
 * Plays one song in the embedded YouTube player, records it in the recently played table, and
 * fills a list of related songs whose source depends on the "from" extra: a paged network request
 * through the Presenter, or the playlist or favourites tables. Network results come back through
 * the IData callbacks displayData and displayError. Tapping a related row, or reaching the end of
 * the video, starts a new instance with that song and the same source extras and finishes this
 * one. Constants.playbackPositions and Constants.adCount carry state from one instance to the
 * next. A headset-plug receiver is registered in onResume and unregistered in onPause; it warns
 * when headphones are unplugged and resumes playback when they are plugged in.
 */
package com.ixdalin.music.views.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyFavourites;
import com.ixdalin.music.Databases.MyFavouritesDAO;
import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.Databases.RecentlyPlayedDAO;
import com.ixdalin.music.Databases.RecentlyPlayedSongs;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.utils.SharePreferences;
import com.ixdalin.music.utils.YouTubeFailureRecoveryActivity;
import com.ixdalin.music.views.adapters.RelatedSongsAdapter;
import com.ixdalin.music.views.fragments.FavouriteFragment;
import com.ixdalin.music.views.fragments.SongsFragment;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Plays one video with the YouTube player, lists related songs below it and opens the next song as
 * a fresh instance of this screen, finishing the current one. This keeps only one instance of this
 * screen on the back stack. Playback positions are shared between instances through Constants.playbackPositions,
 * as millisecond strings keyed by video id.
 */
public class SongDetails extends YouTubeFailureRecoveryActivity implements IData, YouTubePlayer.OnInitializedListener, IViewClickListener {
    /**
     * Null until onInitializationSuccess delivers a player, and set back to null when onStop or
     * onDestroy releases it, so every use checks it first.
     */
    private YouTubePlayer youTubePlayer;
    private TextView tvVideoName, tvLikes, tvViews, tvCopyright, tvMoreVideoLabel;
    private CheckBox cbFavourite;
    private LinearLayout llShare, llCopyright, llFavourites, llPlaylist;
    /**
     * from names the caller or category and picks the branch in fetchData; displayData may
     * overwrite it with the SongsFragment class name when a response has fewer than two songs.
     */
    private String videoId, title, likes, views, contentOwner, from;
    private Presenter presenter;
    private RecyclerView recyclerView;
    /**
     * Backs the related-songs adapter; after shuffling, item 0 is the song that onVideoEnded opens
     * next.
     */
    private ArrayList<SongsDatum> arrayList;
    private RelatedSongsAdapter adapter;
    private MKLoader loader;
    /**
     * Pre-incremented before each paged request, so the first request asks for page "1" and a
     * fallback request asks for the next page.
     */
    private int page = 0;
    private SongsDatum data;
    private MyFavouritesDAO dao;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Kept in a field so that plugging headphones back in can dismiss a warning that is still
     * showing.
     */
    private AlertDialog dialog;
    /**
     * Created in onCreate but registered only between onResume and onPause.
     */
    private MusicIntentReceiver myReceiver;
    private IntentFilter filter;
    private AdView mAdView;


    /**
     * Binds the views and adapter, reads the song from the "data" extra and records it as recently
     * played. It must run after setContentView because it looks up views, and before fetchData or
     * any listener reads data, videoId or from.
     */
    private void init() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        YouTubePlayerView youTubePlayerView = findViewById(R.id.songDetails_youtubePlayer);
        try {
            // Player setup is asynchronous: the result arrives in onInitializationSuccess or
            // onInitializationFailure. An IllegalStateException is caught and printed, so the rest
            // of the screen is still set up without a player.
            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
            youTubePlayerView.animate();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        dao = DatabaseInjection.getMyFavouritesDAO(this);
        tvMoreVideoLabel = findViewById(R.id.songDetails_tvMoreVideos);
        tvVideoName = findViewById(R.id.songDetails_tvVideoName);
        tvLikes = findViewById(R.id.songDetails_tvLikes);
        tvViews = findViewById(R.id.songDetails_tvViews);
        tvCopyright = findViewById(R.id.songDetails_tvCopyrightName);
        llShare = findViewById(R.id.songDetails_llShare);
        llCopyright = findViewById(R.id.songDetails_llOwner);
        llFavourites = findViewById(R.id.songDetails_llFavourite);
        llPlaylist = findViewById(R.id.songDetails_llPlaylist);
        cbFavourite = findViewById(R.id.songDetails_checkBoxFavourite);
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new RelatedSongsAdapter(arrayList, this);
        loader = findViewById(R.id.songDetails_loader);
        recyclerView = findViewById(R.id.songDetails_rvRelatedVideos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        from = getIntent().getStringExtra("from");
        // The "data" extra is required here: its getters are called straight away with no null
        // check.
        data = getIntent().getParcelableExtra("data");
        videoId = data.getVideoId();
        title = data.getName();
        likes = data.getLikes();
        views = data.getViews();
        contentOwner = data.getOwnerName();

        // The box starts checked when the favourites DAO reports a count above zero for this video
        // id.
        cbFavourite.setChecked(dao.getSong(data.getVideoId()) > 0);

        RecentlyPlayedDAO recentlyPlayedDAO = DatabaseInjection.getRecentlyPlayedDAO(this);
        // Any existing row for this video is removed, so the insert below re-adds it as a new row
        // rather than a duplicate. Otherwise the table is capped: above 30 rows, the row from
        // getLastSong is dropped first.
        RecentlyPlayedSongs song = recentlyPlayedDAO.getSong(data.getVideoId());
        if (song != null) {
            recentlyPlayedDAO.deleteSong(song.getSong_pkId());
        } else if (recentlyPlayedDAO.getSongsCount() > 30) {
            recentlyPlayedDAO.deleteSong(recentlyPlayedDAO.getLastSong().getSong_pkId());
        }
        recentlyPlayedDAO.addNewSong(new RecentlyPlayedSongs(data.getVideoId(), data.getName(), data.getImages(), data.getTime(), data.getViews(), data.getLikes(), data.getOwnerName(), data.getOwnerChannel()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_details);
        init();
         //Admob Ad;
        mAdView = findViewById(R.id.songDetails_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Shows an interstitial once the counter exceeds 3 and the caller did not pass
        // dont_show_ad. For example, starting from 0, four opened instances take it to 4, and the
        // next one without the flag loads the ad and resets it to 0. Auto-advanced instances pass
        // the flag, so they only increment it.
        if (Constants.adCount > 3 && !getIntent().getBooleanExtra("dont_show_ad", false)) {
            final InterstitialAd mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // The ad is shown from the listener as soon as it finishes loading, not right after
            // loadAd.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();

                }
            });
            Constants.adCount = 0;
        }else{
            Constants.adCount ++;
        }




        // region Wired Headphones
        myReceiver = new MusicIntentReceiver();
        // Only headset plug broadcasts match this filter; registration waits for onResume.
        filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // endregion

        tvVideoName.setText(title);
        tvLikes.setText(likes);
        tvViews.setText(views);
        tvCopyright.setText(contentOwner);
        // Relies on from and data, both set by init.
        fetchData();
        recyclerView.setNestedScrollingEnabled(false);
        llCopyright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the owner's channel by passing its id and name as extras.
                startActivity(new Intent(SongDetails.this, AlbumSongs.class).putExtra("channel_id", data.getOwnerChannel()).putExtra("channel_name", data.getOwnerName()));
            }
        });
        llFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox mirrors the table. When it is unchecked the song is added,
                // otherwise its row is deleted by video id, and then the box is flipped to match.
                if (!cbFavourite.isChecked()) {
                    addToFavourite();
                } else {
                    dao.deleteSong(data.getVideoId());
                }
                cbFavourite.setChecked(!cbFavourite.isChecked());
            }
        });
        llPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current song to MyPlaylists with add set to true.
                startActivity(new Intent(SongDetails.this, MyPlaylists.class).putExtra("add", true).putExtra("data", data));
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.ENGLISH keeps the formatting of the message independent of the device
                // locale. The store link is built from this app's package name.
                String shareBody = String.format(Locale.ENGLISH, "https://youtu.be/%s \nWatch more videos on %s app. Download now:\n%s", videoId,
                        getResources().getString(R.string.app_name), "http://play.google.com/store/apps/details?id=" + getPackageName());
                Constants.shareIntent(SongDetails.this, shareBody);
                // Playback is resumed after the share chooser is launched.
                if (youTubePlayer != null) {
                    youTubePlayer.play();
                }
            }
        });
    }

    private void addToFavourite() {
        // The new favourite row copies every field of the current song, with get8dPkid as its
        // first value.
        dao.addNewSong(new MyFavourites(data.get8dPkid(), data.getVideoId(), data.getName(), data.getImages(), data.getTime(), data.getViews(), data.getLikes(), data.getOwnerName(), data.getOwnerChannel()));
    }

    /**
     * Picks where the related list comes from. Connectivity is checked first, even for the
     * branches that only read local tables. A null or empty from shows an error toast. A from
     * value that matches no branch loads nothing and leaves the list empty.
     */
    private void fetchData() {
        if (Constants.getInstance().isInternetConnected(this)) {
            if (from != null && !from.isEmpty()) {
                // The general song feed and "recently_played" both use the paged Songs request.
                if (from.equalsIgnoreCase(SongsFragment.class.getName()) || from.equalsIgnoreCase("recently_played")) {
                    presenter.setPresenter(PresenterEnums.Songs, String.valueOf(++page));
                } else if (from.equalsIgnoreCase(AlbumSongs.class.getName())) {
                    // Album songs are requested by the channel_id extra that was forwarded from
                    // the previous screen.
                    presenter.setPresenter(PresenterEnums.AlbumSongs, getIntent().getStringExtra("channel_id"), "-2");
                } else if (from.equalsIgnoreCase("most_liked") || from.equalsIgnoreCase("most_viewed") || from.equalsIgnoreCase("bollywood") || from.equalsIgnoreCase("hollywood") || from.equalsIgnoreCase("lollywood") || from.equalsIgnoreCase("telugu") || from.equalsIgnoreCase("tamil") || from.equalsIgnoreCase("arabic") || from.equalsIgnoreCase("trance")) {
                    // Each category name is passed through as-is, together with the next page
                    // number.
                    presenter.setPresenter(PresenterEnums.MostLikeViewedSongs, from, String.valueOf(++page));
                } else if (from.equalsIgnoreCase(PlaylistSongs.class.getName())) {
                    // The loader stays visible until enough rows arrive or the network fallback
                    // finishes.
                    showProgress();
                    // The list is filled only once, so the observer removes itself at its first
                    // call and holds no finished screen.
                    final LiveData<List<PlaylistSongsModel>> playlistSongs = DatabaseInjection.getPlaylistSongDAO(this).getPlaylistSongs(getIntent().getIntExtra("playlist_id", 1));
                    playlistSongs.observeForever(new Observer<List<PlaylistSongsModel>>() {
                        @Override
                        public void onChanged(List<PlaylistSongsModel> playlistSongsModels) {
                            playlistSongs.removeObserver(this);
                            // The size check stops a second delivery from adding the rows again.
                            if (playlistSongsModels != null && arrayList.size() <= 0) {
                                for (PlaylistSongsModel model : playlistSongsModels) {
                                    arrayList.add(new SongsDatum(model.getPlaylist_songs_pkId(), model.getVideoId(), model.getName(), model.getImages(),
                                            model.getTime(), model.getViews(), model.getLikes(), model.getOwnerName(), model.getOwnerChannel()));
                                }
                                // With fewer than two rows, for example a playlist that holds only
                                // the current song, the list is cleared and the general feed is
                                // requested instead.
                                if (arrayList.size() < 2) {
                                    arrayList.clear();
                                    presenter.setPresenter(PresenterEnums.Songs, String.valueOf(++page));
                                } else {
                                    tvMoreVideoLabel.setText(R.string.more_playlist_videos);
                                    tvMoreVideoLabel.setVisibility(View.VISIBLE);
                                    // Shuffling changes which song sits at index 0 and is
                                    // therefore auto-played next.
                                    Collections.shuffle(arrayList);
                                    adapter.notifyDataSetChanged();
                                    hideProgress();
                                }
                            }
                        }
                    });
                } else if (from.equalsIgnoreCase(FavouriteFragment.class.getName())) {
                    showProgress();
                    // Follows the same one-shot observer and fewer-than-two fallback as the
                    // playlist branch, reading all favourites instead.
                    final LiveData<List<MyFavourites>> favourites = dao.getAllSongs();
                    favourites.observeForever(new Observer<List<MyFavourites>>() {
                        @Override
                        public void onChanged(List<MyFavourites> myFavourites) {
                            favourites.removeObserver(this);
                            if (myFavourites != null && arrayList.size() <= 0) {
                                for (MyFavourites model : myFavourites) {
                                    arrayList.add(new SongsDatum(model.getSong_pkId(), model.getVideoId(), model.getName(), model.getImages(),
                                            model.getTime(), model.getViews(), model.getLikes(), model.getOwnerName(), model.getOwnerChannel()));
                                }
                                if (arrayList.size() < 2) {
                                    arrayList.clear();
                                    presenter.setPresenter(PresenterEnums.Songs, String.valueOf(++page));
                                } else {
                                    tvMoreVideoLabel.setText(R.string.more_favourite_videos);
                                    tvMoreVideoLabel.setVisibility(View.VISIBLE);
                                    Collections.shuffle(arrayList);
                                    adapter.notifyDataSetChanged();
                                    hideProgress();
                                }
                            }
                        }
                    });
                }
            } else {
                displayError("Something went wrong. Please reload.");
            }
        } else {
            displayError("No internet connectivity. Please check your internet connection to continue.");
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAdView.setVisibility(View.INVISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.songDetails_youtubePlayer);
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;
        /*
         * Setting the player style default and here we will show the
         * full screen button to play video in full screen mode
         * */
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // The player switches to full screen whenever the device is rotated to landscape.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        if (!wasRestored) {
            // Only load the video when the player was not restored from a previous state
            player.loadVideo(videoId);
        }
        // The listener captures the player parameter, so it keeps using that instance even after
        // the field is set to null.
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String s) {
                // Resumes from a stored position; for example, a stored "42000" seeks to 42
                // seconds. A missing or empty entry plays from the start. Entries are written from
                // getCurrentTimeMillis or as "0", so they parse as int.
                if (Constants.playbackPositions != null && videoId != null) {
                    String seekTo = Constants.playbackPositions.get(videoId);
                    if (seekTo != null && !seekTo.isEmpty()) {
                        player.seekToMillis(Integer.parseInt(seekTo));
                    }
                }
                if (player != null) {
                    player.play();
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, data.getVideoId());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, data.getName());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, data.getOwnerName());
                    // Logs which song loaded, using its id, name and owner.
                    firebaseAnalytics.logEvent("Song_Details_SongLoaded", bundle);
                }
            }

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
                // Auto-advance needs at least one related song; with an empty list the screen
                // stays on the ended video.
                if (arrayList != null && arrayList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onVideoEnded");
                    firebaseAnalytics.logEvent("Song_details_video_ended", bundle);
                    // The next song's stored position is reset to "0", so it starts from the
                    // beginning even if it was partly watched before.
                    Constants.playbackPositions.put(arrayList.get(0).getVideoId(), "0");
                    Intent intent = new Intent(SongDetails.this, SongDetails.class).putExtra("video_seek", "0")
                            .putExtra("dont_show_ad", true)
                            .putExtra("from", getIntent().getStringExtra("from"))
                            .putExtra("data", arrayList.get(0));
                    // The channel id is forwarded so the next instance's fetchData repeats the
                    // album request.
                    if (from.equalsIgnoreCase(AlbumSongs.class.getName()))
                        intent.putExtra("channel_id", getIntent().getStringExtra("channel_id"));
                    // Likewise the playlist id, so the next instance rebuilds the same playlist.
                    if (from.equalsIgnoreCase(PlaylistSongs.class.getName()))
                        intent.putExtra("playlist_id", getIntent().getIntExtra("playlist_id", 1));
                    startActivity(intent);
                    // Finishing here leaves only the new instance in place of this one.
                    finish();
                }
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                // Player errors are only logged to analytics; playback is not retried.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ErrorReason");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, errorReason == null ? "null" : errorReason.toString());
                firebaseAnalytics.logEvent("Song_details_error", bundle);
            }
        });
        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
            @Override
            public void onFullscreen(boolean isFullscreen) {
                if (player != null) {
                    // The current position is saved to the shared map and sought back to, so the
                    // switch into or out of full screen keeps its place.
                    Constants.playbackPositions.put(videoId, String.valueOf(player.getCurrentTimeMillis()));
                    player.seekToMillis(Integer.parseInt(Objects.requireNonNull(Constants.playbackPositions.get(videoId))));
                    player.play();
                    if (isFullscreen) {
                        // Entering full screen locks landscape and hides the system bars; leaving
                        // it locks portrait and shows them again.
                        SongDetails.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        hideSystemUI();
                        player.setFullscreen(true);
                        player.play();
                    } else {

                        SongDetails.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        showSystemUI();
                        player.play();
                    }
                }
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        super.onInitializationFailure(provider, errorReason);
        try {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this,
                    "YOUR_YOUTUBE_API_KEY", videoId);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e("onInitializationFailure", e.getLocalizedMessage());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume to match the unregister in onPause.
        registerReceiver(myReceiver, filter);
        // After onStop the player has been released and set to null, so the view is initialized
        // again, which leads back to onInitializationSuccess.
        if (youTubePlayer != null)
            youTubePlayer.play();
        else {
            YouTubePlayerView youTubePlayerView = findViewById(R.id.songDetails_youtubePlayer);
            try {
                youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
                youTubePlayerView.animate();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onStop() {
        // The player is released when the screen is no longer visible and nulled, so onResume
        // builds a new one.
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check skips a release that onStop has already done.
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
        super.onDestroy();
    }

    //Hide the system UI for immersive mode
    private void hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                        // Hide the status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    // Shows the system bars by removing all the flags
    // except for the ones that make the content appear under the system bars.
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

    }

    @Override
    public void onBackPressed() {
        // The position is saved first, so opening this video again resumes where it was left.
        if (Constants.playbackPositions != null && youTubePlayer != null) {
            Constants.playbackPositions.put(videoId, String.valueOf(youTubePlayer.getCurrentTimeMillis()));
        }
        // In landscape, back only leaves full screen and returns to portrait; the screen closes on
        // a back press in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            showSystemUI();
            if (youTubePlayer != null) {
                youTubePlayer.setFullscreen(false);
                youTubePlayer.play();
            }

        } else {
            // With the reload extra, the home screen is started before this one finishes.
            if (getIntent().getBooleanExtra("reload", false))
                startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    public void showProgress() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void displayData(String response) {
        try {
            SongsModel songsModel = new Gson().fromJson(response, SongsModel.class);
            if (songsModel.getSuccess()) {
                if (songsModel.getData().size() < 2) {
                    from = SongsFragment.class.getName();
                    presenter.setPresenter(PresenterEnums.Songs, String.valueOf(++page));
                } else {
                    if (from.equalsIgnoreCase(AlbumSongs.class.getName())) {
                        tvMoreVideoLabel.setText(String.format(Locale.ENGLISH, "More videos from %s", songsModel.getData().get(0).getOwnerName()));
                    }
                    if (from.equalsIgnoreCase("bollywood") || from.equalsIgnoreCase("hollywood") || from.equalsIgnoreCase("lollywood") || from.equalsIgnoreCase("telugu") || from.equalsIgnoreCase("tamil") || from.equalsIgnoreCase("arabic") || from.equalsIgnoreCase("trance")) {
                        // The category label uses the display name that Constants resolves for the
                        // from value.
                        tvMoreVideoLabel.setText(String.format(Locale.ENGLISH, "More %s", Constants.getInstance().getName(this, from)));
                    }
                    tvMoreVideoLabel.setVisibility(View.VISIBLE);
                    // New songs are appended to any already listed, and then the whole list is
                    // reshuffled.
                    arrayList.addAll(songsModel.getData());
                    Collections.shuffle(arrayList);
                    adapter.notifyDataSetChanged();
                }
            } else displayError(songsModel.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String error) {
        // Every error, whether from the network, parsing or connectivity, is shown as a short
        // toast.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(int position) {
        String videoSeek;
        if (Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId())) {
            videoSeek = Constants.playbackPositions.get(arrayList.get(position).getVideoId());
        } else {
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");
            videoSeek = "0";
        }
        Intent intent = new Intent(this, SongDetails.class).putExtra("video_seek", videoSeek)
                .putExtra("from", getIntent().getStringExtra("from"))
                .putExtra("data", arrayList.get(position));
        if (from.equalsIgnoreCase(AlbumSongs.class.getName()))
            intent.putExtra("channel_id", getIntent().getStringExtra("channel_id"));
        if (from.equalsIgnoreCase(PlaylistSongs.class.getName())) {
            intent.putExtra("playlist_id", getIntent().getIntExtra("playlist_id", 1));
        }
        startActivity(intent);
        // This instance is replaced, as in onVideoEnded.
        finish();
    }

    private void showAlertDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. Ok and Ignore only
        // dismiss it, while "Dont show again" clears the preference that the receiver checks
        // before showing it.
        dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
        dialog.setTitle("Warning ! ");
        dialog.setMessage("It looks like you aren't using headphones. Please use headphones and close your eyes for best 8D sound effects.");
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", (dialog1, which) -> dialog1.dismiss());
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Ignore", (dialog1, which) -> dialog1.dismiss());
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Dont show again", (dialog1, which) -> {
            SharePreferences.getInstance().setShowAgain(SongDetails.this, false);
            dialog1.dismiss();
        });
        dialog.show();
    }

    /**
     * Following the platform's headset broadcast, state 0 means unplugged and 1 means plugged. A
     * missing state reads as -1 and falls to the empty default.
     */
    private class MusicIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equals(
                    Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        // The warning on unplugging is shown only while the preference still
                        // allows it.
                        if (SharePreferences.getInstance().getShowAgain(ctx)) {
                            showAlertDialog();
                        }
                        break;
                    case 1:
                        // Plugging headphones back in dismisses any open warning and resumes the
                        // player if one exists.
                        if (dialog != null)
                            dialog.dismiss();
                        if (youTubePlayer != null)
                            youTubePlayer.play();
                        break;
                    default:

                }
            }
        }
    }

}
