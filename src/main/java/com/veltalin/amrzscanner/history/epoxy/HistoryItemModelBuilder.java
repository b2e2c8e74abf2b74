package com.veltalin.amrzscanner.history.epoxy;

import android.view.View;

import com.airbnb.epoxy.OnModelClickListener;

/**
 * Every setter returns the builder so that calls can be chained. Click callbacks are typed to
 * HistoryLogEpoxyModel and its holder.
 */
public interface HistoryItemModelBuilder {

    /**
     * The adapter passes the entry's list index here, so ids follow list positions.
     */
    HistoryItemModelBuilder setId(long id);
    HistoryItemModelBuilder setDocumentNumber(String number);
    HistoryItemModelBuilder setDocumentType(String type);
    HistoryItemModelBuilder setSelected(boolean select);
    HistoryItemModelBuilder setOnItemLongClick(View.OnLongClickListener listener);
    HistoryItemModelBuilder setFullName(String name);
    HistoryItemModelBuilder setOnItemClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder setOnDeleteClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder setOnImageClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder setSelectionOn(boolean selectionOn);
    HistoryItemModelBuilder setOnShareClick(OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder> listener);
    HistoryItemModelBuilder setDragBlocked(boolean dragging);
}
