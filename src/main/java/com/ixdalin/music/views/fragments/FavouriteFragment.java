/*
 * Lists the user's saved favourite songs from the local database, with a banner ad, an
 * interstitial shown once loaded, and an empty-state panel when nothing is saved. fetchData
 * observes the DAO's LiveData, and its observer fills arrayList only while the list is empty, so a
 * reload depends on the list being cleared so the next emission can refill it. onResume and
 * pull-to-refresh both clear the list and call fetchData. Tapping a row turns the stored favourite
 * into a SongsDatum and opens SongDetails with a remembered seek position, and back returns to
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyFavourites;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.adapters.FavouritesAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment implements IViewClickListener {

    private Context context;
    private View view;

    private FavouritesAdapter adapter;
    private ArrayList<MyFavourites> arrayList;
    private MKLoader loader;
    private SwipeRefreshLayout srlSongs;
    /**
     * The LiveData currently observed, kept so the next fetchData can remove its observer before
     * subscribing again.
     */
    private LiveData<List<MyFavourites>> favourites;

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
        arrayList = new ArrayList<>();
        adapter = new FavouritesAdapter(arrayList, this);
        loader = view.findViewById(R.id.favourites_loader);
        srlSongs = view.findViewById(R.id.favourites_srl);
        RecyclerView rvSongs = view.findViewById(R.id.favourites_rvSongs);
        rvSongs.setLayoutManager(new LinearLayoutManager(context));
        rvSongs.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favourite, container, false);
        init();
        setHasOptionsMenu(true);
        AdView mAdView = view.findViewById(R.id.favourites_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (context != null) {
            // The interstitial is shown from onAdLoaded, so it appears as soon as loading
            // finishes; with no host context no interstitial is requested.
            final InterstitialAd mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
        }

        srlSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first lets the observer refill the list, since it ignores emissions
                // while the list has items.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlSongs.setRefreshing(false);
                fetchData();
            }
        });
        setupBackButton();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchData();
        // Empties the list so the observer, which fills only an empty list, accepts the next
        // emission.
        arrayList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clears every menu item, so this screen shows no toolbar actions.
        menu.clear();
    }

    /**
     * Observers are bound to this fragment's lifecycle, so their emissions stop once it is
     * destroyed. The previous load's observer is removed, so resumes and refreshes keep only one.
     */
    private void fetchData() {
        showProgress();
        if (context != null) {
            if (favourites != null) favourites.removeObservers(this);
            favourites = DatabaseInjection.getMyFavouritesDAO(context).getAllSongs();
            favourites.observe(this, new Observer<List<MyFavourites>>() {
                @Override
                public void onChanged(List<MyFavourites> myFavourites) {
                    if (context != null) {
                        if (myFavourites != null) {
                            // Rows are added only while the list is empty, so repeated emissions
                            // never append duplicates; a later change in the table appears only
                            // after a resume or refresh clears the list.
                            if (arrayList != null && arrayList.size() <= 0) {
                                arrayList.addAll(myFavourites);
                                adapter.notifyDataSetChanged();

                                // Logs one analytics event named after this fragment, with the row
                                // count as the item name, for example items: 3.
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "items: " + arrayList.size());
                                mFirebaseAnalytics.logEvent("FavouriteFragment", bundle);

                                // The loader is hidden only inside this branch, so an emission
                                // that finds the list already filled leaves the loader as it is.
                                hideProgress();
                                // Still empty after adding means the table returned no rows, so
                                // the empty-state image and texts are filled in and the panel
                                // shown; otherwise the panel is hidden.
                                if (arrayList.size() <= 0 && context != null) {
                                    ((ImageView) view.findViewById(R.id.ivNoItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.no_favt));
                                    ((TextView) view.findViewById(R.id.tvNoItemTitle)).setText(getResources().getString(R.string.no_favt));
                                    ((TextView) view.findViewById(R.id.tvNoItemDescription)).setText(getResources().getString(R.string.click_on_to_add_favt));
                                    view.findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                                } else
                                    view.findViewById(R.id.llNoItem).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    private void showProgress() {
        loader.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        loader.setVisibility(View.GONE);
    }

    private void setupBackButton() {
        // The root view must be focusable and focused for its key listener to receive back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the release of back only: it opens HomeActivity, finishes the host and
                // consumes the event; every other event returns false.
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

    @Override
    public void onClick(int position) {
        // Seek positions are kept per video id in Constants.playbackPositions as strings. A first open records
        // "0" so later opens find an entry.
        String videoSeek = "0";
        if (Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId()))
            videoSeek = Constants.playbackPositions.get(arrayList.get(position).getVideoId());
        else
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");

        // The favourite's fields are copied into a SongsDatum in constructor order; the song
        // travels as the data extra, together with the seek string and this class's name under
        // from.
        MyFavourites favourite = arrayList.get(position);
        SongsDatum song = new SongsDatum(favourite.getSong_pkId(), favourite.getVideoId(), favourite.getName(), favourite.getImages(), favourite.getTime(), favourite.getViews(), favourite.getLikes(), favourite.getOwnerName(), favourite.getOwnerChannel());
        if (context != null)
            startActivity(new Intent(context, SongDetails.class).putExtra("video_seek", videoSeek).putExtra("from", FavouriteFragment.class.getName()).putExtra("data", song));
    }
}
