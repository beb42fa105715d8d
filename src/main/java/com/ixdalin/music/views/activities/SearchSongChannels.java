/*
 * Runs a search screen for either songs or channels, chosen once by the "type" intent extra, which
 * defaults to songs when absent. A search started from the icon or the keyboard's Done key first
 * updates the recent-search table, then clears the shown list and sends the text and type to the
 * Presenter. Answers come back through the IData callbacks, and displayData tells the kinds apart
 * by marker text in the response. The recent-search table, observed as LiveData, feeds the field's
 * drop-down suggestions. Tapping a song asks the Presenter for that song and plays the first
 * match, while tapping a channel opens its album list.
 */
package com.ixdalin.music.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.RecentSearchesModel;
import com.ixdalin.music.Databases.RecentlySearchedDAO;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListeners;
import com.ixdalin.music.models.ChannelSearchModel;
import com.ixdalin.music.models.SearchChannelsModel;
import com.ixdalin.music.models.SearchSongsModel;
import com.ixdalin.music.models.SongSearchModel;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.adapters.SearchChannelsAdapter;
import com.ixdalin.music.views.adapters.SearchSongsAdapter;
import com.ixdalin.music.views.fragments.SongsFragment;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the Presenter's result sink (IData) and the adapters' row-click target
 * (IViewClickListeners), so each adapter reports its taps through onClick1 or onClick2.
 */
public class SearchSongChannels extends AppCompatActivity implements IData, IViewClickListeners {

    private AutoCompleteTextView etSearch;
    private ImageView ivSearch;
    private MKLoader loader;
    private Presenter presenter;
    private RecyclerView recyclerView;
    private String searchedText;
    private RecentlySearchedDAO recentlySearchedDAO;

    /**
     * Set in init to the intent value or "songs". A value other than "songs" (compared
     * case-insensitively) selects channel mode.
     */
    private String type = "";
    /**
     * Only the list and adapter pair matching type is created in init, and the other pair stays
     * null for the activity's whole life.
     */
    private ArrayList<SongSearchModel> arrayListSongs;
    private SearchSongsAdapter songsAdapter;

