/*
 * Lists one channel's songs, using the channel id and name from the intent extras, and loads more
 * pages as the user scrolls. onCreate runs init to wire up the adapter, scroll listener and
 * analytics, shows ads, then calls fetchData(-1) for the first page. The Presenter reports back
 * through the IData callbacks: showProgress and hideProgress toggle the loader, displayData
 * appends the parsed songs, and displayError shows a toast. arrayList is the same list the adapter
 * renders, so every page added to it grows the visible list. A tap opens SongDetails with the
 * song's stored playback position.
 */
package com.ixdalin.music.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.EndlessRecyclerViewScrollListener;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.adapters.SongsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class AlbumSongs extends AppCompatActivity implements IData, IViewClickListener {
    private String channelName;
    private Presenter presenter;
    /**
     * Shared with the adapter, so any clear or addAll on it must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<SongsDatum> arrayList;
    private SongsAdapter adapter;
    private MKLoader loader;
    private SwipeRefreshLayout srlSongs;

    /**
     * Must run after setContentView because it looks up views by id.
     */
    private void init()
    {
        channelName = getIntent().getStringExtra("channel_name");
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new SongsAdapter(arrayList, this);
        loader = findViewById(R.id.songs_loader);
        srlSongs = findViewById(R.id.songs_srl);
        RecyclerView rvSongs = findViewById(R.id.songs_rvSongs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AlbumSongs.this);
        rvSongs.setLayoutManager(layoutManager);
        rvSongs.setAdapter(adapter);

        rvSongs.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView rcv)
            {
                // Further pages are requested only once at least 30 songs are loaded. The last
                // song's pkid is passed as the cursor; for example, with 30 songs loaded, the 30th
                // song's pkid is sent.
                if (arrayList != null && arrayList.size() > 29)
                {
                    fetchData(arrayList.get(arrayList.size() - 1).get8dPkid());
                }
            }
        });

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        // A missing channel name is logged as the string "null".
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, channelName == null ? "null" : channelName);
        firebaseAnalytics.logEvent("AlbumSongs", params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_songs);

        init();

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(channelName);
        }

        AdView adView = findViewById(R.id.songs_adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Constants.adCount counts openings of this screen. Starting from 0, the first four
        // openings raise it to 4, and the fifth opening (4 > 3) shows an interstitial and resets
        // it to 0.
        if (Constants.adCount > 3)
        {
            final InterstitialAd mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    // Shows the interstitial as soon as it finishes loading.
                    mInterstitialAd.show();
                }
            });

            Constants.adCount = 0;
        }
        else
        {
            Constants.adCount++;
        }

        // -1 requests the first page; later pages pass a song pkid instead.
        fetchData(-1);

        srlSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing first keeps the fresh first page from being appended after the old
                // rows. The swipe spinner is stopped at once because the loader shows progress
                // instead.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlSongs.setRefreshing(false);
                fetchData(-1);
            }
        });
    }

    private void fetchData(int id)
    {
        boolean isConnected = Constants.getInstance().isInternetConnected(AlbumSongs.this);
        if (isConnected)
        {
            // The channel id is read from the intent on every fetch rather than stored.
            String channelId = getIntent().getStringExtra("channel_id");
            presenter.setPresenter(PresenterEnums.AlbumSongs, channelId, String.valueOf(id));
        }
        else
        {
            displayError("No internet connectivity. Please check your internet connection to continue.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Routing the Up arrow through onBackPressed makes it honour the "reload" extra too.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress()
    {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress()
    {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void displayData(String result)
    {
        try
        {
            SongsModel songsModel = new Gson().fromJson(result, SongsModel.class);
            if (songsModel != null)
            {
                // Results are appended; on failure the server's message is toasted. A body that
                // fails to parse, or a success without data, shows the reload message.
                if (songsModel.getSuccess())
                {
                    arrayList.addAll(songsModel.getData());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    displayError(songsModel.getMessage());
                }
            }
            else
            {
                displayError("Something went wrong. Please reload.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String message)
    {
        Toast.makeText(AlbumSongs.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(int position)
    {
        String videoSeek;
        // Constants.playbackPositions keeps a playback position per video id; the first tap seeds "0" so
        // SongDetails starts from the beginning.
        if (Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId()))
        {
            videoSeek = Constants.playbackPositions.get(arrayList.get(position).getVideoId());
        }
        else
        {
            videoSeek = "0";
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");
        }

        startActivity(new Intent(AlbumSongs.this, SongDetails.class).putExtra("video_seek", videoSeek).putExtra("channel_id", getIntent().getStringExtra("channel_id")).putExtra("from", AlbumSongs.class.getName()).putExtra("data", arrayList.get(position)));
    }

    @Override
    public void onBackPressed()
    {
        // HomeActivity sets "reload" when it opens this screen for a channel and then finishes
        // itself, so Back starts a new HomeActivity instead of leaving the app.
        if (getIntent().getBooleanExtra("reload", false))
        {
            startActivity(new Intent(AlbumSongs.this, HomeActivity.class));
        }

        finish();
    }
}
