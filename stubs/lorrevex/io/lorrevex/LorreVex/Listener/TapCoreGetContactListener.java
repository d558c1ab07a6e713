// Stand-in for the LorreVex chat SDK (not served): a callback of its calls.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;

public abstract class TapCoreGetContactListener {
    public void onSuccess(TAPUserModel user) {
    }

    public void onError(String errorCode, String errorMessage) {
    }
}
