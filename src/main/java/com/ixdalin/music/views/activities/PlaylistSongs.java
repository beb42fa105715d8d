/*
 * Lists the songs of one playlist, chosen by the "playlist_id" intent extra, in a new random order
 * on each load; tapping a song opens SongDetails and a second action deletes it after
 * confirmation. onCreate sets the title, builds the views through init, loads a banner ad and
 * advances the interstitial counter in Constants.adCount shared with MyPlaylists. onResume and the
 * swipe refresh clear arrayList and call fetchData, whose observer fills the list only while it is
 * empty. Row taps and deletes index into arrayList, so they match the shuffled order shown.
 */
package com.ixdalin.music.views.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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
import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IViewClickListeners;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.adapters.PlaylistSongsAdapter;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaylistSongs extends AppCompatActivity implements IViewClickListeners {

    /**
     * -1 when the "playlist_id" extra is absent, which fetchData treats as a reason to finish the
     * screen.
     */
    private int    playlistId;
    private ArrayList<PlaylistSongsModel> arrayList;
    private PlaylistSongsAdapter adapter;
    private SwipeRefreshLayout srlSongs;
    private MKLoader loader;
    private LiveData<List<PlaylistSongsModel>> data;

    private void init(){
        playlistId = getIntent().getIntExtra("playlist_id", -1);
        arrayList = new ArrayList<>();
        adapter = new PlaylistSongsAdapter(arrayList, this);
        loader = findViewById(R.id.playlistSongs_loader);
        srlSongs = findViewById(R.id.playlistSongs_srl);
        RecyclerView recyclerView = findViewById(R.id.playlistSongs_rvSongs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_songs);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String playlistName = getIntent().getStringExtra("playlist_name");
            // A missing name becomes "Playlist"; otherwise " playlist" is appended unless the name
            // already contains it in any case, e.g. "Jazz" becomes "Jazz playlist".
            playlistName = playlistName == null ? "Playlist" : playlistName;
            if(playlistName != null && !playlistName.toLowerCase().contains("playlist"))
                playlistName = playlistName+" playlist";
            getSupportActionBar().setTitle(playlistName == null ? "Playlist" : playlistName);
        }
        init();

        AdView adView = findViewById(R.id.playlistSongs_adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        // Same rule as in MyPlaylists: above 3 an interstitial is requested and the counter resets
        // to 0, otherwise it goes up by one.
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
        // Clearing first lets the observer refill the list, which also reshuffles it.
        srlSongs.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayList.clear();
                adapter.notifyDataSetChanged();
                srlSongs.setRefreshing(false);
                fetchData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        arrayList.clear();
        adapter.notifyDataSetChanged();
        fetchData();
    }

    private void fetchData(){
        showProgress();
        if(playlistId == -1) finish();
        // The previous load's observer is removed, so resumes and refreshes keep only one.
        if(data != null) data.removeObservers(this);
        // Any previous observer is removed before this query, so only one observer stays attached
        // to the song list.
        data = DatabaseInjection.getPlaylistSongDAO(this).getPlaylistSongs(playlistId);
        data.observe(this, new Observer<List<PlaylistSongsModel>>() {
            @Override
            public void onChanged(List<PlaylistSongsModel> list) {
                // A null emission changes nothing on screen, the loader included; non-null rows
                // are copied only into an empty list.
                if(list != null) {
                    if(arrayList != null && arrayList.size() <= 0) {
                        arrayList.addAll(list);
                        // The shuffle runs on every refill, so the order changes on each resume or
                        // refresh.
                        Collections.shuffle(arrayList);
                        adapter.notifyDataSetChanged();
                        hideProgress();
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PlaylistSongs.this);
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "items: " + arrayList.size());
                        firebaseAnalytics.logEvent("PlaylistSongs", bundle);
                        // llNoItem shows for an empty playlist and is hidden once songs load.
                        if(arrayList.size() <= 0) {
                            ((ImageView) findViewById(R.id.ivNoItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist));
                            ((TextView) findViewById(R.id.tvNoItemTitle)).setText(getResources().getString(R.string.no_playlist_songs));
                            ((TextView) findViewById(R.id.tvNoItemDescription)).setText(getResources().getString(R.string.click_on_to_add_playlist_songs));
                            findViewById(R.id.llNoItem).setVisibility(View.VISIBLE);
                        } else
                            findViewById(R.id.llNoItem).setVisibility(View.GONE);
                    }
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

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick1(int position) {
        // A video played for the first time gets a start position of "0", so the lookup for the
        // "video_seek" extra below finds an entry.
        if(!Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId()))
            Constants.playbackPositions.put(arrayList.get(position).getVideoId(), "0");
        PlaylistSongsModel song = arrayList.get(position);
        // The song is passed to SongDetails as a SongsDatum whose first field is the playlist-song
        // key, together with the source class name and the "playlist_id" extra, which is read
        // again from the intent and defaults to 1 when absent.
        SongsDatum songsDatum = new SongsDatum(song.getPlaylist_songs_pkId(),
                song.getVideoId(),
                song.getName(),
                song.getImages(),
                song.getTime(),
                song.getViews(),
                song.getLikes(),
                song.getOwnerName(),
                song.getOwnerChannel());

        startActivity(new Intent(this, SongDetails.class)
                .putExtra("video_seek", Constants.playbackPositions.containsKey(arrayList.get(position).getVideoId()) ? Constants.playbackPositions.get(arrayList.get(position).getVideoId()) : "0")
                .putExtra("from", PlaylistSongs.class.getName())
                .putExtra("playlist_id", getIntent()
                .getIntExtra("playlist_id", 1)).putExtra("data", songsDatum));
    }

    @Override
    public void onClick2(int position) {
        showConfirmationDialog(position);
    }

    /**
     * The up button also routes here through onOptionsItemSelected, so both simply close the
     * screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * On Yes the song is deleted by its key; only when the DAO reports a deleted row are the
     * playlist's track count and the list updated.
     */
    private void showConfirmationDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete this song?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int result = DatabaseInjection.getPlaylistSongDAO(PlaylistSongs.this).deletePlaylistSong(arrayList.get(position).getPlaylist_songs_pkId());
                if(result > 0) {
                    // The count is computed before the row is removed, e.g. 5 loaded songs give a
                    // new track count of 4.
                    DatabaseInjection.getPlaylistDAO(PlaylistSongs.this).updatePlaylistTracksCount(playlistId, arrayList.size() - 1);
                    arrayList.remove(position);
                    adapter.notifyItemRemoved(position);
                } else
                    Toast.makeText(PlaylistSongs.this,
                            "Can't delete song right now. Please try again later.",
                            Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }
}
