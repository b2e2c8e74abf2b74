/*
 * Turns a list of HistoryItemModel entries into Epoxy models. Item entries become
 * HistoryLogEpoxyModel rows, and each row's callbacks report that entry's index in the list to a
 * single OnHistoryItemClickListener. Every other entry becomes a section header. Selection flags
 * live on the HistoryItemModel objects of the current data. selectAllItems and toggleSelectItem
 * change those flags, and setSelectionOn changes isSelectionOn, then each passes the current list
 * back to setData so buildModels runs again. blockDragging is fixed at construction and copied
 * into every row.
 */
package com.veltalin.amrzscanner.history.epoxy;

import android.view.View;

import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.history.item.HistoryItemModel;
import com.veltalin.amrzscanner.history.item.HistoryItemType;
import com.airbnb.epoxy.TypedEpoxyController;
import com.airbnb.epoxy.OnModelClickListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class HistoryEpoxyAdapter extends TypedEpoxyController {

  /**
   * Non-null, which the constructor checks. It gets every click, QR, icon, delete and share event
   * from every row.
   */
  private final HistoryEpoxyAdapter.OnHistoryItemClickListener onHistoryItemClickListener;
  /**
   * Read only while models are being built, so a change shows on screen only after setData
   * triggers a rebuild, as setSelectionOn does.
   */
  private boolean isSelectionOn;
  private final boolean blockDragging;

  protected void buildModels(List<HistoryItemModel> historyLogs) {
    Intrinsics.checkNotNullParameter(historyLogs, "historyLogs");
    // The index counts headers as well. For example, with [header, item, item, header, item] the
    // items get model ids and callback positions 1, 2 and 4.
    int i = 0;

    for(int length = historyLogs.size(); i < length; ++i) {
      if (historyLogs.get(i).getType() == HistoryItemType.HIT_ITEM)
      {
        MrzResult resultModel = historyLogs.get(i).getResultModel();
        HistoryLogEpoxyModel logModel = new HistoryLogEpoxyModel();
        // The anonymous listeners capture this build-time index and ignore Epoxy's clickedPosition
        // argument. After a data change, a position is only valid once the models have been
        // rebuilt.
        final int position = i;
        logModel.modelId(i);
        // An item entry must carry a result model, or this throws.
        Intrinsics.checkNotNull(resultModel);
        logModel.fullName(resultModel.getFullName());
        logModel.documentNumber(resultModel.documentNumber);
        logModel.selected(historyLogs.get(i).isSelected());
        logModel.documentType(resultModel.documentTypeRaw);
        logModel.onItemClick(new OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder>() {
          public final void onClick(HistoryLogEpoxyModel model, final BaseHistoryItemModel.HistoryItemHolder holder, final View view, int clickedPosition) {
            HistoryEpoxyAdapter.this.onHistoryItemClickListener.onItemClicked(position);
          }
        });
        logModel.onQrClick(new OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder>() {
          public final void onClick(HistoryLogEpoxyModel model, final BaseHistoryItemModel.HistoryItemHolder holder, final View view, int clickedPosition) {
            HistoryEpoxyAdapter.this.onHistoryItemClickListener.onQrClicked(position);
          }
        });
        logModel.onIconClick(new View.OnLongClickListener() {
          public final boolean onLongClick(View it) {
            HistoryEpoxyAdapter.this.onHistoryItemClickListener.onIconClicked(position);
            // The row calls this from a plain click and ignores the returned value.
            return true;
          }
        });
        logModel.selectionOn(this.isSelectionOn);
        logModel.onDeleteClick(new OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder>() {
          public final void onClick(HistoryLogEpoxyModel model, final BaseHistoryItemModel.HistoryItemHolder holder, final View view, int clickedPosition) {
            HistoryEpoxyAdapter.this.onHistoryItemClickListener.onDeleteClicked(position);
          }
        });
        logModel.onShareClick(new OnModelClickListener<HistoryLogEpoxyModel, BaseHistoryItemModel.HistoryItemHolder>() {
          public final void onClick(HistoryLogEpoxyModel model, final BaseHistoryItemModel.HistoryItemHolder holder, final View view, int clickedPosition) {
            HistoryEpoxyAdapter.this.onHistoryItemClickListener.onShareClicked(position);
          }
        });
        logModel.dragBlocked(this.blockDragging);
        logModel.addTo(this);
      } else {
        // Any type other than HIT_ITEM is drawn as a header that shows only the entry's title.
        SectionHeaderEpoxyModel sectionHeaderEpoxyModel = new SectionHeaderEpoxyModel();
        sectionHeaderEpoxyModel.modelId(i);
        sectionHeaderEpoxyModel.setTitle(historyLogs.get(i).getTitle());
        sectionHeaderEpoxyModel.addTo(this);
      }
    }

  }

  public final List<HistoryItemModel> getSelectedLogs() {
    // getCurrentData is null until setData has been called, and checkNotNull throws in that case.
    List<HistoryItemModel> currentData = (List)this.getCurrentData();
    Intrinsics.checkNotNull(currentData);
    Intrinsics.checkNotNullExpressionValue(currentData, "currentData!!");
    Collection destination = new ArrayList();
    Iterator iterator = currentData.iterator();

    // Keeps entries that are both selected and of type HIT_ITEM, in list order, in a new list that
    // holds the same entry objects.
    while(true) {
      while(true) {
        Object element;
        do {
          if (!iterator.hasNext()) {
            return (List)destination;
          }

          element = iterator.next();
        } while(!((HistoryItemModel)element).isSelected() || ((HistoryItemModel)element).getType() != HistoryItemType.HIT_ITEM);

        destination.add(element);
      }
    }
  }

  public final boolean isSelectionOn() {
    return this.isSelectionOn;
  }

  /**
   * Sets the flag on every entry, headers included, then rebuilds. The counting methods skip
   * headers, so this does not change their results.
   */
  public final void selectAllItems(boolean selection) {
    List currentData = (List)this.getCurrentData();
    Intrinsics.checkNotNull(currentData);
    Intrinsics.checkNotNullExpressionValue(currentData, "currentData!!");
    Iterator iterator = currentData.iterator();

    while(iterator.hasNext()) {
      Object element = iterator.next();
      HistoryItemModel item = (HistoryItemModel)element;
      item.setSelected(selection);
    }

    // The same list object goes back to setData, so buildModels reads the flags that were just
    // changed.
    this.setData(this.getCurrentData());
  }

  public final void setSelectionOn(boolean selectionState) {
    this.isSelectionOn = selectionState;
    List currentData = (List)this.getCurrentData();
    // Rebuilds with the current list so every row receives the new selectionOn value.
    this.setData(currentData);
  }

  /**
   * Flips one entry's flag, rebuilds, and returns the number of selected items. For example, two
   * items selected and a third toggled gives 3, and toggling a header leaves the count unchanged.
   * A position outside the list makes List.get throw.
   */
  public final int toggleSelectItem(int position) {
    List currentData = (List)this.getCurrentData();
    Intrinsics.checkNotNull(currentData);
    ((HistoryItemModel)currentData.get(position)).setSelected(!((HistoryItemModel)currentData.get(position)).isSelected());
    this.setData(this.getCurrentData());
    List historyLogs = (List)this.getCurrentData();
    Intrinsics.checkNotNull(historyLogs);
    Intrinsics.checkNotNullExpressionValue(historyLogs, "currentData!!");
    return this.remainingSelectedItems(historyLogs);
  }

  /**
   * Counts the selected entries. Like getSelectedLogs, it skips section headers, which
   * selectAllItems marks too.
   */
  public final int remainingSelectedItems(List<HistoryItemModel> historyLogs) {
    Intrinsics.checkNotNullParameter(historyLogs, "historyLogs");
    int count = 0;
    Iterator<HistoryItemModel> iterator = historyLogs.iterator();

    while(iterator.hasNext()) {
      HistoryItemModel item = iterator.next();
      if (item.isSelected() && item.getType() == HistoryItemType.HIT_ITEM) {
        ++count;
      }
    }
    return count;
  }

  public HistoryEpoxyAdapter(HistoryEpoxyAdapter.OnHistoryItemClickListener onHistoryItemClickListener, boolean blockDragging) {
    super();
    Intrinsics.checkNotNullParameter(onHistoryItemClickListener, "onHistoryItemClickListener");
    this.onHistoryItemClickListener = onHistoryItemClickListener;
    this.blockDragging = blockDragging;
  }

  @Override
  public void buildModels(Object data) {
    this.buildModels((List)data);
  }

  /**
   * Every callback receives the entry's index in the full data list, with headers counted, which
   * is the index toggleSelectItem expects.
   */
  public interface OnHistoryItemClickListener {

    void onDeleteClicked(int position);
    void onItemClicked(int position);

    void onShareClicked(int position);
    void onQrClicked(int position);
    void onIconClicked(int position);
  }

}
