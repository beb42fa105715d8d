/*
 * Shows a splash screen for 2.5 seconds while a progress bar advances one step every 20 ms, then
 * opens HomeActivity. On startup it fills the recent-search table with seven default terms if it
 * is empty. When online, it asks the Presenter for songs page 1, albums and the top-five data, and
 * stores each answer in Constants' static holders for the next screens. One Handler schedules both
 * runnables, and onDestroy removes them.
 */
package com.ixdalin.music.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.RecentSearchesModel;
import com.ixdalin.music.Databases.RecentlySearchedDAO;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.models.AlbumsModel;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;

import java.util.List;

public class Splash extends AppCompatActivity implements IData {

    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(Splash.this, HomeActivity.class));
            finish();
        }
    };

    private SeekBar seekBar;
    private int progress = 0;
    private Runnable runnableSeekBar = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    private void updateSeekBar() {

        // Each tick adds one and reposts itself every 20 ms. Over the 2500 ms before navigation
        // that is about 125 steps.
        progress++;

        seekBar.setProgress(progress);

        handler.postDelayed(runnableSeekBar, 20);
    }

    private RecentlySearchedDAO dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String token = Constants.getInstance().getFirebaseToken();
        // Logs only whether a token exists, not the token itself.
        Log.e("token", token == null ? "null" : "received");

        dao = DatabaseInjection.getRecentlySearchedDAO(this);

        seekBar = findViewById(R.id.splash_seekBar);

        dao.getAllSearches().observe(this, new Observer<List<RecentSearchesModel>>() {
            @Override
            public void onChanged(List<RecentSearchesModel> recentSearchesModels) {
                // The seven defaults are added only when the table is empty. Once rows exist,
                // later change callbacks skip this block.
                if (recentSearchesModels.size() <= 0) {
                    dao.addNewSearch(new RecentSearchesModel("8D"));
                    dao.addNewSearch(new RecentSearchesModel("hindi"));
                    dao.addNewSearch(new RecentSearchesModel("pakistan"));
                    dao.addNewSearch(new RecentSearchesModel("english"));
                    dao.addNewSearch(new RecentSearchesModel("Music"));
                    dao.addNewSearch(new RecentSearchesModel("arabic"));
                    dao.addNewSearch(new RecentSearchesModel("tamil"));
                }
            }
        });

        // Offline startup skips prefetching, and the navigation timer runs either way.
        if (Constants.getInstance().isInternetConnected(this)) {
            Presenter presenter = new Presenter(this);
            presenter.setPresenter(PresenterEnums.Songs, "1");
            presenter.setPresenter(PresenterEnums.Albums);
            presenter.setPresenter(PresenterEnums.Top5MostLikedViewed);
        }

        // Sets the rating prompt's thresholds to 7 install days and 11 launches.
        RateThisApp.init(new RateThisApp.Config(7, 11));

        handler = new Handler();
        handler.postDelayed(runnable, 2500);
        handler.postDelayed(runnableSeekBar, 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dao.getAllSearches().removeObservers(this);
        // Stops the pending navigation, so a destroyed splash does not start HomeActivity, and
        // the progress bar's self-reposting runnable.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableSeekBar);
    }

    //IData methods
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void displayData(String response) {
        try {
            // The checks run in order: both ranking keys mark the top-five answer, which is kept
            // as raw text, "8d_pkid" marks the songs list, and the albums message marks albums.
            // Lists are appended to the shared static arrays.
            if (response.contains("most_liked") && response.contains("most_viewed")) {
                Constants.suggestedFragmentData = response;
            } else if (response.contains("8d_pkid")) {
                SongsModel songsModel = new Gson().fromJson(response, SongsModel.class);
                Constants.songsArrayList.addAll(songsModel.getData());
            } else if (response.contains("Albums fetched successfully !!")) {
                AlbumsModel albumsModel = new Gson().fromJson(response, AlbumsModel.class);
                Constants.albumsArrayList.addAll(albumsModel.getData());
            }
        } catch (Exception e) {
            // Parse failures are only logged. The splash still moves on, and the affected data
            // stays unfilled.
            e.printStackTrace();
        }
    }

    @Override
    public void displayError(String errorMessage) {

    }
}
