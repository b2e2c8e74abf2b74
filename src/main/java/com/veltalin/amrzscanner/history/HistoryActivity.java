package com.veltalin.amrzscanner.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.about.AboutActivity;
import com.veltalin.amrzscanner.converter.HistoryConverter;
import com.veltalin.amrzscanner.history.epoxy.HistoryEpoxyAdapter;
import com.veltalin.amrzscanner.history.item.HistoryItemModel;
import com.veltalin.amrzscanner.logs.ShareHandler;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.mvp.MvpActivity;
import com.veltalin.amrzscanner.scan.NfcChecker;
import com.veltalin.amrzscanner.scan.ResultFragment;
import com.veltalin.amrzscanner.scanner.ScannerActivity;
import com.veltalin.amrzscanner.settings.SettingsActivity;
import com.veltalin.amrzscanner.tutorial.TutorialActivity;

import java.util.Collections;
import java.util.List;

/**
 * Launcher screen: the saved scans, newest first, under date headers. A saved scan opens in the
 * result screen on top of the list.
 */
public final class HistoryActivity extends MvpActivity<HistoryView, HistoryPresenter>
        implements HistoryView, HistoryEpoxyAdapter.OnHistoryItemClickListener, ShareHandler.ShareHelperListener, NfcChecker {

    private static final String TAG = "RESULT_FRAGMENT_TAG";

    /**
     * ShareHandler hands a single scan shared as PDF under this code back to onLogShare.
     */
    public static final int SHARE_REQUEST_CODE = 999;

    // injected by Dagger
    public ShareHandler shareHelper;
    public AdRequest adRequest;

    private HistoryEpoxyAdapter epoxyAdapter;
    private List<HistoryItemModel> historyItems = Collections.emptyList();
    private CharSequence screenTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        screenTitle = getTitle();
        epoxyAdapter = new HistoryEpoxyAdapter(this, false);
        ((EpoxyRecyclerView) findCachedView(R.id.historyRecyclerView)).setController(epoxyAdapter);
        findCachedView(R.id.fab).setOnClickListener(v -> startActivity(new Intent(this, ScannerActivity.class)));
        ((AdView) findCachedView(R.id.adView)).loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().loadHistoryLogs();
    }

    @Override
    public void showHistoryLogs(List<HistoryItemModel> historyItems) {
        this.historyItems = historyItems;
        // Selection is not carried over to a new list.
        if (epoxyAdapter.isSelectionOn()) {
            setSelectionMode(false);
        }
        epoxyAdapter.setData(historyItems);
        findCachedView(R.id.historyEmptyTxt).setVisibility(historyItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTutorial() {
        startActivity(new Intent(this, TutorialActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The result screen on top brings its own actions.
        if (getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return false;
        }
        getMenuInflater().inflate(epoxyAdapter.isSelectionOn() ? R.menu.history_selection_menu : R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.settings_item) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.about_menu_item) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (id == R.id.all) {
            epoxyAdapter.selectAllItems(true);
            updateSelectionTitle();
            return true;
        } else if (id == R.id.share_item) {
            List<MrzResult> selected = selectedResults();
            if (!selected.isEmpty()) {
                shareHelper.showShareDialog(this, selected, SHARE_REQUEST_CODE, this);
            }
            return true;
        } else if (id == R.id.delete_item) {
            getPresenter().deleteLogs(selectedResults());
            setSelectionMode(false);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (closeResult()) {
            return;
        }
        if (epoxyAdapter.isSelectionOn()) {
            setSelectionMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Closes the result screen, saving it unless it was cancelled. Returns true when one was open.
     */
    @Override
    public boolean closeResult() {
        ResultFragment fragment = (ResultFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.onBackPressed();
        }
        // The result fragment is the only thing added to the back stack here.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(int position) {
        if (epoxyAdapter.isSelectionOn()) {
            toggleSelection(position);
        } else {
            showResult(historyItems.get(position).getResultModel(), 1);
        }
    }

    /**
     * A tap on the row's icon starts selection with that row.
     */
    @Override
    public void onIconClicked(int position) {
        if (!epoxyAdapter.isSelectionOn()) {
            setSelectionMode(true);
        }
        toggleSelection(position);
    }

    @Override
    public void onDeleteClicked(int position) {
        getPresenter().deleteLogs(Collections.singletonList(historyItems.get(position).getResultModel()));
    }

    @Override
    public void onShareClicked(int position) {
        shareHelper.showShareDialog(this, Collections.singletonList(historyItems.get(position).getResultModel()), SHARE_REQUEST_CODE, this);
    }

    /**
     * The row's QR action.
     */
    @Override
    public void onQrClicked(int position) {
        shareHelper.shareQrCode(historyItems.get(position).getResultModel(), this, SHARE_REQUEST_CODE);
    }

    /**
     * A single scan shared as PDF opens in the result screen's review mode first.
     */
    @Override
    public void onLogShare(MrzResult log) {
        showResult(log, 2);
    }

    private void showResult(MrzResult resultModel, int resultType) {
        ResultFragment fragment = ResultFragment.Companion.newInstance(resultModel, resultType);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_placeholder, fragment, TAG)
                .addToBackStack(TAG)
                .commit();
        invalidateOptionsMenu();
    }

    private List<MrzResult> selectedResults() {
        return HistoryConverter.INSTANCE.toResultModels(epoxyAdapter.getSelectedLogs());
    }

    private void toggleSelection(int position) {
        // Selection ends when no scan is selected.
        if (epoxyAdapter.toggleSelectItem(position) == 0) {
            setSelectionMode(false);
        } else {
            updateSelectionTitle();
        }
    }

    private void setSelectionMode(boolean selectionOn) {
        if (!selectionOn) {
            epoxyAdapter.selectAllItems(false);
        }
        epoxyAdapter.setSelectionOn(selectionOn);
        updateSelectionTitle();
        invalidateOptionsMenu();
    }

    private void updateSelectionTitle() {
        if (epoxyAdapter.isSelectionOn()) {
            setTitle(String.valueOf(epoxyAdapter.getSelectedLogs().size()));
        } else {
            setTitle(screenTitle);
        }
    }
}
