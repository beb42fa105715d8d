/*
 * A runnable test that launches the app, lets it settle and prints the activity's class and
 * toolbar title. It then prints each shown RecyclerView with its row count and the texts of its
 * attached rows. lists and texts walk the decor view tree depth first. Nothing is asserted, so the
 * test fails only if launching or printing throws.
 */
package com.ixdalin.music;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalin.music.views.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (mvn test -Dtest=StartApp): launches the app from Splash against the server
 * stand-in and prints the screen it reaches and the rows its lists show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        HomeActivity home = AppHost.launch();
        AppHost.settle();
        System.out.println("Screen: " + home.getClass().getSimpleName() + " - " + home.getSupportActionBar().getTitle());
        for (RecyclerView list : lists(home.getWindow().getDecorView())) {
            System.out.println("List " + home.getResources().getResourceEntryName(list.getId()) + ": " + list.getAdapter().getItemCount() + " rows");
            // getChildCount counts only the rows attached as views, so fewer lines may print than
            // the adapter's row count.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
            }
        }
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        // A shown list is collected without searching inside it, so a list nested in a list is not
        // reported on its own. A hidden list is searched as a ViewGroup, but its children are
        // hidden too.
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> texts(View view, List<String> into) {
        // Only shown TextViews with non-empty text are kept; the shared into list gathers them in
        // tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
