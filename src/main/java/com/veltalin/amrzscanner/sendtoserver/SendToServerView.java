/*
 * Screen contract for sending results. The presenter calls these methods to show the saved
 * address, history rows, validation messages, a server response or an error text.
 */
package com.veltalin.amrzscanner.sendtoserver;

import com.veltalin.amrzscanner.mrz.MrzResponse;
import com.veltalin.amrzscanner.mvp.MvpView;
import com.veltalin.amrzscanner.history.item.HistoryItemModel;

import java.util.List;

public interface SendToServerView extends MvpView {
    
    void showSavedAddress(String httpsAddress);
    
    void showHistory(List<HistoryItemModel> historyItems);
    
    void showEmptySelection();
    
    void showInvalidUrl();
    
    void showResult(MrzResponse body);
    
    void showError(String message);
}
