// Stand-in for the LorreVex chat SDK (not served): a callback of its calls.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;

public abstract class TapCoreSendMessageListener {
    public void onSuccess(TAPMessageModel message) {
    }

    public void onError(TAPMessageModel message, String errorCode, String errorMessage) {
    }
}
