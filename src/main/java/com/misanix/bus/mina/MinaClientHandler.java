package com.misanix.bus.mina;

import android.util.Log;

import com.misanix.bus.bean.UpLoadLocationBean;
import com.misanix.bus.location.StateCode;
import com.fenbefen.bus.interactive.message.JsonMsg;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * The location socket's handler: keeps the status of the server's last answer.
 */
public class MinaClientHandler extends IoHandlerAdapter {
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        if (message instanceof JsonMsg) {
            String json = ((JsonMsg) message).getJson();
            Log.i("MinaClientHandler", "messageReceived: " + json);
            try {
                UpLoadLocationBean.setStatus(new JSONObject(json).optInt("status", StateCode.ERROR));
            } catch (Exception e) {
                UpLoadLocationBean.setStatus(StateCode.ERROR);
            }
        }
    }
}
