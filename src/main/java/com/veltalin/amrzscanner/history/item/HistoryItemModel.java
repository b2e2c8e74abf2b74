/*
 * Represents one row of the history list, either a section header with a title or a scanned
 * result, plus a selection flag that can change after construction. Equality and hashing cover all
 * four fields, including that mutable flag.
 */
package com.veltalin.amrzscanner.history.item;

import com.veltalin.amrzscanner.model.MrzResult;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItemModel {
    private final MrzResult resultModel;
    private boolean selected;
    private final String title;
    private final HistoryItemType type;

    public HistoryItemModel(HistoryItemType type, MrzResult resultModel, String title, boolean isSelected) {
        this.type = type;
        this.resultModel = resultModel;
        this.title = title;
        this.selected = isSelected;
    }

    public final MrzResult getResultModel() {
        return this.resultModel;
    }

    public final String getTitle() {
        return this.title;
    }

    public final HistoryItemType getType() {
        return this.type;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HistoryItemModel) {
                HistoryItemModel that = (HistoryItemModel) obj;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the
                // nullable fields need no separate null checks here.
                if (Intrinsics.areEqual(this.type, that.type) && Intrinsics.areEqual(this.resultModel, that.resultModel) && Intrinsics.areEqual(this.title, that.title) && this.selected == that.selected) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0. With all three objects null and selected true, the chain gives
        // ((0·31+0)·31+0)·31+1 = 1. Because selected feeds the hash, flipping it changes the hash
        // of an instance already held in a hash-based collection.
        int hashCode = (this.type != null ? this.type.hashCode() : 0) * 31;
        hashCode = (hashCode + (this.resultModel != null ? this.resultModel.hashCode() : 0)) * 31;
        hashCode = (hashCode + (this.title != null ? this.title.hashCode() : 0)) * 31;
        return hashCode + (this.selected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "HistoryItemModel(type=" + this.type + ", resultModel=" + this.resultModel + ", title=" + this.title + ", isSelected=" + this.selected + ")";
    }
}
