/*
 * Shows one stored document image in a zoomable view and lets the user rescan it, save it or move
 * to the other side. The image is a side, passport page, portrait or signature, picked by the
 * file_name_extra intent value. onCreate asks the presenter to load the image, and the presenter
 * answers through showBitmap or showScanner. The scanner is started for result with request code
 * 888, and onActivityResult then loads the scanned temp image and rebuilds the floating menu. The
 * fields currentBitmap, fileName and hasChanges are shared by these callbacks, and saving writes
 * currentBitmap under the current fileName before the activity finishes or switches sides.
 */
package com.veltalin.amrzscanner.documentimage;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.mvp.MvpActivity;
import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.scanner.ScannerActivity;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.jsibbold.zoomage.ZoomageView;
import com.rendadex.mrzscannerlib.ScannerType;

import kotlin.text.StringsKt;

import java.util.HashMap;

public final class DocumentImageActivity extends MvpActivity<DocumentImageView, DocumentImagePresenter> implements DocumentImageView {

    /**
     * Created lazily in findCachedView and maps each view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;
    private Bitmap currentBitmap;
    private String fileName;
    /**
     * Set to true after each successful scan and cleared when the back-press dialog opens, so only
     * the first back press after a scan shows the prompt.
     */
    private boolean hasChanges;

