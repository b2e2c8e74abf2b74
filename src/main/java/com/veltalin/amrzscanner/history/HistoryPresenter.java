package com.veltalin.amrzscanner.history;

import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.history.list.HistoryListBuilder;
import com.veltalin.amrzscanner.history.usecase.HistoryLogDeleter;
import com.veltalin.amrzscanner.history.usecase.HistoryLogQuery;
import com.veltalin.amrzscanner.history.usecase.ImageFileCleaner;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.pdf.CameraVersionLogger;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class HistoryPresenter extends BasePresenter<HistoryView> {
    private final HistoryLogQuery historyLogQuery;
    private final HistoryLogDeleter historyLogDeleter;
    private final SettingsStore settingsStore;
    private final ImageFileCleaner imageFileCleaner;
    private final CameraVersionLogger cameraVersionLogger;

    /**
     * The live query; it emits again after every change to the table, so deletes and saves show
     * without another load.
     */
    private Disposable loadDisposable;
    private Disposable deleteDisposable;

    public HistoryPresenter(HistoryLogQuery historyLogQuery,
                            HistoryLogDeleter historyLogDeleter,
                            SettingsStore settingsStore,
                            ImageFileCleaner imageFileCleaner,
                            CameraVersionLogger cameraVersionLogger) {
        this.historyLogQuery = historyLogQuery;
        this.historyLogDeleter = historyLogDeleter;
        this.settingsStore = settingsStore;
        this.imageFileCleaner = imageFileCleaner;
        this.cameraVersionLogger = cameraVersionLogger;
    }

    @Override
    public void attachView(HistoryView view) {
        super.attachView(view);
        cameraVersionLogger.logCameraVersion();
        // The tutorial shows on the first launch only; TutorialActivity marks it shown.
        if (settingsStore.shouldShowTutorial()) {
            view.showTutorial();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        disposeAll(loadDisposable, deleteDisposable);
    }

    /**
     * Starts a new subscription each time, so a changed date format reaches the section headers.
     */
    public final void loadHistoryLogs() {
        disposeAll(loadDisposable);
        loadDisposable = historyLogQuery.observeAll().subscribe(resultModels -> {
            // Image files of scans that are no longer saved are removed now and then.
            imageFileCleaner.deleteUnlistedAsync(resultModels).subscribe();
            HistoryView view = getView();
            if (view != null) {
                view.showHistoryLogs(HistoryListBuilder.INSTANCE.buildHistoryItems(resultModels, settingsStore.getDateFormat()));
            }
        });
    }

    public final void deleteLogs(List<MrzResult> resultModels) {
        disposeAll(deleteDisposable);
        deleteDisposable = historyLogDeleter.deleteLogsAsync(resultModels).subscribe();
    }
}
