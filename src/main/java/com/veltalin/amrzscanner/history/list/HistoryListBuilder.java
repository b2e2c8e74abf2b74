/*
 * Flattens a list of scan results into history entries and puts a section header before each run
 * of results that share a formatted date. A header's label is the formatted date, or "Today" when
 * it matches the current date. The input order is kept and not sorted, so the same date can head
 * more than one section. For example, results on days A, A, B, A give header A, item, item, header
 * B, item, header A, item. An empty input gives an empty list.
 */
package com.veltalin.amrzscanner.history.list;

import com.veltalin.amrzscanner.common.AppUtils;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.history.item.HistoryItemModel;
import com.veltalin.amrzscanner.history.item.HistoryItemType;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HistoryListBuilder {

  public static final HistoryListBuilder INSTANCE = new HistoryListBuilder();

  private HistoryListBuilder() {
  }

  /**
   * The current time is divided by 1000 to match the seconds unit that date is formatted in. A
   * result equal to today's formatted string becomes the label "Today".
   */
  private final String formatSectionDate(long date, String dateFormat) {
    String today = AppUtils.INSTANCE.formatDate(System.currentTimeMillis() / 1000L,
        dateFormat);
    String sectionDate = AppUtils.INSTANCE.formatDate(date, dateFormat);
    // The comparison is case-sensitive. A null formatted date that doesn't match today fails the
    // checkNotNull below.
    if (StringsKt.equals(sectionDate, today, false)) {
      return "Today";
    }
    Intrinsics.checkNotNull(sectionDate);
    return sectionDate;
  }

  public final List<HistoryItemModel> buildHistoryItems(List<MrzResult> resultModels, String dateFormat) {
    Intrinsics.checkNotNullParameter(resultModels, "resultModels");
    Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
    ArrayList<HistoryItemModel> modelList = new ArrayList<>();
    if (!resultModels.isEmpty()) {
      // The first header comes from the first result before the loop starts. When the loop reaches
      // that result again, it formats to the same label, so no second header is added for it.
      String currentSectionDate = this.formatSectionDate(resultModels.get(0).timestamp, dateFormat);
      modelList.add(new HistoryItemModel(HistoryItemType.HIT_SECTION_HEADER, null,
          currentSectionDate, false));
      Iterator<MrzResult> iterator = resultModels.iterator();

      while (iterator.hasNext()) {
        MrzResult mrzResult = iterator.next();
        String sectionDate = this.formatSectionDate(mrzResult.timestamp, dateFormat);
        // The new date is compared with the previous label, so a "Today" header is compared with
        // "Today" and not with the raw date.
        if (!Intrinsics.areEqual(sectionDate, currentSectionDate)) {
          currentSectionDate = sectionDate;
          modelList.add(
              new HistoryItemModel(HistoryItemType.HIT_SECTION_HEADER, null,
                  sectionDate, false));
        }

        // Items have no title and headers have no result model. Every entry starts out unselected.
        modelList.add(new HistoryItemModel(HistoryItemType.HIT_ITEM, mrzResult,
            null, false));
      }
    }

    return modelList;
  }
}
