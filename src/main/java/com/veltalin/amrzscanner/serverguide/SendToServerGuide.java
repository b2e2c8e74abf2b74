/*
 * Shows a fixed guide layout about sending results to a server, with the action bar's up arrow
 * turned on. Tapping up, the home item, acts like the back button, and every other menu item goes
 * to the default handling.
 */
package com.veltalin.amrzscanner.serverguide;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.veltalin.amrzscanner.R;

public final class SendToServerGuide extends AppCompatActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_server_guide);
        
        ActionBar supportActionBar = getSupportActionBar();
        // The action bar can be missing, for example under a theme that has none, so it is checked
        // before up is turned on.
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        
        return ret;
    }
}
