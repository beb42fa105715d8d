/*
 * Shows a paged list of songs that grows as the user scrolls, and opens a tapped song in the
 * player with its stored seek position. Pages are requested through the Presenter's Songs call and
 * arrive in displayData. displayData appends each page to both the adapter list and the shared
 * Constants.songsArrayList cache. On a new instance, the first fetch reuses that cache instead of
 * the network. The page field ties together the first load, the cache size and the scroll
 * listener's count.
 */
package com.ixdalin.music.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.kobakei.ratethisapp.RateThisApp;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.EndlessRecyclerViewScrollListener;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.activities.SearchSongChannels;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.adapters.SongsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class SongsFragment extends Fragment implements IData, IViewClickListener {

    /**
     * Set in onAttach and cleared in onDetach. Toasts and navigation check it, so they are skipped
     * after detach.
     */
    private Context context;
    private View view;
    private Presenter presenter;
    private SongsAdapter adapter;
    private ArrayList<SongsDatum> arrayList;
    private MKLoader loader;
    private SwipeRefreshLayout srlSongs;
    /**
     * The last page shown before the scroll listener starts counting. This is 0 until onCreateView
     * raises it to 1, or to the number of cached pages, and a refresh sets it back to 1. Load-more
     * does not update it.
     */
    private int page = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    private void init() {
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new SongsAdapter(arrayList, this);
        loader = view.findViewById(R.id.songs_loader);
        srlSongs = view.findViewById(R.id.songs_srl);
        RecyclerView rvSongs = view.findViewById(R.id.songs_rvSongs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvSongs.setLayoutManager(layoutManager);
        rvSongs.setAdapter(adapter);
        // Load-more requests always pass isLoadMore true, so they go to the server and never to
        // the cache.
        rvSongs.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The scroll listener counts pages from those already shown, so its count is
                // added to the last page shown before it is sent as the request page.
                fetchData(SongsFragment.this.page + page, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_songs, container, false);
        init();
        setHasOptionsMenu(true);
        if (context != null) {
            // May show the rating dialog each time the view is created, depending on RateThisApp's
            // own counters.
            RateThisApp.onCreate(context);
            RateThisApp.showRateDialogIfNeeded(context);
        }
        // Raises page from 0 to 1 and passes isLoadMore false, so the cache is tried before the
        // network.
        fetchData(++page, false);

        srlSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears both the shown list and the shared cache. It resets page to 1 and
                // passes isLoadMore true, so page 1 comes from the server rather than the
                // now-empty cache.
                arrayList.clear();
                Constants.songsArrayList.clear();
                adapter.notifyDataSetChanged();
                srlSongs.setRefreshing(false);
                fetchData(page = 1, true);
            }
        });

        setupBackButton();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // Opens the search screen in songs mode; returning true consumes the click.
        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (context != null) {
                    startActivity(new Intent(context, SearchSongChannels.class)
                            .putExtra("name", "Search Songs")
                            .putExtra("type", "songs"));
                }
                return true;
            }
        });
    }

    /**
     * The page is sent to the server as a decimal string. Without load-more, a non-empty cache
     * replaces the request entirely and the page argument is ignored.
     */
    private void fetchData(int page, boolean isLoadMore) {
        if (context != null) {
            if (Constants.getInstance().isInternetConnected(context)) {
                if (isLoadMore) {
                    presenter.setPresenter(PresenterEnums.Songs, String.valueOf(page));
                } else {
                    // Reuse the cached song list when available
                    if (Constants.songsArrayList.size() > 0) {
                        // Example of the division that follows: 45 cached songs give 74 / 30 = 2,
                        // 60 give 89 / 30 = 2, and 61 give 90 / 30 = 3.
                        arrayList.addAll(Constants.songsArrayList);
                        adapter.notifyDataSetChanged();
                        // Pages hold 30 songs: paging goes on after the last cached one.
                        this.page = (Constants.songsArrayList.size() + 29) / 30;
                    } else {
                        presenter.setPresenter(PresenterEnums.Songs, String.valueOf(page));
                    }
                }
            } else {
                displayError("No internet connectivity. Please check your internet connection to continue.");
            }
        }
    }

    private void setupBackButton() {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back finishes the host activity on key release; the key press returns false and is not
        // consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (context != null) {
                        ((Activity) context).finish();
                    }
                    // Consumed even when detached, so the system back action never runs on
                    // release.
                    return true;
                }
                return false;
            }
        });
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
            // A null or malformed response throws and ends in the catch with a generic toast.
            // Pages copied into Constants.songsArrayList let a later instance show them without a
            // network call.
            SongsModel songsModel = new Gson().fromJson(response, SongsModel.class);
            if (songsModel.getSuccess()) {
                // Pages are appended to the list, never replaced.
                arrayList.addAll(songsModel.getData());
                Constants.songsArrayList.addAll(songsModel.getData());
                adapter.notifyDataSetChanged();
            } else {
                displayError(songsModel.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String error) {
        if (context != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(int position) {
        // The first tap on a video records "0" for its id, even when no context is available to
        // open the player. Later taps pass the stored value, along with this class's name as the
        // origin and the song itself.
        String seek = "0";
        if (Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId())) {
            seek = Constants.playbackPositions.get(arrayList.get(position).getVideoId());
        } else {
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");
        }
        if (context != null) {
            startActivity(new Intent(context, SongDetails.class)
                    .putExtra("video_seek", seek)
                    .putExtra("from", SongsFragment.class.getName())
                    .putExtra("data", arrayList.get(position)));
        }
    }
}
