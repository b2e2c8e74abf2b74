package com.veltalin.amrzscanner.history;

import com.veltalin.amrzscanner.history.item.HistoryItemModel;
import com.veltalin.amrzscanner.mvp.MvpView;

import java.util.List;

/**
 * Contract the history presenter uses to drive the saved scans list.
 */
public interface HistoryView extends MvpView {
    /**
     * @param historyItems section headers and saved scans, newest first; empty when nothing is saved
     */
    void showHistoryLogs(List<HistoryItemModel> historyItems);

    /**
     * Start the tutorial screen
     */
    void showTutorial();
}
