/*
 * A presenter with no state or logic that fills ServerResultActivity's presenter type.
 */
package com.veltalin.amrzscanner.serverresult;

import com.veltalin.amrzscanner.mvp.BasePresenter;
import com.veltalin.amrzscanner.mvp.MvpView;

public final class ServerResultPresenter extends BasePresenter<MvpView> {
    
    public ServerResultPresenter() {
        
    }
}
