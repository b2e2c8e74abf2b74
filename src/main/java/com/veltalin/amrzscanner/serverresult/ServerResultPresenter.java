package com.veltalin.amrzscanner.serverresult;

import com.veltalin.amrzscanner.mvp.BasePresenter;

/**
 * Holds no state. It fills the activity's presenter type.
 */
public final class ServerResultPresenter extends BasePresenter<Object> {
    
    public ServerResultPresenter() {
        
    }
}
