/*
 * Main screen: a navigation drawer that swaps fragments in home_frameLayout or starts other
 * activities. onCreate reads the "type" and "id" extras. A type of "song" fetches that song
 * through a Presenter, and displayData then opens SongDetails. "channel" opens AlbumSongs with
 * reload set and finishes, and "update_app" opens the home fragment with a rate prompt. When there
 * are no extras or no type, the plain home fragment is shown. The IData callbacks toggle
 * home_relativeLayout as a progress overlay, and toast errors.
 */
package com.ixdalin.music.views.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.ixdalin.music.views.fragments.AboutFragment;
import com.ixdalin.music.views.fragments.FavouriteFragment;
import com.ixdalin.music.views.fragments.HomeFragment;
import com.ixdalin.music.views.fragments.RequestsFragment;

import java.util.Objects;

public class HomeActivity extends AppCompatActivity implements IData, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned only when the intent has extras. That branch is also the only place a Presenter is
     * created here, so showProgress and hideProgress never run before it is set.
     */
    private RelativeLayout relativeLayout;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // The toggle drives the toolbar's drawer icon, and syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(HomeActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            relativeLayout = findViewById(R.id.home_relativeLayout);
            String type = bundle.getString("type");
            String id = bundle.getString("id");
            if (type != null)
            {
                boolean isConnected = Constants.getInstance().isInternetConnected(HomeActivity.this);
                if (isConnected)
                {
                    // The match ignores case, so "Song" or "SONG" take this branch too.
                    if (type.equalsIgnoreCase("song"))
                    {
                        Presenter presenter = new Presenter(HomeActivity.this);
                        // The result comes back asynchronously through displayData, or through
                        // displayError on failure.
                        presenter.setPresenter(PresenterEnums.SongsById, id);
                    }
                    else if (type.equalsIgnoreCase("channel"))
                    {
                        // "reload" makes Back in AlbumSongs start HomeActivity again. This
                        // instance finishes because it has loaded no fragment.
                        startActivity(new Intent(HomeActivity.this, AlbumSongs.class).putExtra("channel_id", id).putExtra("channel_name", "8D Music").putExtra("reload", true));
                        finish();
                    }
                    else if (type.equalsIgnoreCase("update_app"))
                    {
                        // This is the only path that passes showRate as true.
                        openHomeFragment(true);
                    }
                }
                else
                {
                    displayError("No internet connectivity. Please check your internet connection to continue.");
                }
            }
            else
            {
                openHomeFragment(false);
            }
        }
        else
        {
            openHomeFragment(false);
        }
    }

    public void proVersion(Boolean isPro)
    {
    }

    /**
     * With showRate, the fragment gets a "rate_us" = true argument; otherwise it gets no arguments
     * at all.
     */
    private void openHomeFragment(boolean showRate)
    {
        HomeFragment home = new HomeFragment();
        if (showRate)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("rate_us", true);
            home.setArguments(bundle);
        }

        // requireNonNull cannot fail here because onCreate installs the toolbar as the action bar
        // before any call to this method.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Home");
        // The first fragment stays off the back stack, so Back on it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frameLayout, home).commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and goes no further; only a closed drawer lets Back
        // reach the fragment stack or the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // One transaction is started for every item but committed only in the branches that swap a
        // fragment; the other branches leave it unused.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (item.getItemId() == R.id.nav_home)
        {
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setTitle("Home");
            }

            // addToBackStack lets Back return to the previous fragment, unlike the first fragment
            // from openHomeFragment.
            fragmentTransaction.replace(R.id.home_frameLayout, new HomeFragment()).addToBackStack(null).commit();
        }
        else if (item.getItemId() == R.id.nav_your_requests)
        {
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setTitle("My Requests");
            }

            fragmentTransaction.replace(R.id.home_frameLayout, new RequestsFragment()).addToBackStack(null).commit();
        }
        else if (item.getItemId() == R.id.nav_favourites)
        {
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setTitle("Favourites");
            }

            fragmentTransaction.replace(R.id.home_frameLayout, new FavouriteFragment()).addToBackStack(null).commit();
        }
        else if (item.getItemId() == R.id.nav_playlists)
        {
            startActivity(new Intent(HomeActivity.this, MyPlaylists.class));
        }
        else if (item.getItemId() == R.id.nav_bollywood)
        {
            // Each category item starts SuggestedSongs with a "type" key and a display name from
            // string resources; the six items that follow work the same way.
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "bollywood").putExtra("name", getResources().getString(R.string.indian_bollywood_songs)));
        }
        else if (item.getItemId() == R.id.nav_hollywood)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "hollywood").putExtra("name", getResources().getString(R.string.english_hollywood_songs)));
        }
        else if (item.getItemId() == R.id.nav_lollywood)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "lollywood").putExtra("name", getResources().getString(R.string.pakistani_songs_osts)));
        }
        else if (item.getItemId() == R.id.nav_telugu)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "telugu").putExtra("name", getResources().getString(R.string.telugu_songs)));
        }
        else if (item.getItemId() == R.id.nav_tamil)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "tamil").putExtra("name", getResources().getString(R.string.tamil_songs)));
        }
        else if (item.getItemId() == R.id.nav_arabic)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "arabic").putExtra("name", getResources().getString(R.string.arabic_songs)));
        }
        else if (item.getItemId() == R.id.nav_trance)
        {
            startActivity(new Intent(HomeActivity.this, SuggestedSongs.class).putExtra("type", "trance").putExtra("name", getResources().getString(R.string._8d_trance)));
        }
        else if (item.getItemId() == R.id.nav_about)
        {
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setTitle("About us");
            }

            fragmentTransaction.replace(R.id.home_frameLayout, new AboutFragment()).addToBackStack(null).commit();
        }
        else if (item.getItemId() == R.id.nav_share)
        {
            // Share, pro and rate are delegated to Constants with this activity as the context.
            Constants.getInstance().
                    shareMyAppLink(HomeActivity.this);
        }
        else if (item.getItemId() == R.id.nav_pro)
        {
            Constants.getInstance().proApp(this);
        }
        else if (item.getItemId() == R.id.nav_rate_us)
        {
            Constants.getInstance().rateApp(this);
        }
        else if (item.getItemId() == R.id.nav_more_apps)
        {
            try
            {
                // The market scheme opens the store app. If no app handles it, an
                // ActivityNotFoundException is thrown and the web store page is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:OSD+Games+Studio")));
            }
            catch (ActivityNotFoundException ex)
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=OSD+Games+Studio")));
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after any item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void showProgress()
    {
        // Only reached through the Presenter created in onCreate's extras branch, where
        // relativeLayout was assigned.
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress()
    {
        relativeLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayData(String result)
    {
        try
        {
            SongsModel songsModel = new Gson().fromJson(result, SongsModel.class);
            // Only the first returned song is used. If parsing yields a null model or data list,
            // an exception is thrown here and the catch shows the same toast as an empty result.
            if (songsModel.getSuccess() && songsModel.getData().size() > 0)
            {
                String videoSeek;
                // Same seeding as in AlbumSongs: a song not yet in playbackPositions is stored
                // with "0", so it starts from the beginning.
                if (Constants.playbackPositions.containsKey(songsModel.getData().get(0).getVideoId()))
                {
                    videoSeek = Constants.playbackPositions.get(songsModel.getData().get(0).getVideoId());
                }
                else
                {
                    videoSeek = "0";
                    Constants.playbackPositions.put(songsModel.getData().get(0).getVideoId(), "0");
                }

                // The channel id comes from the song's owner channel because no channel extra
                // exists on this path. The activity finishes so it is not left under SongDetails.
                startActivity(new Intent(HomeActivity.this, SongDetails.class).putExtra("reload", true).putExtra("video_seek", videoSeek).putExtra("from", AlbumSongs.class.getName()).putExtra("data", songsModel.getData().get(0)).putExtra("channel_id", songsModel.getData().get(0).getOwnerChannel()));
                finish();
            }
            else
            {
                displayError("Couldn't play song right now. Please try again later. Or send request again.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            displayError("Couldn't play song right now. Please try again later. Or send request again.");
        }
    }

    @Override
    public void displayError(String message)
    {
        Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
