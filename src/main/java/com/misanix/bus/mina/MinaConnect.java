/*
 * Keeps a MINA socket connection to a fixed host and port and writes JSON messages over it.
 * connect builds the connector with a codec filter and client handler, connects once, then blocks
 * until that session closes. A failed connect or a destroyed session posts message 100, and
 * handler retries every 10 seconds on the ThreadHelper pool until connected. sendMsg writes
 * through whichever session the latest connect produced.
 */
package com.misanix.bus.mina;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.misanix.bus.bean.UpLoadLocationBean;
import com.misanix.bus.dao.MyLocationSql;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.net.ThreadHelper;
import com.fenbefen.bus.codec.OsProtocolCodecFactory;
import com.fenbefen.bus.interactive.message.JsonMsg;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * @describe mina socket连接
 */
@SuppressLint("HandlerLeak")
public class MinaConnect {
    /**
     * 连接对象
     */
    private IoSession session = null;
    private IoConnector connector = null;

    /**
     * 服务器连接
     */
    public void connect(Context context) {
        // 服务端连接
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(10 * 1000);
        // 添加处理器
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new OsProtocolCodecFactory()));
        // 设置连接过程监听
        connector.setHandler(new MinaClientHandler());
        // 服务器地址
        connector.setDefaultRemoteAddress(new InetSocketAddress("bus.example", 22222));
        // A session ending for any reason, even after a successful connect, starts the retry loop.
        connector.addListener(new IoListener() {
            @Override
            public void sessionDestroyed(IoSession session) throws Exception {
                super.sessionDestroyed(session);
                handler.sendEmptyMessage(100);
            }
        });

        try {
            ConnectFuture future = connector.connect(); // 创建连接
            future.awaitUninterruptibly();// 等待连接创建完成
            this.session = future.getSession();// 获取session
            if (this.session != null && this.session.isConnected()) {
                Log.e("connect: ", "服务器连接成功");
                handler.removeMessages(101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether connect threw or returned without a live session, so every failed first
            // attempt enters the retry loop.
            if (this.session == null || !this.session.isConnected())
                handler.sendEmptyMessage(100);
        }
        // Blocks the calling thread for as long as the first session stays open; connect returns
        // only after it closes or when connecting failed.
        if (this.session != null && this.session.isConnected())
            this.session.getCloseFuture().awaitUninterruptibly();// 等待连接断开
    }

    /**
     * With no connected session nothing is sent and the local rows stay for a later call.
     */
    public void sendMsg(final JsonMsg jsonMsg, final MyLocationSql sql, final Context context) {
        if (session != null && session.isConnected()) {
            // 写出后才删除本地位置
            session.write(jsonMsg).addListener(new IoFutureListener<WriteFuture>() {
                @Override
                public void operationComplete(WriteFuture future) {
                    // The table is cleared only when the bytes were written and the static status
                    // held by UpLoadLocationBean is SUCCESS; the delete is posted so it runs on
                    // the handler's thread.
                    if (future.isWritten() && UpLoadLocationBean.getStatus() == StateCode.SUCCESS)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sql.delete_table();
                            }
                        });
                }
            });
        }

    }

    /**
     * 重连处理器
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler binds to the Looper of the thread that constructs MinaConnect, so that
            // thread must have one.
            switch (msg.what) {
                case 100:
                    // The next attempt is queued before this one runs, so attempts repeat every 10
                    // seconds until a connect succeeds and removes the pending message.
                    handler.sendEmptyMessageDelayed(100, 10000);
                    ThreadHelper.getInstance().addThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ConnectFuture future = connector.connect(); // 创建连接
                                future.awaitUninterruptibly();// 等待连接创建完成
                                // Replaces the shared session, so later sendMsg calls write
                                // through the new connection.
                                session = future.getSession();// 获取session
                                if (session != null && session.isConnected()) {
                                    Log.e("handleMessage: ", "服务器重连成功");
                                    handler.removeMessages(100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                default:
                    break;
            }
        }
    };


}