    private ArrayList<ChannelSearchModel> arrayListChannels;
    private SearchChannelsAdapter channelsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_song_channels);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        }

        // Must run before the listeners below, because it assigns ivSearch and etSearch.
        init();

        AdView adView = findViewById(R.id.search_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a query of only spaces counts as empty and sends no request.
                searchedText = etSearch.getText().toString().trim();
                if (searchedText.isEmpty())
                    return;

                // Any earlier row with the same text is removed, so re-adding it leaves a single,
                // newest copy. Otherwise, with more than 11 stored searches, the row returned by
                // getLastSearch (the oldest) is removed.
                RecentSearchesModel search = recentlySearchedDAO.getSearch(searchedText);
                if (search != null) {
                    recentlySearchedDAO.deleteSearch(search.getSearch_pkId());
                } else if (recentlySearchedDAO.getSearchesCount() > 11) {
                    recentlySearchedDAO.deleteSearch(recentlySearchedDAO.getLastSearch().getSearch_pkId());
                }

                recentlySearchedDAO.addNewSearch(new RecentSearchesModel(searchedText));

                // The list is emptied before the connectivity check. An offline search therefore
                // still clears earlier results and then shows the error toast.
                if (type != null && type.equalsIgnoreCase("songs")) {
                    arrayListSongs.clear();
                    songsAdapter.notifyDataSetChanged();
                } else {
                    arrayListChannels.clear();
                    channelsAdapter.notifyDataSetChanged();
                }

                if (validate()) {
                    presenter.setPresenter(PresenterEnums.SearchSongsChannels, searchedText, type);
                }

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search icon is shown only while the field has text, so an empty field offers
                // nothing to tap.
                if (s.toString().isEmpty()) {
                    ivSearch.setVisibility(View.GONE);
                } else {
                    ivSearch.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recent-search suggestions on tap, without waiting for the user to type
                // a character.
                etSearch.showDropDown();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is routed through the icon's click handler, so both ways of searching share
                // one path. Returning true consumes the action, and other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ivSearch.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    private void init() {

        type = getIntent().getStringExtra("type");
        // With no extra given, the screen behaves as a song search.
        if (type == null) type = "songs";

        searchedText = "";

        recentlySearchedDAO = DatabaseInjection.getRecentlySearchedDAO(this);

        presenter = new Presenter(this);

        recyclerView = findViewById(R.id.search_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (type != null && type.equalsIgnoreCase("songs")) {
            arrayListSongs = new ArrayList<>();
            songsAdapter = new SearchSongsAdapter(arrayListSongs, this);
            recyclerView.setAdapter(songsAdapter);
        } else {
            arrayListChannels = new ArrayList<>();
            channelsAdapter = new SearchChannelsAdapter(arrayListChannels, this);
            recyclerView.setAdapter(channelsAdapter);
        }
        // A search answer holds every match, so the list has no load-more.

        ivSearch = findViewById(R.id.search_ivSearch);
        etSearch = findViewById(R.id.search_etSearch);

        loader = findViewById(R.id.search_loader);

        // The 300 ms delay runs after the layout is set, so the keyboard and the drop-down open on
        // views that are already attached.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.getInstance().showKeyboard(SearchSongChannels.this, etSearch);
                etSearch.showDropDown();
            }
        }, 300);

        // Each change to the stored searches builds a new ArrayAdapter, so the suggestions follow
        // the order of the DAO's list as delivered.
        recentlySearchedDAO.getAllSearches().observe(this, new Observer<List<RecentSearchesModel>>() {
            @Override
            public void onChanged(List<RecentSearchesModel> recentSearchesModels) {

                List<String> suggestions = new ArrayList<>();
                for (RecentSearchesModel searchesModel : recentSearchesModels)
                    suggestions.add(searchesModel.getText());

                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                        (SearchSongChannels.this, android.R.layout.simple_list_item_1, suggestions);
                etSearch.setAdapter(adapter);
            }
        });

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SearchSongChannels
                .this);
        Bundle bundle = new Bundle();
        // The "null" fallback is only a guard here, since type was already defaulted above.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type == null ? "null" : type);
        mFirebaseAnalytics.logEvent("Search_SongsChannels", bundle);

    }

    /**
     * Returns false and shows a toast when offline, so callers send no request.
     */
    private boolean validate() {
        if (!Constants.getInstance().isInternetConnected(this)) {
            displayError("No internet connectivity. Please check your internet connection to " +
                    "continue.");
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home finishes the activity, and the item is still passed to super afterwards.
        return super.onOptionsItemSelected(item);
    }

    //IData Interface Methods
    @Override
    public void showProgress() {
        // Hides the keyboard and the search icon while a request runs, and also hides the
        // empty-result panel left by an earlier search.
        Constants.getInstance().hideKeyboard(this);
        loader.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        findViewById(R.id.llNoItem).setVisibility(View.GONE);
        // A search hides the list until results arrive.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
        ivSearch.setVisibility(View.VISIBLE);
        // The list is shown again only when one of the lists holds items. Otherwise it stays
        // hidden, and displayData decides whether the no-result panel appears.
        if ((arrayListSongs != null && arrayListSongs.size() > 0)
                || (arrayListChannels != null && arrayListChannels.size() > 0))
            recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayData(String response) {
        try {
            // contains is case-sensitive. A channel answer, "Channels data fetched successfully.",
            // has a lowercase "data", so it fails this test and reaches the next branch.
            if (response.contains("Data fetched successfully.")) {
                // This branch handles the answer to the SongsById request sent from onClick1, and
                // only its first song is played.
                SongsModel songsModel = new Gson().fromJson(response, SongsModel.class);
                if (songsModel.getSuccess() && songsModel.getData() != null && songsModel.getData()
                        .size() > 0) {
                    String videoSeek = "0";
                    // The stored position for a video ID is reused as the start offset. An unseen
                    // ID is stored as "0", so a new video starts at its beginning.
                    if (Constants.playbackPositions.containsKey(songsModel.getData().get(0).getVideoId()))
                        videoSeek = Constants.playbackPositions.get(songsModel.getData().get(0).getVideoId());
                    else
                        Constants.playbackPositions.put(songsModel.getData().get(0).getVideoId(), "0");
                    startActivity(new Intent(this, SongDetails.class).putExtra
                            ("video_seek", videoSeek).putExtra
                            ("from", SongsFragment.class.getName()).putExtra
                            ("data", songsModel.getData().get(0)));
                } else
                    displayError("Couldn't play song right now. Please try again later. Or send " +
                            "request again.");
            } else if (response.contains("Channels data fetched successfully.")) {
                // The channel results are appended to the list, which the search click emptied
                // before the request.
                SearchChannelsModel channelsModel = new Gson().fromJson(response, SearchChannelsModel.class);
                if (channelsModel != null && channelsModel.getSuccess() && channelsModel
                        .getChannels() != null) {

                    arrayListChannels.addAll(channelsModel.getChannels());
                    channelsAdapter.notifyDataSetChanged();

                    // After a new search the list was cleared, so zero here means nothing was
                    // found.
                    if (arrayListChannels.size() <= 0) {
                        ((ImageView) findViewById(R.id.ivNoItemImage)).setImageDrawable(getResources()
                                .getDrawable(R.drawable.no_search));
                        ((TextView) findViewById(R.id.tvNoItemTitle)).setText(getResources()
                                .getString(R.string.no_search_result));
                        ((TextView) findViewById(R.id.tvNoItemDescription)).setText(getResources()
                                .getString(R.string.click_on_to_search_again));
                        findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                    } else
                        recyclerView.setVisibility(View.VISIBLE);

                }
            } else {
                // Any answer that matches neither marker is read as a song search result.
                SearchSongsModel songsModel = new Gson().fromJson(response, SearchSongsModel.class);
                if (songsModel != null && songsModel.getSuccess() && songsModel.getSongs() != null) {

                    arrayListSongs.addAll(songsModel.getSongs());
                    songsAdapter.notifyDataSetChanged();

                    // As in the channel branch, zero items here means the search found nothing.
                    if (arrayListSongs.size() <= 0) {
                        ((ImageView) findViewById(R.id.ivNoItemImage)).setImageDrawable(getResources()
                                .getDrawable(R.drawable.no_search));
                        ((TextView) findViewById(R.id.tvNoItemTitle)).setText(getResources()
                                .getString(R.string.no_search_result));
                        ((TextView) findViewById(R.id.tvNoItemDescription)).setText(getResources()
                                .getString(R.string.click_on_to_search_again));
                        findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                    } else
                        recyclerView.setVisibility(View.VISIBLE);

                }
            }
        } catch (Exception e) {
            // Any parse or lookup failure shows the reload message, and the screen keeps its current
            // state.
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }

    }

    @Override
    public void displayError(String errorMessage) {
        // Every user-facing error on this screen is shown as a long toast.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
    //IData Interface Methods Ends

    //IViewClickListeners Interface Methods
    @Override
    public void onClick1(int pos) {
        if (Constants.getInstance().isInternetConnected(this)) {
            presenter.setPresenter(PresenterEnums.SongsById, arrayListSongs.get(pos).getVideoId());
        } else {
            displayError("No internet connectivity. Please check your internet connection to " +
                    "continue.");
        }
    }

    @Override
    public void onClick2(int pos) {
        // Passes the channel's owner channel ID and owner name, taken from the tapped row, to the
        // album screen.
        startActivity(new Intent(this, AlbumSongs.class)
                .putExtra("channel_id", arrayListChannels.get(pos).getOwnerChannel())
                .putExtra("channel_name", arrayListChannels.get(pos).getOwnerName()));
    }
    //IViewClickListeners Interface Methods Ends
}
