package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.AlbumSongs;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SearchSongChannels;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: search songs or channels, recent searches as suggestions, results play or open a channel. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void songSearchFromSongsTabListsSongsStoresTheSearchAndPlaysTheTappedSong() {
        SearchSongChannels search = openSearch(AppHost.launch(), 1);
        assertEquals("Search Songs", search.getSupportActionBar().getTitle());

        search(search, "Song Title 7");
        // Rows as the server sends them, newest first; the search is now the first suggestion.
        List<String> rows = rows(search);
        assertEquals(Arrays.asList("Song Title 75 (8D Audio)", "Song Title 74 (8D Audio)", "Song Title 73 (8D Audio)",
                "Song Title 72 (8D Audio)", "Song Title 71 (8D Audio)", "Song Title 70 (8D Audio)", "Song Title 7 (8D Audio)"), rows);
        assertEquals("Song Title 7", suggestions(search).get(0));

        // The tap looks the song up by id; its answer opens SongDetails with that song.
        AppHost.clickRow(list(search), 6);
        SongDetails details = waitForStarted(search, SongDetails.class);
        SongsDatum data = details.getIntent().getParcelableExtra("data");
        assertEquals("Song Title 7 (8D Audio)", data.getName());
        assertEquals(SongsFragment.class.getName(), details.getIntent().getStringExtra("from"));
        assertEquals("0", details.getIntent().getStringExtra("video_seek"));
    }

    @Test
    public void channelSearchFromAlbumsTabListsChannelsAndOpensTheTappedOne() {
        SearchSongChannels search = openSearch(AppHost.launch(), 2);
        assertEquals("Search Channels", search.getSupportActionBar().getTitle());

        search(search, "tamil");
        assertEquals(Arrays.asList("Tamil 8D Beats"), rows(search));

        AppHost.clickRow(list(search), 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(AlbumSongs.class.getName(), intent.getComponent().getClassName());
        assertEquals("UCt2Yu6Io9Pa3Sd7Fg1Hj5Kx", intent.getStringExtra("channel_id"));
        assertEquals("Tamil 8D Beats", intent.getStringExtra("channel_name"));

        // A channel search that finds nothing shows the no-result panel instead of the list.
        search(search, "no such channel");
        assertNoResultPanel(search);
    }

    @Test
    public void emptyQueryDoesNothingAndAnEmptySongResultShowsTheNoResultPanel() {
        SearchSongChannels search = openSearch(AppHost.launch(), 1);
        AutoCompleteTextView field = search.findViewById(R.id.search_etSearch);

        // Blanks only: the button shows, but its tap stores nothing and sends nothing.
        field.setText("   ");
        search.findViewById(R.id.search_ivSearch).performClick();
        AppHost.settle();
        assertEquals(7, DatabaseInjection.getRecentlySearchedDAO(search).getSearchesCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_loader).getVisibility());
        assertEquals(0, list(search).getAdapter().getItemCount());

        search(search, "no such song");
        assertNoResultPanel(search);
        assertEquals(0, list(search).getAdapter().getItemCount());
    }

    @Test
    public void recentSearchesKeepTheTwelveNewestNewestFirstWithoutDuplicates() {
        SearchSongChannels search = openSearch(AppHost.launch(), 1);
        // A fresh install has the seven seeded searches, the last seeded first.
        assertEquals(Arrays.asList("tamil", "arabic", "Music", "english", "pakistan", "hindi", "8D"), suggestions(search));

        // A repeated search moves to the top, leaving one copy.
        search(search, "hindi");
        assertEquals(Arrays.asList("hindi", "tamil", "arabic", "Music", "english", "pakistan", "8D"), suggestions(search));

        // Past twelve, each new search removes the oldest one ("8D", then "pakistan").
        for (String text : new String[]{"s1", "s2", "s3", "s4", "s5", "s6", "s7"}) {
            search(search, text);
        }
        assertEquals(Arrays.asList("s7", "s6", "s5", "s4", "s3", "s2", "s1", "hindi", "tamil", "arabic", "Music", "english"),
                suggestions(search));
    }

    // At the cap, a repeated search replaces its own copy rather than the oldest search.
    @Test
    public void repeatingAStoredSearchAtTheCapLeavesOneCopy() {
        SearchSongChannels search = openSearch(AppHost.launch(), 1);
        for (String text : new String[]{"s1", "s2", "s3", "s4", "s5"}) {
            search(search, text);
        }
        search(search, "hindi");
        // Twelve stored: the repeated one on top and no second copy of it.
        assertEquals(Arrays.asList("hindi", "s5", "s4", "s3", "s2", "s1", "tamil", "arabic", "Music", "english", "pakistan", "8D"),
                suggestions(search));
    }

    // A search answer holds every match: the end of a long result list asks for nothing more.
    @Test
    public void longSongResultShowsEachMatchOnceWhenScrolledToItsEnd() {
        SearchSongChannels search = openSearch(AppHost.launch(), 1);
        search(search, "Song Title");
        assertEquals(75, list(search).getAdapter().getItemCount());
        AppHost.scrollToEnd(list(search));
        AppHost.settle();
        assertEquals(75, list(search).getAdapter().getItemCount());
    }

    /** Shows the Home tab at the given index, taps its search menu item and follows to the search screen. */
    private static SearchSongChannels openSearch(HomeActivity home, int tab) {
        ((ViewPager) home.findViewById(R.id.home_viewPager)).setCurrentItem(tab);
        home.invalidateOptionsMenu();
        AppHost.idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        SearchSongChannels search = AppHost.follow(home, SearchSongChannels.class);
        waitForSuggestions(search);
        return search;
    }

    /** Types the text and taps the search button; waits for the answer and the stored suggestion. */
    private static void search(SearchSongChannels search, String text) {
        ((TextView) search.findViewById(R.id.search_etSearch)).setText(text);
        View button = search.findViewById(R.id.search_ivSearch);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // The field's adapter may still be the old one, filtered by the typed text: wait for the
        // new one, which holds every stored search.
        AppHost.waitFor(() -> search.findViewById(R.id.search_loader).getVisibility() == View.GONE
                && !suggestions(search).isEmpty() && suggestions(search).get(0).equals(text)
                && suggestions(search).size() == DatabaseInjection.getRecentlySearchedDAO(search).getSearchesCount());
    }

    private static void waitForSuggestions(SearchSongChannels search) {
        AppHost.waitFor(() -> !suggestions(search).isEmpty());
    }

    private static List<String> suggestions(SearchSongChannels search) {
        ListAdapter adapter = ((AutoCompleteTextView) search.findViewById(R.id.search_etSearch)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add((String) adapter.getItem(i));
        }
        return texts;
    }

    private static RecyclerView list(SearchSongChannels search) {
        return search.findViewById(R.id.search_rv);
    }

    /** The titles of the result rows on screen. */
    private static List<String> rows(SearchSongChannels search) {
        RecyclerView list = list(search);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.rowSearch_tvTitle)).getText().toString());
        }
        return titles;
    }

    private static void assertNoResultPanel(SearchSongChannels search) {
        assertEquals(View.VISIBLE, search.findViewById(R.id.llNoItem).getVisibility());
        assertEquals("No results found", ((TextView) search.findViewById(R.id.tvNoItemTitle)).getText().toString());
        assertFalse(list(search).isShown());
    }

    private static <T extends android.app.Activity> T waitForStarted(SearchSongChannels search, Class<T> type) {
        AppHost.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return AppHost.follow(search, type);
    }
}
