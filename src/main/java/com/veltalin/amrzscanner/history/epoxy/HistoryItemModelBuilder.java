/*
 * Declares chainable setters for a history row model. Each one declares the builder as its return
 * type, so calls can follow one another in a single expression. The click setters take Epoxy
 * OnModelClickListener instances typed to HistoryLogEpoxyModel and its holder, while onIconClick
 * takes a plain long-click listener.
 */
package com.veltalin.amrzscanner.history.epoxy;

import android.view.View;

import com.airbnb.epoxy.OnModelClickListener;

public interface HistoryItemModelBuilder {

    /**
     * Epoxy uses this id to tell rows apart between rebuilds.
     */
    HistoryItemModelBuilder modelId(long id);
    HistoryItemModelBuilder documentNumber(String documentNumber);
    HistoryItemModelBuilder documentType(String documentType);
    HistoryItemModelBuilder selected(boolean selected);
    HistoryItemModelBuilder onIconClick(View.OnLongClickListener listener);
    HistoryItemModelBuilder fullName(String fullName);
    HistoryItemModelBuilder onItemClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder onDeleteClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder onQrClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder selectionOn(boolean selectionOn);
    HistoryItemModelBuilder onShareClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder dragBlocked(boolean dragBlocked);
}
