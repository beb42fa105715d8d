/*
 * Shows the app's About screen: a banner ad, the installed version name, links to the publisher's
 * store listing, two email buttons and a rate button. onCreateView wires it in order: it inflates
 * the layout, looks up the views, loads the ad, fills the version, sets the click listeners and
 * last installs the back-key handler. The context saved in onAttach and cleared in onDetach is
 * checked before use, so clicks or keys arriving after detachment skip the work that needs it.
 */
package com.ixdalin.music.views.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixdalin.music.R;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;

import java.util.Locale;

public class AboutFragment extends Fragment {


    /**
     * Host context, non-null only between onAttach and onDetach; handlers below test it before
     * use.
     */
    private Context context;
    private View view;

    private TextView tvVersion, tvCompanyName, tvStoreName;

    private Button btnEmailUs, btnGetAQuote, btnRateNow;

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

    /**
     * Must run after the layout is inflated into view, since every lookup searches that tree.
     */
    private void init() {
        tvVersion = view.findViewById(R.id.about_tvVersion);
        tvCompanyName = view.findViewById(R.id.about_tvCompanyName);
        tvStoreName = view.findViewById(R.id.about_tvCompanyPlayStoreName);
        btnEmailUs = view.findViewById(R.id.about_btnEmail);
        btnGetAQuote = view.findViewById(R.id.about_btnQuote);
        btnRateNow = view.findViewById(R.id.about_btnRateNow);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about, container, false);
        init();
        setHasOptionsMenu(true);
        AdView mAdView = view.findViewById(R.id.about_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        if (context != null) {
            try {
                // Reads this package's own info; the version name is formatted with an English
                // locale, so a version name of 1.2 shows as v1.2. If the package is not found, the
                // version text keeps its layout value.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                tvVersion.setText(String.format(Locale.ENGLISH, "v%s", packageInfo.versionName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Tapping the store name replays a click on the company name, so both views share one
        // handler.
        tvStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvCompanyName.performClick();
            }
        });

        tvCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app; if no activity can handle it, the same
                // publisher page is opened as a web address instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample+Publisher")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher")));
                }
            }
        });

        btnGetAQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail("What type of app you want us to develop for you?", "Write all details about your idea, please do attach any documentation related to your idea.");
            }
        });

        btnEmailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail("What problem you're facing?", "Write some details about your problem.");
            }
        });

        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null)
                    Constants.getInstance().rateApp(context);
            }
        });
        setupBackButton();
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes every item, so this screen shows no menu actions even though setHasOptionsMenu
        // is on.
        menu.clear();
    }

    /**
     * Builds a send intent addressed to one fixed mailbox with the given subject and body and
     * always shows it through a chooser; when no app can take it, the ActivityNotFoundException
     * becomes a short toast instead of a crash.
     */
    private void sendEmail(String subject, String description) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, description);
        try {
            startActivity(Intent.createChooser(i, "Send mail.."));
        } catch (android.content.ActivityNotFoundException ex) {
            if (context != null)
                Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupBackButton() {
        // The root view has to be focusable and hold focus, otherwise its key listener never sees
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back acts: it opens HomeActivity, finishes the host and
                // returns true, consuming the release even when detached. The press and all other
                // keys return false and pass on.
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
