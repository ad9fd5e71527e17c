// Stand-in for com.google.android.gms:play-services-appindexing (AppIndex), which the registry does
// not serve. API is a real com.google.android.gms.common.api.Api, so the real play-services-base
// GoogleApiClient accepts it, connects it and disconnects it. Nothing leaves the device: actions
// are logged.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class AppIndex {
    private static final String TAG = "AppIndex";

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("AppIndex.API", new IndexClientBuilder(), new Api.ClientKey<IndexClient>());

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    /** Reports the start and end of a user action. There is no index service, so they are logged. */
    public static final class AppIndexApi {
        /**
         * start and end return nothing in this stub, whereas the public AppIndexApi returns a
         * PendingResult of Status for them.
         */
        public void start(GoogleApiClient client, Action action) {
            Log.d(TAG, "start " + action);
        }

        public void end(GoogleApiClient client, Action action) {
            Log.d(TAG, "end " + action);
        }
    }

    static final class IndexClientBuilder extends Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions> {
        @Override
        public IndexClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                       ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            return new IndexClient(looper, callbacks);
        }
    }

    /** Needs no service: a connect succeeds on the client's looper. */
    static final class IndexClient implements Api.Client {
        private final Handler handler;
        private final ConnectionCallbacks callbacks;
        private BaseGmsClient.ConnectionProgressReportCallbacks pending;
        private boolean connected;

        IndexClient(Looper looper, ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            pending = progress;
            handler.post(new Runnable() {
                @Override public void run() {
                    // Skipped when a disconnect or a newer connect came first.
                    if (pending != progress) return;
                    pending = null;
                    progress.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                    connected = true;
                    callbacks.onConnected(null);
                }
            });
        }

        @Override public void disconnect() {
            pending = null;
            connected = false;
        }

        @Override public void disconnect(String reason) { disconnect(); }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return pending != null; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return null; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
