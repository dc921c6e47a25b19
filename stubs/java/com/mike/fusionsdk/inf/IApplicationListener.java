package com.mike.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the aggregator SDK's application listener (the SDK cannot be had here): the
 * application lifecycle steps a game's listener is told of.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context baseContext);

    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
