/*
 * Builds a screen of six horizontal song rows: one of recently played songs from a local database,
 * read through LiveData, and five lists parsed from a single JSON response. On every resume,
 * clearAll hides each section and empties its list, then fetchData observes the database again and
 * either reuses the response cached in Constants.suggestedFragmentData or asks the presenter for
 * it. displayData fills the five lists and reveals only the rows that got items, while
 * showProgress and hideProgress swap a loader with the scroll content. Tapping a section header
 * goes through onClick, which opens SuggestedSongs with a type key and a title; the back key
 * reopens HomeActivity.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.RecentlyPlayedDAO;
import com.ixdalin.music.Databases.RecentlyPlayedSongs;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.interfaces.IViewClickListenerSuggested;
import com.ixdalin.music.models.MostLikedViewedModel;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SuggestedSongs;
import com.ixdalin.music.views.adapters.RecentlyPlayedSongsAdapter;
import com.ixdalin.music.views.adapters.SuggestedSongsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

public class SuggestedFragment extends Fragment implements IData, IViewClickListenerSuggested {
    private View view;
    /**
     * Set in onAttach and nulled in onDetach; displayError, the back handler and onClick all check
     * it, so work that arrives after detach does nothing.
     */
    private Context context;
    private RelativeLayout rlRecentlyPlayed, rlMostLiked, rlMostViewed, rlBollywood, rlHollywood, rlLollywood;
    private MKLoader loader;
    private Presenter presenter;
    private NestedScrollView nestedScrollView;

    /**
     * Mutated only in place (clear and addAll), never reassigned, because the adapter keeps this
     * same list instance.
     */
    private ArrayList<RecentlyPlayedSongs> recentlyPlayedSongsArrayList;
    private RecentlyPlayedSongsAdapter recentlyPlayedSongsAdapter;
    private RecentlyPlayedDAO dao;
    /**
     * Kept so the next fetchData can remove this fragment's observers from the previous LiveData
     * before observing a new one.
     */
    private LiveData<List<RecentlyPlayedSongs>> recentlyPlayed;

    /**
     * Each list belongs to the adapter of the same name; displayData appends to them, so they must
     * be emptied by clearAll before each load.
     */
    private ArrayList<SongsDatum> mostLikedDataArrayList, mostViewedDataArrayList, bollywoodDataArrayList, hollywoodDataArrayList, lollywoodDataArrayList;
    private SuggestedSongsAdapter mostLikedAdapter, mostViewedAdapter, bollywoodAdapter, hollywoodAdapter, lollywoodAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Must run after the layout is inflated, because every lookup goes through view, and after
     * onAttach, because the DAO and layout managers need context.
     */
    private void init() {
        presenter = new Presenter(this);
        dao = DatabaseInjection.getRecentlyPlayedDAO(context);

        recentlyPlayedSongsArrayList = new ArrayList<>();
        recentlyPlayedSongsAdapter = new RecentlyPlayedSongsAdapter(recentlyPlayedSongsArrayList, this);

        mostLikedDataArrayList = new ArrayList<>();
        // The tag strings given to the adapters are the same keys that onClick recognises.
        mostLikedAdapter = new SuggestedSongsAdapter(mostLikedDataArrayList, this, "most_liked");

        mostViewedDataArrayList = new ArrayList<>();
        mostViewedAdapter = new SuggestedSongsAdapter(mostViewedDataArrayList, this, "most_viewed");

        bollywoodDataArrayList = new ArrayList<>();
        bollywoodAdapter = new SuggestedSongsAdapter(bollywoodDataArrayList, this, "bollywood");

        hollywoodDataArrayList = new ArrayList<>();
        hollywoodAdapter = new SuggestedSongsAdapter(hollywoodDataArrayList, this, "hollywood");

        lollywoodDataArrayList = new ArrayList<>();
        lollywoodAdapter = new SuggestedSongsAdapter(lollywoodDataArrayList, this, "lollywood");

        rlRecentlyPlayed = view.findViewById(R.id.suggested_rlRecentlyPlayed);
        rlMostLiked = view.findViewById(R.id.suggested_rlMostLiked);
        rlMostViewed = view.findViewById(R.id.suggested_rlMostViewed);
        rlBollywood = view.findViewById(R.id.suggested_rlBollywood);
        rlHollywood = view.findViewById(R.id.suggested_rlHollywood);
        // The Lollywood section binds to views whose ids use the Pakistani name, and it pairs with
        // rvPakistani and lollywoodAdapter below.
        rlLollywood = view.findViewById(R.id.suggested_rlPakistani);

        RecyclerView rvRecentlyPlayed = view.findViewById(R.id.suggested_rvRecentlyPlayed);
        // Every row scrolls horizontally with items in normal, unreversed order.
        rvRecentlyPlayed.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvRecentlyPlayed.setAdapter(recentlyPlayedSongsAdapter);

        RecyclerView rvMostViewed = view.findViewById(R.id.suggested_rvMostViewed);
        rvMostViewed.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvMostViewed.setAdapter(mostViewedAdapter);

        RecyclerView rvMostLiked = view.findViewById(R.id.suggested_rvMostLiked);
        rvMostLiked.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvMostLiked.setAdapter(mostLikedAdapter);

        RecyclerView rvBollywood = view.findViewById(R.id.suggested_rvBollywood);
        rvBollywood.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvBollywood.setAdapter(bollywoodAdapter);

        RecyclerView rvHollywood = view.findViewById(R.id.suggested_rvHollywood);
        rvHollywood.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvHollywood.setAdapter(hollywoodAdapter);

        RecyclerView rvPakistani = view.findViewById(R.id.suggested_rvPakistani);
        rvPakistani.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvPakistani.setAdapter(lollywoodAdapter);

        loader = view.findViewById(R.id.suggested_loader);
        nestedScrollView = view.findViewById(R.id.suggested_nestedScroll);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_suggested, container, false);

        // init has to come first, because the click listeners below are set on fields it assigns.
        init();

        // Opts in to menu callbacks, so onPrepareOptionsMenu runs and empties the menu while this
        // screen is shown.
        setHasOptionsMenu(true);

        // Each header sends the same key to onClick that the matching adapter was given, so both
        // paths open the same list.
        rlMostViewed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("most_viewed");
            }
        });

        rlMostLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("most_liked");
            }
        });

        rlRecentlyPlayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("recently_played");
            }
        });

        rlBollywood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("bollywood");
            }
        });

        rlHollywood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("hollywood");
            }
        });

        rlLollywood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuggestedFragment.this.onClick("lollywood");
            }
        });

        setupBackButton();

        return view;
    }

    private void fetchData() {
        // Each onResume replaces the previous observer with a new one, owned by this fragment. The
        // empty-list check means only the first emission after clearAll fills the list; later
        // emissions skip it until the next resume.
        if (recentlyPlayed != null) recentlyPlayed.removeObservers(this);
        recentlyPlayed = dao.getAllSongs();
        recentlyPlayed.observe(this, new Observer<List<RecentlyPlayedSongs>>() {
            @Override
            public void onChanged(List<RecentlyPlayedSongs> recentlyPlayedSongs) {
                if (recentlyPlayedSongs != null && recentlyPlayedSongsArrayList.size() <= 0) {
                    recentlyPlayedSongsArrayList.addAll(recentlyPlayedSongs);

                    recentlyPlayedSongsAdapter.notifyDataSetChanged();

                    // Checked again after the add, so a database with zero rows leaves the
                    // recently played section hidden.
                    if (recentlyPlayedSongsArrayList.size() <= 0) {
                        rlRecentlyPlayed.setVisibility(View.GONE);
                    } else {
                        rlRecentlyPlayed.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // When the response is already cached, a resume rebuilds the rows without a new request;
        // otherwise the presenter is asked for the Top5MostLikedViewed data.
        if (Constants.getInstance().isInternetConnected(context)) {
            if (Constants.suggestedFragmentData != null && !Constants.suggestedFragmentData.isEmpty()) {
                displayData(Constants.suggestedFragmentData);
            } else {
                presenter.setPresenter(PresenterEnums.Top5MostLikedViewed);
            }
        } else {
            // When offline, the five server rows stay hidden as clearAll left them, but the
            // recently played row can still appear because its observer is already registered.
            displayError("No internet connectivity. Please check your internet connection to continue.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clearAll();
        fetchData();
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item the host activity put in the menu, for as long as this fragment
        // prepares it.
        menu.clear();
    }

    /**
     * Every section starts hidden; a section is shown again only by displayData or the database
     * observer once it has items.
     */
    private void clearAll() {
        rlLollywood.setVisibility(View.GONE);
        rlHollywood.setVisibility(View.GONE);
        rlBollywood.setVisibility(View.GONE);
        rlMostLiked.setVisibility(View.GONE);
        rlMostViewed.setVisibility(View.GONE);
        rlRecentlyPlayed.setVisibility(View.GONE);

        recentlyPlayedSongsArrayList.clear();
        recentlyPlayedSongsAdapter.notifyDataSetChanged();

        mostLikedDataArrayList.clear();
        mostLikedAdapter.notifyDataSetChanged();

        mostViewedDataArrayList.clear();
        mostViewedAdapter.notifyDataSetChanged();

        bollywoodDataArrayList.clear();
        bollywoodAdapter.notifyDataSetChanged();

        hollywoodDataArrayList.clear();
        hollywoodAdapter.notifyDataSetChanged();

        lollywoodDataArrayList.clear();
        lollywoodAdapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        // The loader and the content never show together; hideProgress below reverses this.
        loader.setVisibility(View.VISIBLE);
        nestedScrollView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
        nestedScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Any parse failure or missing list is caught and shows the reload message; the sections stay
     * hidden as clearAll left them.
     */
    @Override
    public void displayData(String responseString) {
        try {
            Gson gson = new Gson();
            // Gson returns null for a null or empty string, so model.getSuccess() then throws and
            // the catch below shows the reload message.
            MostLikedViewedModel model = gson.fromJson(responseString, MostLikedViewedModel.class);

            if (model.getSuccess()) {
                // If any getter returns null, addAll throws partway through; lists filled before
                // it keep their items, but no section is made visible, and the next resume clears
                // them.
                mostViewedDataArrayList.addAll(model.getMostViewed());
                mostLikedDataArrayList.addAll(model.getMostLiked());
                bollywoodDataArrayList.addAll(model.getBollywood());
                hollywoodDataArrayList.addAll(model.getHollywood());
                lollywoodDataArrayList.addAll(model.getLollywood());

                // Each row is revealed only when its list has items; for example, a response with
                // 0 hollywood songs and 5 bollywood songs shows the Bollywood row and keeps the
                // Hollywood row gone.
                if (mostViewedDataArrayList.size() <= 0) {
                    rlMostViewed.setVisibility(View.GONE);
                } else {
                    rlMostViewed.setVisibility(View.VISIBLE);
                    mostViewedAdapter.notifyDataSetChanged();
                }

                if (mostLikedDataArrayList.size() <= 0) {
                    rlMostLiked.setVisibility(View.GONE);
                } else {
                    rlMostLiked.setVisibility(View.VISIBLE);
                    mostLikedAdapter.notifyDataSetChanged();
                }

                if (bollywoodDataArrayList.size() <= 0) {
                    rlBollywood.setVisibility(View.GONE);
                } else {
                    rlBollywood.setVisibility(View.VISIBLE);
                    bollywoodAdapter.notifyDataSetChanged();
                }

                if (hollywoodDataArrayList.size() <= 0) {
                    rlHollywood.setVisibility(View.GONE);
                } else {
                    rlHollywood.setVisibility(View.VISIBLE);
                    hollywoodAdapter.notifyDataSetChanged();
                }

                if (lollywoodDataArrayList.size() <= 0) {
                    rlLollywood.setVisibility(View.GONE);
                } else {
                    rlLollywood.setVisibility(View.VISIBLE);
                    lollywoodAdapter.notifyDataSetChanged();
                }
            } else {
                displayError("Something went wrong. Please reload.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayError("Something went wrong. Please reload.");
        }
    }

    @Override
    public void displayError(String message) {
        // A null context after onDetach, or a null message, drops the toast silently.
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private void setupBackButton() {
        // The root view has to be focusable in touch mode and hold focus, or it never receives the
        // back key event.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Acts only on key release, so one press opens HomeActivity once; the key-down
                // event returns false and is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (context != null) {
                        // Casts context to Activity, which assumes the host is an Activity, so
                        // that the current screen is finished and does not stay behind
                        // HomeActivity.
                        startActivity(new Intent(context, HomeActivity.class));
                        ((Activity) context).finish();
                    }
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public void onClick(String type) {
        if (context != null) {
            if (type.equalsIgnoreCase("most_liked")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "most_liked").putExtra("name", getResources().getString(R.string.most_liked)));
            } else if (type.equalsIgnoreCase("most_viewed")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "most_viewed").putExtra("name", getResources().getString(R.string.most_viewed)));
            } else if (type.equalsIgnoreCase("recently_played")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "recently_played").putExtra("name", getResources().getString(R.string.recently_played)));
            } else if (type.equalsIgnoreCase("bollywood")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "bollywood").putExtra("name", getResources().getString(R.string.indian_bollywood_songs)));
            } else if (type.equalsIgnoreCase("hollywood")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "hollywood").putExtra("name", getResources().getString(R.string.english_hollywood_songs)));
            } else if (type.equalsIgnoreCase("lollywood")) {
                startActivity(new Intent(context, SuggestedSongs.class).putExtra("type", "lollywood").putExtra("name", getResources().getString(R.string.pakistani_songs_osts)));
            }
        }
    }
}
