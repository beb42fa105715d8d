/*
 * Sends a song request made of a title, a URL and a description through Presenter with
 * PresenterEnums.NewRequest and a Firebase token. Presenter reports back through the IData
 * callbacks: showProgress and hideProgress swap the loader and the send button, displayData parses
 * the reply as a SongsModel, and displayError shows a toast. The send button only calls the
 * presenter when validate passes. A successful reply shows the server's message and closes the
 * screen; any other outcome leaves the form open so the user can send again.
 */
package com.ixdalin.music.views.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.models.SongsModel;
import com.ixdalin.music.presenters.Presenter;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.utils.PresenterEnums;
import com.tuyenmonkey.mkloader.MKLoader;

public class NewRequest extends AppCompatActivity implements IData {

    private EditText   etTitle, etUrl, etDescription;
    private Button     btnSend;
    private MKLoader   loader;
    private Presenter  presenter;
    /**
     * Read once in init; if it is still empty when the user sends, the token is read again from
     * Constants at that moment.
     */
    private String     firebaseToken;

    /**
     * Each creation of the screen logs a "NewRequest" analytics event with an empty bundle.
     */
    private void init(){
        presenter = new Presenter(this);
        etTitle = findViewById(R.id.newRequest_etVideoName);
        etUrl = findViewById(R.id.newRequest_etVideoUrl);
        etDescription = findViewById(R.id.newRequest_etVideoDescription);
        btnSend = findViewById(R.id.newRequest_btnSend);
        loader = findViewById(R.id.newRequest_loader);
        firebaseToken = Constants.getInstance().getFirebaseToken();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("NewRequest", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_request);
        init();

        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle("New Request");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw field text is sent untrimmed; only the title is required, so the URL and
                // description may be empty.
                if(validate()) {
                    presenter.setPresenter(PresenterEnums.NewRequest,
                            etTitle.getText().toString(),
                            etUrl.getText().toString(),
                            etDescription.getText().toString(),
                            firebaseToken.isEmpty() ? Constants.getInstance().getFirebaseToken(): firebaseToken);
                }
            }
        });
    }

    /**
     * Checks run in order: an empty title gives a toast and returns false before connectivity is
     * tested; with a title present, the request proceeds only when Constants reports an internet
     * connection.
     */
    private boolean validate(){
        if(etTitle.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please enter song title.", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if(!Constants.getInstance().isInternetConnected(this)) {
                displayError("No internet connectivity. Please check your internet connection to continue.");
                return false;
            } else {
                return true;
            }
        }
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
     * Hiding the send button while the loader shows keeps the user from sending a second request
     * before the reply arrives.
     */
    @Override
    public void showProgress() {
        loader.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        loader.setVisibility(View.GONE);
        btnSend.setVisibility(View.VISIBLE);
    }

    /**
     * A reply with a true success flag shows its message as a long toast and closes the screen; a
     * false flag passes the server's message to displayError.
     */
    @Override
    public void displayData(String data) {
        try {
            // If the reply is unparseable or null, or the success flag is missing, the code falls
            // into the catch, which shows an error and keeps the form open to send again.
            SongsModel songsModel =  new Gson().fromJson(data, SongsModel.class);
            if (songsModel.getSuccess()) {
                Toast.makeText(NewRequest.this, songsModel.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
            else
                displayError(songsModel.getMessage());
        }catch (Exception e){
            e.printStackTrace();
            displayError("Something went wrong. Please try again.");
        }
    }

    @Override
    public void displayError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
