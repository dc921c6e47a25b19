/*
 * Receives application lifecycle callbacks through the imported listener interface and does
 * nothing with any of them, since every method body is empty.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mike.fusionsdk.inf.IApplicationListener;

public class SDKApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context baseContext) {
    }

    @Override
    public void onProxyCreate(Application application) {
    }

    /**
     * The new configuration is received and dropped, and no state is kept.
     */
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}
