/*
 * Shows the song requests tied to the current Firebase token in a pull-to-refresh list, and opens
 * a tapped request's song in the player screen. fetchData checks for a context, a connection and a
 * token, then asks the Presenter for MyRequests. Replies come back through the IData callbacks:
 * showProgress, hideProgress, displayData and displayError. displayData handles both request-list
 * replies and song lookups started by onClick, and tells them apart by a success message in the
 * text. View creation also loads a banner ad and an interstitial ad, wires the button that opens
 * NewRequest, and makes back go to HomeActivity.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListener;
import com.ixdalin.music.models.MyRequestsData;
import com.ixdalin.music.models.MyRequestsModel;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.NewRequest;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.adapters.RequestsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;

public class RequestsFragment extends Fragment implements IData, IViewClickListener {
    /**
     * Set in onAttach and cleared in onDetach. The null checks around toasts, navigation and
     * resource lookups make callbacks that arrive after detach do nothing.
     */
    private Context context;
    private View view;
    private Presenter presenter;
    private RequestsAdapter adapter;
    /**
     * Every change to this list is followed by notifyDataSetChanged so the RecyclerView redraws.
     */
    private ArrayList<MyRequestsData> arrayList;
    private FloatingActionButton fab;
    private MKLoader loader;
    private SwipeRefreshLayout srlRequests;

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

    /**
     * Reads from the inflated root, so it must run after view is assigned in onCreateView. The
     * token call's result is discarded here, and an empty bundle is logged as a screen event.
     */
    private void init() {
        presenter = new Presenter(this);
        arrayList = new ArrayList<>();
        adapter = new RequestsAdapter(arrayList, this);
        fab = view.findViewById(R.id.requests_fab);
        loader = view.findViewById(R.id.requests_loader);
        srlRequests = view.findViewById(R.id.requests_srl);
        RecyclerView rvRequests = view.findViewById(R.id.requests_rvRequests);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvRequests.setLayoutManager(layoutManager);
        rvRequests.setAdapter(adapter);
        Constants.getInstance().getFirebaseToken();
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("RequestsFragment", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_requests, container, false);
        init();
        setHasOptionsMenu(true);
        AdView mAdView = view.findViewById(R.id.requests_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Pull-to-refresh empties the list and stops the swipe spinner at once; the reply fills
        // the list again through displayData.
        srlRequests.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlRequests.setRefreshing(false);
                fetchData();
            }
        });

        if (context != null) {
            // The interstitial is shown as soon as it finishes loading, each time the view is
            // created.
            final InterstitialAd mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));

            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestInterstitial);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
        }

        // No result is awaited from NewRequest; the list reloads through onResume when the user
        // returns.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    startActivity(new Intent(context, NewRequest.class));
                }
            }
        });

        // Back handling relies on the root view holding focus; see setupBackButton.
        setupBackButton();
        return view;
    }

    /**
     * If the token is null or empty, only a toast is shown and nothing is fetched. The user must
     * pull to refresh or come back to the screen.
     */
    private void fetchData() {
        if (context != null) {
            if (Constants.getInstance().isInternetConnected(context)) {
                String token = Constants.getInstance().getFirebaseToken();
                if (token == null || token.isEmpty()) {
                    Toast.makeText(context, "Something went wrong. Please reload.", Toast.LENGTH_SHORT).show();
                } else {
                    presenter.setPresenter(PresenterEnums.MyRequests, token);
                }
            } else {
                displayError("No internet connectivity. Please check your internet connection to continue.");
            }
        }
    }

    /**
     * Runs after onCreateView on first display and again on each return, so the list is first
     * loaded here. displayData clears the list before filling it, so repeated fetches do not
     * duplicate entries.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchData();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removing every item leaves no options menu entries while this fragment is shown.
        menu.clear();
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
        // This runs for every response, including a song lookup. The list stays empty after a tap
        // until onResume fetches it again on return, or until a failed lookup fetches it again.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        try {
            // A body containing this message is parsed as the request list; anything else is
            // treated as a song lookup from onClick. A null response throws here and ends in the
            // catch.
            if (response.contains("Requests fetched successfully.")) {
                MyRequestsModel fetchedModel = new Gson().fromJson(response, MyRequestsModel.class);
                if (fetchedModel.getSuccess()) {
                    arrayList.addAll(fetchedModel.getData());
                    adapter.notifyDataSetChanged();

                    // Zero requests swap the list for the no-requests panel with its own image and
                    // texts. The list is made INVISIBLE, not GONE.
                    if (arrayList.size() <= 0 && context != null && view != null) {
                        ImageView ivNoItemImage = view.findViewById(R.id.ivNoItemImage);
                        ivNoItemImage.setImageDrawable(getResources().getDrawable(R.drawable.no_request));
                        TextView tvNoItemTitle = view.findViewById(R.id.tvNoItemTitle);
                        tvNoItemTitle.setText(getResources().getString(R.string.no_requests));
                        TextView tvNoItemDescription = view.findViewById(R.id.tvNoItemDescription);
                        tvNoItemDescription.setText(getResources().getString(R.string.click_on_to_add_request));
                        view.findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                        srlRequests.setVisibility(View.INVISIBLE);
                    } else if (view != null) {
                        // Requests arrived: the list replaces an empty-state panel shown earlier.
                        view.findViewById(R.id.llNoItem).setVisibility(View.GONE);
                        srlRequests.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The success flag is false: the server's message is toasted and the list
                    // stays cleared.
                    displayError(fetchedModel.getMessage());
                }
            } else {
                // The first returned song is played, starting from the seek position stored for
                // its video id.
                SongsModel model = new Gson().fromJson(response, SongsModel.class);
                String seek = "0";
                if (context != null && model != null && model.getData() != null && model.getData().size() > 0){
                // Constants.playbackPositions holds a seek value per video id as a string. The first play of a
                // video records "0", so later plays find the key.
                if (Constants.playbackPositions.containsKey(model.getData().get(0).getVideoId())) {
                    seek = Constants.playbackPositions.get(model.getData().get(0).getVideoId());
                } else {
                    Constants.playbackPositions.put(model.getData().get(0).getVideoId(), "0");
                }
                startActivity(new Intent(context, SongDetails.class)
                        .putExtra("video_seek", seek)
                        .putExtra("from", SongsFragment.class.getName())
                        .putExtra("data", model.getData().get(0)));
                }else {
                    // No playable song came back, so the toast is followed by a reload of the
                    // now-empty request list.
                    displayError("Couldn't play this song. Send request again.");
                    fetchData();
                }
            }
        } catch (Exception ex) {
            // Any parse or view error ends here with a generic toast, and the list may be left
            // empty.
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
        presenter.setPresenter(PresenterEnums.SongsById, arrayList.get(position).getUploadedVideoId());
    }

    private void setupBackButton() {
        // The root view must be focusable and focused for its key listener to receive back-key
        // events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release acts; the key press returns false and is not consumed. On
                // release the host activity is replaced by HomeActivity instead of the default
                // back behavior.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (context != null) {
                        startActivity(new Intent(context, HomeActivity.class));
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
}
