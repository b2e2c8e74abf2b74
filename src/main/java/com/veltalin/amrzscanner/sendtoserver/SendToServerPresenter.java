/*
 * Drives the send-to-server screen. It fills the address from SettingsStore, turns MRZ results
 * into history rows and uploads a chosen subset through ResultSender. sendToServer checks the
 * selection and the address, stores the address, and then maps the response to either showResult
 * or showError.
 */
package com.veltalin.amrzscanner.sendtoserver;

import android.annotation.SuppressLint;
import android.util.Patterns;

import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.mrz.MrzResponse;
import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.history.list.HistoryListBuilder;
import com.veltalin.amrzscanner.sendtoserver.upload.ResultSender;

import java.util.List;
import java.util.Objects;

import retrofit2.Response;

public final class SendToServerPresenter extends BasePresenter<SendToServerView> {

    private final SettingsStore sharedPreferencesHelper;
    private final ResultSender sendItemsToServerUseCase;

    public SendToServerPresenter(SettingsStore sharedPreferencesHelper, ResultSender sendItemsToServerUseCase) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.sendItemsToServerUseCase = sendItemsToServerUseCase;
    }

    public void loadSavedAddress() {
        SendToServerView view = getView();

        // With no view attached there is nothing to show, so the stored address is not read.
        if (view == null) return;

        view.showSavedAddress(sharedPreferencesHelper.getHttpsAddress());
    }

    public void displayResults(List<MrzResult> resultModels) {
        SendToServerView view = getView();
        if (view != null) {
            view.showHistory(HistoryListBuilder.INSTANCE
                    .buildHistoryItems(resultModels, sharedPreferencesHelper.getDateFormat()));
        }
    }

    /**
     * The returned subscription is not kept, so the request keeps running after the view detaches.
     * Each callback therefore reads getView() again.
     */
    @SuppressLint("CheckResult")
    public void sendToServer(List<MrzResult> selectedLogs, String address) {
        SendToServerView view = getView();
        if (view == null) return;

        // The checks run in order. When the selection is empty that message is shown and the
        // address is never examined.
        if (selectedLogs.isEmpty()) {
            view.showEmptySelection();
        } else if (!address.startsWith("https")
                || !Patterns.WEB_URL.matcher(address).matches()) {

            // The address must start with "https" and also match the Android web URL pattern. An
            // address that begins with http: fails the prefix test even when it matches the
            // pattern.
            view.showInvalidUrl();
        } else {
            view.showProgress(true);

            // The address is stored before the request starts, so it is remembered even when the
            // upload fails.
            sharedPreferencesHelper.setHttpsAddress(address);

            sendItemsToServerUseCase.sendResults(selectedLogs)
                    .subscribe(it -> {
                        SendToServerView sendToServerView = getView();
                        if (sendToServerView != null) {
                            sendToServerView.showProgress(false);
                        }
                        if (hasValidBody(it)) {
                            if (sendToServerView != null) {
                                sendToServerView.showResult(it.body()
                                        );
                            }
                        } else {
                            // A successful HTTP reply whose status is false is shown with the
                            // server's own message.
                            if (it.isSuccessful()
                                    && Objects.equals(Objects.requireNonNull(it.body()).getStatus(), false)) {

                                if (sendToServerView != null) {
                                    sendToServerView.showError(it.body()
                                            .getMessage());
                                }
                            } else {
                                // Any other failure shows the HTTP code, a line break and the raw
                                // error body, such as "Code: 500" followed by the body. With no
                                // error body the text is Unknown.
                                if (it.errorBody() != null) {
                                    if (sendToServerView != null) {
                                        sendToServerView.showError("Code: " + it
                                                .code() + "\n" + it.errorBody()
                                                .string());
                                    }
                                } else {
                                    if (sendToServerView != null) {
                                        sendToServerView.showError("Unknown");
                                    }
                                }
                            }
                        }
                    },
                            throwable -> {
                                SendToServerView sendToServerView = getView();
                                if (sendToServerView != null) {
                                    sendToServerView.showProgress(false);
                                    // Network and other errors show the throwable's localized
                                    // message, which may be null.
                                    sendToServerView.showError(throwable != null ? throwable
                                            .getLocalizedMessage() : null);
                                }
                            });
        }
    }

    /**
     * True only for a successful reply with a non-null body, a true status and at least one of
     * processed data, sent data or message. A true status with all three null falls through to the
     * error branches.
     */
    private boolean hasValidBody(Response<MrzResponse> response) {
        return response.isSuccessful() && response.body() != null && response.body()
                .getStatus() && (response.body()
                .getProcessedData() != null || response.body().getSentData() != null || response.body()
                .getMessage() != null);
    }
}
