/*
 * Base for the SDK's screens. Each screen is added to MkActivityCollector when created and removed
 * when destroyed. Layout and view ids are looked up by resource name through MKResourceHelper.
 */
package com.mk.sdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mk.sdk.utils.MKResourceHelper;
import com.mk.sdk.utils.ui.MkActivityCollector;

/**
 * SDK界面基类，存活期间记录在 MkActivityCollector 中
 */
public class MKBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MkActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The screen is removed before super.onDestroy(), while it is still a live activity.
        MkActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Looks up a layout id by name, so subclasses use names rather than R fields.
     */
    public int getResourcesByIdentifier4Layout(String name) {
        return MKResourceHelper.getResourcesByIdentifier4Layout(this, name);
    }

    public int getResourcesByIdentifier4View(String name) {
        return MKResourceHelper.getResourcesByIdentifier4View(this, name);
    }
}
