package com.branerix.mscm.shell.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;

/**
 * Read-only screen showing the profile name and mSCM server of the server record chosen by the UID
 * extra.
 */
public class ServerDetailsActivity extends TimeoutObservableActivity {
    private static final String DEBUG_TAG = ServerDetailsActivity.class.getSimpleName();

    /**
     * Fetches server details from the db and displays it to the screen.
     *
     */

    @Override // onCreate method for ServerDetailsActivity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoggerUtility.i(DEBUG_TAG, "Entered Server Details Screen.", this);
        setContentView(R.layout.activity_server_details);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        ServerDetailCRUD serverCRUD = new ServerDetailCRUD(this);
        Intent intent = getIntent();

        String profileName, mscmServer;

        String uid = intent.getStringExtra("UID");
        // The UID extra must be a numeric string. A null or non-numeric value throws here, so
        // every caller has to pass it on.
        int UID = Integer.parseInt(uid);
        ServerDetail server = serverCRUD.getServer(UID);

        mscmServer = server.getmSCMServer();
        profileName = server.getProfileName();

        TextView profileNameTextView = (TextView) findViewById(R.id.profileNameEditText);
        profileNameTextView.setText(profileName);

        TextView mscmServerTextView = (TextView) findViewById(R.id.mscmServerEditText);
        mscmServerTextView.setText(mscmServer);

    }

    // method for redirecting to previous activity same as pressing the back button.
    // this function is called when back button is pressed on the title bar.
    @Override
    public void onBackPressed() {
        LoggerUtility.i(DEBUG_TAG, "Triggered BACK button.", this);
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the finishing screen.
        overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
    }

    // method calls the appropriate module accordingly depending on the menu button you press on the title bar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The title-bar arrow goes through onBackPressed so it logs and animates the same way
            // as the device back button.
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
