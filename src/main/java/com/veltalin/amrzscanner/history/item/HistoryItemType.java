/*
 * Tells section header rows apart from result rows in the history list.
 */
package com.veltalin.amrzscanner.history.item;

public enum HistoryItemType {
    HIT_SECTION_HEADER,
    HIT_ITEM
}
