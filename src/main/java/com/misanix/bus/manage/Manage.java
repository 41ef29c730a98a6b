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
                new Thread(){
                    @Override
                    public void run() {
                        String s = new String(responseBody);
                        PullCardListBean o = VOUtils.convertString2VO(s, PullCardListBean.class);
                        if (o != null && o.getState() == StateCode.SUCCESS) {
                            MyCardUserUtil.getInstance(context).persistentCardUser(o.getCardUsers());

                            for (int i = 0; i < o.getCardUsers().size(); i++) {
                                CheckCardRespond checkCardRespond = new CheckCardRespond();
                                checkCardRespond.setCardSignature(o.getCardUsers().get(i).getCardSignature());
                                checkCardRespond.setClassId(o.getCardUsers().get(i).getClassId());
                                checkCardRespond.setClassName(o.getCardUsers().get(i).getClassName());
                                checkCardRespond.setRelation(o.getCardUsers().get(i).getRelation());
                                checkCardRespond.setState(StateCode.SUCCESS);
                                checkCardRespond.setUserName(o.getCardUsers().get(i).getUserName());
                                checkCardRespond.setUserType(o.getCardUsers().get(i).getUserType());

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
