/*
 * Shows a scrolling list of songs chosen by the intent's "type" extra and opens the tapped one in
 * SongDetails. init wires the RecyclerView to a SongsAdapter over the shared arrayList. fetchData
 * then fills that list either from the recently played table through LiveData or, for any other
 * type, page by page through the Presenter, and displayData parses JSON replies into the same
 * list. onCreate, scrolling near the end and swipe-to-refresh all funnel into fetchData, and the
 * page field carries the server page number between calls. onCreate also loads a banner ad and,
 * once Constants.adCount has passed 3, an interstitial.
 */
package com.ixdalin.music.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.RecentlyPlayedSongs;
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
import java.util.List;

public class SuggestedSongs extends AppCompatActivity implements IData, IViewClickListener {

    /**
     * Backing list shared by reference with the adapter; every change here needs a notify call on
     * adapter before the rows update.
     */
    private ArrayList<SongsDatum> arrayList;
    private SongsAdapter adapter;
    private MKLoader loader;
    private Presenter presenter;
    /**
     * Last server page requested. fetchData pre-increments it, so the first request asks for page
     * "1", and a refresh resets it to 0 to start over.
     */
    private int page=0;
    private SwipeRefreshLayout srlSongs;
    private String type;
    /**
     * Held so that the next recently played load can detach the previous observer before
     * subscribing again.
     */
    private LiveData<List<RecentlyPlayedSongs>> recentlyPlayed;

    /**
     * Must run after setContentView, since it looks up views, and before the first fetchData,
     * which needs type to have been read.
     */
    private void init() {
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new SongsAdapter(arrayList, this);
        loader = findViewById(R.id.songs_loader);
        srlSongs = findViewById(R.id.songs_srl);
        RecyclerView rvSongs = findViewById(R.id.songs_rvSongs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSongs.setLayoutManager(layoutManager);
        rvSongs.setAdapter(adapter);
        //Load more
        rvSongs.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's own page argument is ignored; the activity's page field decides
                // which page is requested next.
                fetchData();
            }
        });
        type = getIntent().getStringExtra("type");
        FirebaseAnalytics mFirebaseAnalytics= FirebaseAnalytics.getInstance(this);
        Bundle mBundle=new Bundle();
        // A missing type is logged as the text "null" rather than leaving the parameter out.
        mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME,type==null?"null":type);
        mFirebaseAnalytics.logEvent("SuggestedSongs",mBundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_songs);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        }
        init();
        AdView adView=findViewById(R.id.songs_adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The counter goes up on each opening and is reset when an interstitial is requested.
        // After a reset to 0, the next four openings raise it to 4, and the fifth one shows the
        // ad.
        if(Constants.adCount>3){
            InterstitialAd mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shown from the load callback, so it appears only after loading has finished,
                    // and only if loading succeeds.
                    mInterstitialAd.show();
                }
            });
            Constants.adCount=0;
        }
        else
            Constants.adCount++;
        fetchData();

        srlSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list matters for both sources: server pages restart from page 1,
                // and the recently played observer copies rows again only while the list is empty.
                // The refresh spinner is switched off at once, not when the data arrives.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlSongs.setRefreshing(false);
                page = 0;
                fetchData();
            }
        });
    }

    /**
     * Chooses the source in order. No connection shows a toast, even for the local table. A
     * missing or empty type shows the reload toast. "recently_played" in any letter case reads the
     * local table. Any other type asks the Presenter for MostLikeViewedSongs, passing type and the
     * next page number. For example, after two loads page is 2, so a load-more sends "3".
     */
    private void fetchData() {
        if (Constants.getInstance().isInternetConnected(this)) {
            if(type!=null && !type.isEmpty()) {
                if(type.equalsIgnoreCase("recently_played")){
                    // The previous load's observer is removed, so refreshes and load-more calls
                    // keep only one.
                    if (recentlyPlayed != null) recentlyPlayed.removeObservers(this);
                    recentlyPlayed = DatabaseInjection.getRecentlyPlayedDAO(this)
                            .getAllSongs();
                    recentlyPlayed.observe(this, new Observer<List<RecentlyPlayedSongs>>() {
                                @Override
                                public void onChanged(List<RecentlyPlayedSongs> recentlyPlayedSongs) {
                                    // Rows are copied only while the list is empty, so later
                                    // emissions do not append duplicates.
                                    if(recentlyPlayedSongs!=null && arrayList.size()<=0){
                                        for (RecentlyPlayedSongs song : recentlyPlayedSongs) {
                                            SongsDatum datum=new SongsDatum(song.getSong_pkId(),
                                                    song.getVideoId(),
                                                    song.getName(),
                                                    song.getImages(),
                                                    song.getTime(),
                                                    song.getViews(),
                                                    song.getLikes(),
                                                    song.getOwnerName(),
                                                    song.getOwnerChannel());
                                            arrayList.add(datum);
                                        }
                                        adapter.notifyDataSetChanged();
                                        hideProgress();
                                    }
                                }
                            });
                }
                else {
                    presenter.setPresenter(PresenterEnums.MostLikeViewedSongs,type, String.valueOf(++page));
                }
            } else {
                type = getIntent().getStringExtra("type");
                displayError("Something went wrong. Please reload.");
            }
        } else {
            displayError("No internet connectivity. Please check your internet connection to continue.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen; the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
    }

    /**
     * Each successful response is appended, so pages accumulate in arrayList. Parse errors show the
     * reload message.
     */
    @Override
    public void displayData(String response) {
        // A null or malformed response makes the parse or the getSuccess call throw, which ends in
        // the catch below.
        try {
            Gson gson = new Gson();
            SongsModel model = gson.fromJson(response, SongsModel.class);
            if (model.getSuccess()) {
                arrayList.addAll(model.getData());
                adapter.notifyDataSetChanged();
            } else {
                // Failure replies show the server's message as a toast and leave the list
                // untouched.
                displayError(model.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(int position) {
        // Seek positions are kept per video id in Constants.playbackPositions. A video opened for the first time
        // is recorded with "0".
        String videoSeek = "0";
        if (Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId()))
            videoSeek = Constants.playbackPositions.get(arrayList.get(position).getVideoId());
        else
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");
        // The datum itself travels as the "data" extra, so SongsDatum has to be Parcelable or
        // Serializable; "from" carries the list type.
        startActivity(new Intent(this, SongDetails.class)
                .putExtra("video_seek", videoSeek)
                .putExtra("from", type)
                .putExtra("data", arrayList.get(position))
        );

    }
}
