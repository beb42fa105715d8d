/*
 * Shows channels in a two-column grid, requested through a Presenter and kept in the shared
 * Constants.albumsArrayList cache, so a recreated fragment can fill the grid without a new
 * request. The fragment is handed to the Presenter as its callback target, and the IData methods
 * below drive the loader, the list and error toasts. arrayList is the adapter's backing list and
 * changes only in place, so notifyDataSetChanged keeps the grid in step. Tapping a cell opens
 * AlbumSongs for that channel, the search item opens channel search, and back returns to
 * HomeActivity.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.AlbumsDatum;
import com.ixdalin.music.models.AlbumsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.activities.AlbumSongs;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SearchSongChannels;
import com.ixdalin.music.views.adapters.AlbumsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment implements IData, IViewClickListener {

    private Context context;
    private View view;

    private AlbumsAdapter adapter;
    /**
     * Backing list handed to the adapter in init; after that it is only cleared and appended to,
     * because the adapter holds this same instance.
     */
    private ArrayList<AlbumsDatum> arrayList;
    private Presenter presenter;
    private MKLoader loader;
    private SwipeRefreshLayout srlAlbums;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    private void init() {
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new AlbumsAdapter(arrayList, this);
        loader = view.findViewById(R.id.albums_loader);
        srlAlbums = view.findViewById(R.id.albums_srl);
        RecyclerView rvAlbums = view.findViewById(R.id.albums_rvAlbums);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        rvAlbums.setLayoutManager(layoutManager);
        // The Albums answer holds every channel, so the grid has no load-more.
        rvAlbums.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_albums, container, false);
        init();
        setHasOptionsMenu(true);
        // Passing false lets a non-empty cache fill the grid with no request.
        fetchData(false);

        srlAlbums.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh empties both the visible list and the cache, so new results are not
                // appended after the old ones. It then hides the swipe spinner right away and
                // forces a request by passing true.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                Constants.albumsArrayList.clear();
                srlAlbums.setRefreshing(false);
                fetchData(true);
            }
        });
        setupBackButton();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        search.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opens the search screen with fixed name and type extras for channels; returning
                // true marks the item click as handled.
                if (context != null)
                    startActivity(new Intent(context, SearchSongChannels.class).putExtra("name", "Search Channels").putExtra("type", "channels"));
                return true;
            }
        });
    }

    /**
     * The flag picks the source: true always asks the presenter, while false reuses the cache when
     * it holds any channel and asks only when it is empty. Without a context or a connection
     * nothing is requested and a toast is shown instead.
     */
    private void fetchData(boolean isLoadMore) {
        if (context != null && Constants.getInstance().isInternetConnected(context)) {
            if (isLoadMore) {
                presenter.setPresenter(PresenterEnums.Albums);
            } else {
                if (Constants.albumsArrayList.size() > 0) {
                    arrayList.addAll(Constants.albumsArrayList);
                    adapter.notifyDataSetChanged();
                } else {
                    presenter.setPresenter(PresenterEnums.Albums);
                }
            }
        } else {
            displayError("No internet connectivity. Please check your internet connection to continue.");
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

    /**
     * Results are appended to both the visible list and the shared cache, so a recreated fragment
     * can restore them. Any exception while parsing or reading the model is caught and shows the
     * reload message, leaving the list unchanged.
     */
    @Override
    public void displayData(String data) {
        try {
            AlbumsModel albumsModel = new Gson().fromJson(data, AlbumsModel.class);
            // A parsed answer with success false shows its own message as the toast.
            if (albumsModel.getSuccess()) {
                arrayList.addAll(albumsModel.getData());
                Constants.albumsArrayList.addAll(albumsModel.getData());
                adapter.notifyDataSetChanged();
            } else {
                displayError(albumsModel.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String error) {
        if (context != null)
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(int position) {
        // Position indexes arrayList, the adapter's list, so the tapped cell's owner channel id
        // and owner name are passed to AlbumSongs.
        if (context != null)
            startActivity(new Intent(context, AlbumSongs.class).putExtra("channel_id", arrayList.get(position).getOwnerChannel()).putExtra("channel_name", arrayList.get(position).getOwnerName()));
    }

    private void setupBackButton() {
        // Focus is required so the root view receives key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On the release of back, HomeActivity is started and this host finished; the
                // release is consumed even when detached, while every other event passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (context != null) {
                            startActivity(new Intent(context, HomeActivity.class));
                            ((Activity) context).finish();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