    // Looks up a view by id once and caches it
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A null result from findViewById is stored too, but get then returns null again, so a
        // missing id is looked up again on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void showScanner() {
        startScanner();
    }

    @Override
    public void showBitmap(Bitmap bmp) {
        // Keeps the bitmap so that save and switchSide can write it; the placeholder text is
        // emptied here instead of hidden as in updateImageView.
        currentBitmap = bmp;
        ((ZoomageView) findCachedView(R.id.documentImageView)).setImageBitmap(bmp);
        TextView textView = (TextView) findCachedView(R.id.noImageTextView);
        textView.setText("");
    }


    @Override
    @SuppressWarnings("deprecation")

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888 is the request code that startScanner uses; a cancelled scan or any other result
        // leaves the state and the menu untouched.
        if (resultCode == RESULT_OK && requestCode == 888) {
            hasChanges = true;
            // The scan is read back from the temp_image file, and the presenter delivers it
            // through showBitmap.
            getPresenter().loadTempImage();
            // The other-side button is offered only when the opposite image does not exist yet;
            // for doc1_back it checks doc1_front. Otherwise the button is detached if it is still
            // in the menu.
            if (AppUtils.INSTANCE.isBackSide(fileName) && !hasFrontImage()) {
                // Checking the menu first stops repeated scans from adding the same button twice.
                if (((FloatingActionMenu) findCachedView(R.id.fabMenu)).findViewById(findCachedView(R.id.fabOtherSide).getId()) == null) {
                    ((FloatingActionMenu) findCachedView(R.id.fabMenu)).addMenuButton((FloatingActionButton) findCachedView(R.id.fabOtherSide), 1);

                }
                findCachedView(R.id.fabOtherSide).setOnClickListener(v -> switchSide("_front"));
            } else if (AppUtils.INSTANCE.isFrontSide(fileName) && !hasBackImage()) {
                if (((FloatingActionMenu) findCachedView(R.id.fabMenu)).findViewById(findCachedView(R.id.fabOtherSide).getId()) == null) {
                    ((FloatingActionMenu) findCachedView(R.id.fabMenu)).addMenuButton((FloatingActionButton) findCachedView(R.id.fabOtherSide), 1);

                }
                findCachedView(R.id.fabOtherSide).setOnClickListener(v -> switchSide("_back"));
            } else if (findCachedView(R.id.fabOtherSide).getParent() != null) {
                ((FloatingActionMenu) findCachedView(R.id.fabMenu)).removeMenuButton((FloatingActionButton) findCachedView(R.id.fabOtherSide));
            }
            // Save only becomes available after a scan, because onCreate removes it from the menu.
            if (((FloatingActionMenu) findCachedView(R.id.fabMenu)).findViewById(findCachedView(R.id.fabSave).getId()) == null) {
                ((FloatingActionMenu) findCachedView(R.id.fabMenu)).addMenuButton((FloatingActionButton) findCachedView(R.id.fabSave), 2);

            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")

    public void onBackPressed() {
        // With unsaved changes, back opens a save/discard dialog instead of leaving; if the dialog
        // is dismissed without a choice, hasChanges stays false and the next back press exits.
        if (hasChanges) {
            hasChanges = false;
            (new AlertDialog.Builder(this)).setTitle("Save changes?")
                    .setPositiveButton(R.string.save, (dialog, which) -> saveAndFinish())
                    .setNegativeButton("Discard", (dialog, which) -> finish())
                    .show();

        } else {
            super.onBackPressed();
        }
    }

    private boolean hasFrontImage() {
        // The base name is the text before the first underscore, or the whole name if it has none;
        // doc1_back gives doc1_front to look for.
        return getPresenter().hasImage((this.fileName != null ? StringsKt.substringBefore(fileName, "_", fileName) : null) + "_front");
    }

    private boolean hasBackImage() {
        return getPresenter().hasImage((this.fileName != null ? StringsKt.substringBefore(fileName, "_", fileName) : null) + "_back");
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_document_image);
        hasChanges = false;
        fileName = getIntent().getStringExtra("file_name_extra");
        if (currentBitmap == null) {
            // The scanner opens on its own only on a fresh start with no saved state, only for
            // side or passport names, and only when the presenter finds no stored image.
            boolean launchScannerIfOneTimeImageMissing =
                    savedState == null && (AppUtils.INSTANCE.isFrontSide(fileName) || AppUtils.INSTANCE.isBackSide(fileName) || AppUtils.INSTANCE.isPassport(fileName));
            getPresenter().loadImage(fileName, launchScannerIfOneTimeImageMissing);
        }
        updateTitle();
        updateImageView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((FloatingActionMenu) findCachedView(R.id.fabMenu)).setIconAnimated(false);
        ((FloatingActionButton) findCachedView(R.id.fabSave)).setOnClickListener(v -> saveAndFinish());
        ((FloatingActionButton) findCachedView(R.id.fabNew)).setOnClickListener(v -> {
            ((FloatingActionMenu) findCachedView(R.id.fabMenu)).close(true);
            startScanner();
        });
        ((FloatingActionMenu) findCachedView(R.id.fabMenu)).removeMenuButton((FloatingActionButton) findCachedView(R.id.fabOtherSide));
        ((FloatingActionMenu) findCachedView(R.id.fabMenu)).removeMenuButton((FloatingActionButton) findCachedView(R.id.fabSave));
        // Portrait and signature images get no menu at all; for the other names, the other-side
        // and save buttons were just removed and are added back in onActivityResult.
        if (AppUtils.INSTANCE.isPortrait(fileName) || AppUtils.INSTANCE.isSignature(fileName)) {
            FloatingActionMenu fabMenu = (FloatingActionMenu) findCachedView(R.id.fabMenu);
            fabMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through onBackPressed so that the unsaved-changes dialog applies
            // to it as well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndFinish() {
        // saveImage skips a null bitmap, so finishing before any image is loaded saves nothing.
        getPresenter().saveImage(currentBitmap, fileName);
        finish();
    }

    private void switchSide(String side) {
        // The current side is saved under its old name before fileName gets the new suffix;
        // doc1_back with _front becomes doc1_front. The view is then cleared and the scanner
        // started for the new side.
        getPresenter().saveImage(currentBitmap, fileName);
        fileName = (this.fileName != null ? StringsKt.substringBefore(fileName, "_", fileName) : null) + side;
        currentBitmap = null;
        updateTitle();
        updateImageView();
        FloatingActionButton fabOtherSide = (FloatingActionButton) findCachedView(R.id.fabOtherSide);
        fabOtherSide.setVisibility(View.GONE);
        startScanner();
    }

    private void updateTitle() {
        // A name that matches none of these checks keeps the existing title.
        if (AppUtils.INSTANCE.isBackSide(fileName)) {
            setTitle("Back Side");

        } else if (AppUtils.INSTANCE.isFrontSide(fileName)) {
            setTitle("Front Side");

        } else if (AppUtils.INSTANCE.isPortrait(fileName)) {
            setTitle("Portrait");

        } else if (AppUtils.INSTANCE.isSignature(fileName)) {
            setTitle("Signature");

        }
    }

    private void updateImageView() {
        TextView textView = (TextView) findCachedView(R.id.noImageTextView);
        textView.setVisibility(currentBitmap == null ? View.VISIBLE : View.GONE);
        ((ZoomageView) findCachedView(R.id.documentImageView)).setImageBitmap(currentBitmap);
    }

    private void startScanner() {
        Intent startScanner = new Intent(this, ScannerActivity.class);
        // Passport names get the passport image scanner type, and every other name gets the ID
        // type.
        startScanner.putExtra("scanner_type_extra", AppUtils.INSTANCE.isPassport(fileName) ? ScannerType.SCANNER_TYPE_DOC_IMAGE_PASSPORT : ScannerType.SCANNER_TYPE_DOC_IMAGE_ID);
        startActivityForResult(startScanner, 888);
    }

}
