/*
 * Turns a server MRZ response into the result list. It adds headers and text rows for the server
 * address, status and message, then one row for each sent and each processed document. Each
 * document row is collapsed to its document number and expands to pretty-printed JSON. The
 * controller rebuilds every model from the data each time buildModels runs.
 */
package com.veltalin.amrzscanner.serverresult.epoxy;

import com.veltalin.amrzscanner.R;
import com.veltalin.amrzscanner.common.SettingsStore;
import com.veltalin.amrzscanner.mrz.MrzData;
import com.veltalin.amrzscanner.mrz.MrzResponse;
import com.veltalin.amrzscanner.mrz.SentData;
import com.airbnb.epoxy.TypedEpoxyController;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class ServerResultEpoxyAdapter extends TypedEpoxyController<MrzResponse> {

    private final SettingsStore sharedPreferencesHelper;

    public ServerResultEpoxyAdapter(SettingsStore sharedPreferencesHelper) {
        super();
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    protected void buildModels(MrzResponse data) {

        // Ids 0 to 6 are fixed; only the two document lists after them shift ids.
        new HeaderModel()
                .id((Number) 0)
                .title(R.string.server_url)
                .addTo(this);

        // No expanded text is set on these rows, so taps on them do nothing.
        new ExpandableTextModel()
                .id((Number) 1)
                .collapsedText(sharedPreferencesHelper.getHttpsAddress())
                .addTo(this);

        new HeaderModel()
                .id((Number) 2)
                .title(R.string.status)
                .addTo(this);

        new ExpandableTextModel()
                .id((Number) 3)
                .collapsedText(String.valueOf(data.getStatus()))
                .addTo(this);

        new HeaderModel()
                .id((Number) 4)
                .title(R.string.message)
                .addTo(this);

        new ExpandableTextModel()
                .id((Number) 5)
                .collapsedText(data.getMessage())
                .addTo(this);

        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        new HeaderModel()
                .id((Number) 6)
                .title(R.string.sent_data)
                .addTo(this);

        // Next free id after the fixed rows; each list row and the processed-data header take the
        // next one. Example: with two sent items they get 7 and 8, the processed header gets 9,
        // and processed items start at 10. With no sent data the header gets 7.
        int idIndex = 7;

        Iterable<SentData> sentData = data.getSentData();
        // A null list adds no rows, but the header that follows is still added.
        if (sentData != null) {
            for (SentData sentItemData : sentData) {
                new ExpandableTextModel()
                        .id((Number) idIndex)
                        .collapsedText("{ + } " + sentItemData.getDocumentNumber())
                        .expandedText(gson.toJson(sentItemData))
                        .addTo(this);
                idIndex++;
            }
        }

        new HeaderModel()
                .id((Number) idIndex++)
                .title(R.string.processed_data)
                .addTo(this);

        Iterable<MrzData> processedData = data.getProcessedData();
        if (processedData != null) {
            for (MrzData processedItemData : processedData) {
                new ExpandableTextModel()
                        .id((Number) idIndex)
                        .collapsedText("{ + } " + processedItemData.getDocumentNumber())
                        .expandedText(gson.toJson(processedItemData))
                        .addTo(this);
                idIndex++;
            }
        }
    }
}
