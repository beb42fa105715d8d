/*
 * Shows the saved playlists in a list and lets the user create, rename and delete them; when
 * started with the "add" extra set to true, tapping a playlist instead stores the song passed in
 * the "data" extra into it. onCreate builds the views through init, loads a banner ad and may show
 * an interstitial based on the static counter Constants.adCount, which PlaylistSongs also
 * advances. Loading always goes through fetchData: onResume, the swipe refresh and every create or
 * rename first clear arrayList and then trigger it, because its observer only copies rows into an
 * empty list. The adapter reports taps back through onClick1 (open or add), onClick2 (delete) and
 * onClick3 (rename).
 */
package com.ixdalin.music.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyPlaylistDAO;
import com.ixdalin.music.Databases.MyPlaylistModel;
import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListeners3;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.adapters.MyPlaylistsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MyPlaylists extends AppCompatActivity implements IViewClickListeners3 {

    private SwipeRefreshLayout srlPlaylists;
    private MKLoader loader;
    private MyPlaylistDAO dao;
    private MyPlaylistsAdapter adapter;
    private ArrayList<MyPlaylistModel> arrayList;
    /**
     * Read once from the "add" intent extra in init and false when the extra is absent; true
     * switches onClick1 from opening a playlist to adding the passed song to it.
     */
    private Boolean          add;
    /**
     * The LiveData observed by the latest fetchData call, kept so the next call can detach its
     * observer before querying again.
     */
    private LiveData<List<MyPlaylistModel>> data;

    /**
     * Must run after setContentView, since it looks up views; the adapter is built on arrayList
     * itself, so clearing or filling that list plus a notify call is how the screen redraws.
     */
    private void init(){
        dao = DatabaseInjection.getPlaylistDAO(this);
        add = getIntent().getBooleanExtra("add", false);
        arrayList = new ArrayList<>();
        adapter = new MyPlaylistsAdapter(arrayList, this);
        loader = findViewById(R.id.playlist_loader);
        srlPlaylists = findViewById(R.id.playlist_srl);
        RecyclerView recyclerView = findViewById(R.id.playlist_rvPlaylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_playlists);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.my_playlists));
        }
        init();

        AdView adView = findViewById(R.id.playlist_adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // The counter is shared with PlaylistSongs: each creation adds one until it exceeds 3,
        // then an interstitial is requested and shown on load and the counter resets, so starting
        // from 0 the fifth screen opened shows one.
        if(Constants.adCount > 3) {
            final InterstitialAd mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.test_interstitial_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });
            Constants.adCount = 0;
        } else {
            Constants.adCount++;
        }
        // The list is emptied first because fetchData's observer only fills an empty list; the
        // spinner is stopped at once since the MKLoader shows progress instead.
        srlPlaylists.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlPlaylists.setRefreshing(false);
                fetchData();
            }
        });
        View fab = findViewById(R.id.playlist_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name and id -1 put the shared dialog into create mode.
                openAlertDialog("", -1);
            }
        });
    }

    /**
     * One dialog serves both create and rename: playlistId -1 adds a new playlist, any other value
     * renames that row; the name is prefilled and the cursor placed after its last character.
     */
    private void openAlertDialog(String playlistName, final int playlistId){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = this.getLayoutInflater().inflate(R.layout.alertdialog_layout, null);
        final EditText etPlaylist = view.findViewById(R.id.alertDialog_etPlaylist);
        etPlaylist.setText(playlistName);
        etPlaylist.setSelection(etPlaylist.getText().length());
        Button btnSave = view.findViewById(R.id.alertDialog_btnSave);

        // The 300 ms delay makes the keyboard request run after dialog.show() at the end of this
        // method has put the dialog on screen.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.getInstance().showKeyboard(MyPlaylists.this, etPlaylist);
            }
        }, 300);
        dialog.setView(view);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The emptiness check and the name passed on both use the trimmed text.
                    if(etPlaylist.getText().toString().trim().isEmpty()) {
                        Toast.makeText(MyPlaylists.this, "Please enter playlist name.", Toast.LENGTH_SHORT).show();
                    } else {
                        if(playlistId == -1) {
                            addNewPlaylist(etPlaylist.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            updatePlaylist(playlistId, etPlaylist.getText().toString().trim());
                            dialog.dismiss();
                        }
                    }
            }
        });
        dialog.show();
    }

    /**
     * Inserts with a track count of 0, then empties the list and calls onResume directly so
     * fetchData reloads; without the clear the observer would ignore the new row.
     */
    private void addNewPlaylist(String name){
        dao.addNewPlaylist(new MyPlaylistModel(name, 0));
        arrayList.clear();
        adapter.notifyDataSetChanged();
        onResume();
    }

    /**
     * A DAO result above 0 is taken as at least one row renamed, which triggers the same
     * clear-and-reload as creation; otherwise the list is left as it was and a toast is shown.
     */
    private void updatePlaylist(int  id, String name){
        int result = dao.updatePlaylist(id, name);
        if(result > 0) {
            arrayList.clear();
            adapter.notifyDataSetChanged();
            onResume();
        }
        else
            Toast.makeText(this,
                    "Can't update playlist name right now. Please try again later.",
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call starts a fresh query; the loader stays visible until the observer's first emission
     * arrives.
     */
    private void fetchData(){
        showProgress();
        // The previous load's observer is removed, so resumes and refreshes keep only one.
        if(data != null) data.removeObservers(this);
        data = dao.getAllPlaylists();
        data.observe(this, new Observer<List<MyPlaylistModel>>() {
            @Override
            public void onChanged(List<MyPlaylistModel> myPlaylistModels) {
                // Rows are copied only into an empty list, so later emissions from the same
                // LiveData are dropped unless a caller cleared arrayList first; each copy also
                // logs the item count to analytics.
                if(arrayList != null && arrayList.size() <= 0) {
                    arrayList.addAll(myPlaylistModels);
                    adapter.notifyDataSetChanged();
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(MyPlaylists.this);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "items: " + arrayList.size());
                    firebaseAnalytics.logEvent("My_Playlists", bundle);
                }
                hideProgress();
                // The empty-state panel follows the emitted list rather than arrayList: an empty
                // result shows it, while a non-empty or null result hides it.
                if(myPlaylistModels != null && myPlaylistModels.size() <= 0) {
                    ((ImageView) findViewById(R.id.ivNoItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist));
                    ((TextView) findViewById(R.id.tvNoItemTitle)).setText(getResources().getString(R.string.no_playlist));
                    ((TextView) findViewById(R.id.tvNoItemDescription)).setText(getResources().getString(R.string.click_on_to_add_playlist));
                    findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.llNoItem).setVisibility(View.GONE);
                }
            }
        });
    }

    private void showProgress(){
        loader.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        loader.setVisibility(View.GONE);
    }

    /**
     * Also called directly by addNewPlaylist and updatePlaylist to force a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        arrayList.clear();
        adapter.notifyDataSetChanged();
        fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In add mode the song from the "data" extra is saved under the tapped playlist's key and the
     * playlist's track count is set to its loaded count plus one, e.g. 4 becomes 5; the screen
     * then closes with a toast. Otherwise PlaylistSongs opens with the "playlist_id" and
     * "playlist_name" extras it reads.
     */
    @Override
    public void onClick1(int position) {
        if(add) {
            SongsDatum  songsDatum = getIntent().getParcelableExtra("data");
            PlaylistSongsModel playlistSong = new PlaylistSongsModel(arrayList.get(position).getPlaylist_pkId(),
                    songsDatum.getVideoId(),
                    songsDatum.getName(),
                    songsDatum.getImages(),
                    songsDatum.getTime(),
                    songsDatum.getViews(),
                    songsDatum.getLikes(),
                    songsDatum.getOwnerName(),
                    songsDatum.getOwnerChannel());
            DatabaseInjection.getPlaylistSongDAO(this).addNewSong(playlistSong);
            dao.updatePlaylistTracksCount(arrayList.get(position).getPlaylist_pkId(),
                    arrayList.get(position).getTracksCount()+1);

            finish();
            String playlistName = arrayList.get(position).getPlaylistName();
            // " playlist" is appended only when the name lacks it in any case, e.g. "Rock" becomes
            // "Rock playlist" while "My Playlist" is kept as is.
            playlistName = !playlistName.toLowerCase().contains("playlist") ? playlistName+" playlist": playlistName;
            Toast.makeText(this, "Song has been added to " + playlistName, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(this, PlaylistSongs.class)
                    .putExtra("playlist_id", arrayList.get(position).getPlaylist_pkId())
                    .putExtra("playlist_name", arrayList.get(position).getPlaylistName()));
        }
    }

    @Override
    public void onClick2(int position) {
        showConfirmationDialog(position);
    }

    @Override
    public void onClick3(int position) {
        openAlertDialog(arrayList.get(position).getPlaylistName(), arrayList.get(position).getPlaylist_pkId());
    }

    /**
     * The position is captured when the dialog opens; on Yes the row is deleted by its key and, if
     * the DAO reports a deleted row, removed from the list in place with notifyItemRemoved instead
     * of a full reload.
     */
    private void showConfirmationDialog(final int position) {
        String playlistName = arrayList.get(position).getPlaylistName();
        playlistName = !playlistName.toLowerCase().contains("playlist") ? playlistName+" playlist": playlistName;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete "+playlistName+"?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                 int result = dao.deletePlaylist(arrayList.get(position).getPlaylist_pkId());
                 if(result > 0) {
                     arrayList.remove(position);
                     adapter.notifyItemRemoved(position);
                 }
                 else
                     Toast.makeText(MyPlaylists.this,
                             "Can't delete playlist right now. Please try again later.",
                             Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
