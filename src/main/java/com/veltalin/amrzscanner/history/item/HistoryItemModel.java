package com.veltalin.amrzscanner.history.item;

import com.veltalin.amrzscanner.model.MrzResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * selected is the only mutable field and is part of equals and hashCode. Changing it while the
 * object is a key in a hash-based collection makes it unreachable there.
 */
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

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal and is otherwise equals.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof HistoryItemModel) {
                HistoryItemModel historyItemModel = (HistoryItemModel) obj;
                if (Intrinsics.areEqual(this.type, historyItemModel.type) && Intrinsics.areEqual(this.resultModel, historyItemModel.resultModel) && Intrinsics.areEqual(this.title, historyItemModel.title) && this.selected == historyItemModel.selected) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Null fields add 0. With every field null and selected true: ((0*31+0)*31+0)*31+1 = 1.
     */
    @Override // java.lang.Object
    public int hashCode() {
        HistoryItemType historyItemType = this.type;
        int i2 = 0;
        int hashCode = (historyItemType != null ? historyItemType.hashCode() : 0) * 31;
        MrzResult mrzResult = this.resultModel;
        int hashCode2 = (hashCode + (mrzResult != null ? mrzResult.hashCode() : 0)) * 31;
        String str = this.title;
        if (str != null) {
            i2 = str.hashCode();
        }
        int i3 = (hashCode2 + i2) * 31;
        return i3 + (this.selected ? 1 : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "HistoryItemModel(type=" + this.type + ", resultModel=" + this.resultModel + ", title=" + this.title + ", isSelected=" + this.selected + ")";
    }
}
