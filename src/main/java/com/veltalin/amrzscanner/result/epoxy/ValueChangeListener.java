/*
 * Callback that receives a field's id and its new string value.
 */
package com.veltalin.amrzscanner.result.epoxy;

public interface ValueChangeListener {
    void onValueChanged(long id, String newValue);
}
