/*
 * Displays a server's MrzResponse as a list. onCreate binds an injected Epoxy adapter to the
 * recycler, reads the response from the launching intent and hands it to the adapter. The adapter
 * field must be set through ServerResultActivityInjector before onCreate runs, because onCreate
 * uses it without a null check. Up navigation behaves like back.
 */
package com.veltalin.amrzscanner.serverresult;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.ViewIds;
import com.veltalin.amrzscanner.mrz.MrzResponse;
import com.veltalin.amrzscanner.mvp.MvpActivity;
import com.veltalin.amrzscanner.mvp.MvpView;
import com.veltalin.amrzscanner.serverresult.epoxy.ServerResultEpoxyAdapter;
import com.airbnb.epoxy.EpoxyRecyclerView;

public final class ServerResultActivity extends MvpActivity<MvpView, ServerResultPresenter> implements MvpView {
    
    public ServerResultEpoxyAdapter serverResultAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_result);
        
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);
        
        EpoxyRecyclerView serverResultRecycler
                = (EpoxyRecyclerView) findCachedView(ViewIds.serverResultRecycler);
        
        serverResultRecycler.setController(serverResultAdapter);
        
        // A fixed size lets the recycler skip measuring itself again when the adapter contents
        // change.
        serverResultRecycler.setHasFixedSize(true);
        serverResultRecycler
                .setLayoutManager(new LinearLayoutManager(this));
        
        // The response travels as a Parcelable under the key result_model_tag, so the launching
        // code must use the same key. A missing extra passes null to setData.
        MrzResponse response = getIntent().getParcelableExtra("result_model_tag");
        
        serverResultAdapter.setData(response);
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
