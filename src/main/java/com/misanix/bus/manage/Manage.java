/*
 * Downloads the card-user list from the server and stores it locally. pull_cardList posts with no
 * parameters; on success a new thread parses the reply and, only if its state is SUCCESS, writes
 * the users through MyCardUserUtil. A failed request or any other state leaves local data
 * untouched and is not retried.
 */
package com.misanix.bus.manage;

import android.content.Context;

import com.misanix.bus.bean.CheckCardRespond;
import com.misanix.bus.bean.PullCardListBean;
import com.misanix.bus.dao.MyCardUserUtil;
import com.misanix.bus.location.HttpURL;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.net.HttpConnectionUtil;
import com.misanix.bus.utils.VOUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class Manage {
    public static void pull_cardList(final Context context) {
        HttpConnectionUtil.getInstance().getHttpclient(context).post(HttpURL.PULL_CARDLIST, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                // Parsing and database writes run on a fresh thread rather than inside the
                // response callback.
                new Thread(){
                    @Override
                    public void run() {
                        String s = new String(responseBody);
                        PullCardListBean respond = VOUtils.convertString2VO(s, PullCardListBean.class);
                        if (respond != null && respond.getState() == StateCode.SUCCESS) {
                            // The whole list goes to persistentCardUser first, then each entry is
                            // also inserted one at a time below.
                            MyCardUserUtil.getInstance(context).persistentCardUser(respond.getCardUsers());

                            for (int i = 0; i < respond.getCardUsers().size(); i++) {
                                CheckCardRespond checkCardRespond = new CheckCardRespond();
                                checkCardRespond.setCardSignature(respond.getCardUsers().get(i).getCardSignature());
                                checkCardRespond.setClassId(respond.getCardUsers().get(i).getClassId());
                                checkCardRespond.setClassName(respond.getCardUsers().get(i).getClassName());
                                checkCardRespond.setRelation(respond.getCardUsers().get(i).getRelation());
                                // Every copied entry gets state SUCCESS whatever the card user
                                // holds; the other six fields are copied from the card user at
                                // index i.
                                checkCardRespond.setState(StateCode.SUCCESS);
                                checkCardRespond.setUserName(respond.getCardUsers().get(i).getUserName());
                                checkCardRespond.setUserType(respond.getCardUsers().get(i).getUserType());

                                MyCardUserUtil.getInstance(context).insert_table(checkCardRespond);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
