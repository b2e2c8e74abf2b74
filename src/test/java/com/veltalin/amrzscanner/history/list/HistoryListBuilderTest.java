/*
 * Feeds HistoryListBuilder scans already ordered newest first and checks the flat list it returns.
 * Each day's scans follow a single header, and headers use the given date pattern. titles()
 * reduces every item to its header title or to its scan's document number, so one list of strings
 * shows both the order and the grouping.
 */
package com.veltalin.amrzscanner.history.list;

import static org.junit.Assert.assertEquals;

import com.veltalin.amrzscanner.history.HistoryActivityTest;
import com.veltalin.amrzscanner.history.item.HistoryItemModel;
import com.veltalin.amrzscanner.history.item.HistoryItemType;
import com.veltalin.amrzscanner.model.MrzResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One header before each day of an ordered list: "Today" for today, the date in the given
 * format otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryListBuilderTest {

    private static List<String> titles(List<HistoryItemModel> items) {
        List<String> titles = new ArrayList<>();
        for (HistoryItemModel item : items) {
            titles.add(item.getType() == HistoryItemType.HIT_SECTION_HEADER ? item.getTitle() : item.getResultModel().documentNumber);
        }
        return titles;
    }

    @Test
    public void aHeaderBeforeEachDay() {
        long jan2 = HistoryActivityTest.JAN_2_2020;
        // Two scans today, two on 2 January ten minutes apart, and one exactly a day earlier.
        // JAN_2_2020 is noon UTC, so in the zones its comment names, jan2 + 600 is still 2 January
        // and jan2 - 86400 is 1 January.
        List<MrzResult> scans = Arrays.asList(
                HistoryActivityTest.scan("P<", "A", "1", HistoryActivityTest.today(2), null),
                HistoryActivityTest.scan("P<", "B", "2", HistoryActivityTest.today(1), null),
                HistoryActivityTest.scan("P<", "C", "3", jan2 + 600, null),
                HistoryActivityTest.scan("P<", "D", "4", jan2, null),
                HistoryActivityTest.scan("P<", "E", "5", jan2 - 86400, null));
        // A header appears only where the day changes: 8 items for 5 scans over 3 days.
        assertEquals(Arrays.asList("Today", "1", "2", "02.01.2020", "3", "4", "01.01.2020", "5"),
                titles(HistoryListBuilder.INSTANCE.buildHistoryItems(scans, "dd.MM.yyyy")));
        // A single scan still gets its own header, here in another pattern.
        assertEquals(Arrays.asList("2020/01/02", "4"),
                titles(HistoryListBuilder.INSTANCE.buildHistoryItems(scans.subList(3, 4), "yyyy/MM/dd")));
        // No scans give no items, not a lone header.
        assertEquals(Collections.emptyList(), HistoryListBuilder.INSTANCE.buildHistoryItems(Collections.emptyList(), "dd.MM.yyyy"));
    }
}
