/*
 * Puts a ServerResultEpoxyAdapter into ServerResultActivity's public field. Call it before the
 * activity's onCreate, which uses the adapter.
 */
package com.veltalin.amrzscanner.serverresult;

import com.veltalin.amrzscanner.serverresult.epoxy.ServerResultEpoxyAdapter;

public final class ServerResultActivityInjector {
    
    public static void injectEpoxyAdapter(ServerResultActivity activity,
                                          ServerResultEpoxyAdapter serverResultAdapter) {
        activity.serverResultAdapter = serverResultAdapter;
    }
}
