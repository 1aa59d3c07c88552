// Stand-in for Google Play services (not served by any registry): a client that connects at once
// (on the main thread, as Play services report) and tells its callbacks; an auto-managed one connects
// when built, and an activity manages one client per id until stopAutoManage, as Play services allow.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleApiClient {
    private static final Map<FragmentActivity, List<Integer>> managed = new WeakHashMap<>();
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean connected;
    private int clientId = -1;

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(android.os.Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.add(c);
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
        callbacks.remove(c);
    }

    public void stopAutoManage(FragmentActivity activity) {
        List<Integer> ids = managed.get(activity);
        if (ids != null) ids.remove(Integer.valueOf(clientId));
        disconnect();
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();
        private boolean autoManage;

        public Builder(Context context) {
        }

        /**
         * The API and the scope passed to addApi and addScope are dropped, while Play services
         * record them for the connection to request.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            client.registerConnectionCallbacks(c);
            return this;
        }

        /**
         * The failure listener is never called, because this client cannot fail to connect; Play
         * services call it with a ConnectionResult when a connection fails.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener l) {
            autoManage = true;
            List<Integer> ids = managed.get(activity);
            if (ids == null) managed.put(activity, ids = new ArrayList<>());
            if (ids.contains(clientId)) throw new IllegalStateException("Already managing a GoogleApiClient with id " + clientId);
            ids.add(clientId);
            client.clientId = clientId;
            return this;
        }

        public GoogleApiClient build() {
            if (autoManage) client.connect();
            return client;
        }
    }
}
