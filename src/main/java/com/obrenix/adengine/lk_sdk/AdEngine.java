/*
 * Thin entry point that builds an AdConfig2 from the context and host and forwards each call to
 * it. Variable reads and writes go through core.variableManager: a write is skipped and a read
 * returns null when that manager is absent. setViewText and setViewBitmap act only on views
 * implementing TextTarget or BitmapTarget and ignore any other view.
 */
package com.obrenix.adengine.lk_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.obrenix.adengine.lk_interfaces.BitmapProvider;
import com.obrenix.adengine.lk_interfaces.ElementHost;
import com.obrenix.adengine.lk_interfaces.InteractionListener;
import com.obrenix.adengine.lk_view.BitmapTarget;
import com.obrenix.adengine.lk_view.TextTarget;

public class AdEngine {
    public AdConfig2 core;

    public AdEngine(Context context, ElementHost host) {
        core = new AdConfig2(context, host);
    }

    public int getCount() {
        return core.count;
    }

    public void reset() {
        core.resetAll();
    }

    public View findView(String id) {
        return core.getView(id);
    }

    public View createView(String id, InteractionListener interaction) {
        return core.createView(id, interaction);
    }

    public void update() {
        core.refresh();
    }

    public void setMode(int mode) {
        core.setMode(mode);
    }

    public void setViewText(View view, String text) {
        if (view != null && view instanceof TextTarget) {
            ((TextTarget) view).setText(text);
        }
    }

    public void setViewBitmap(View view, String name, Bitmap source) {
        if (view != null && view instanceof BitmapTarget) {
            ((BitmapTarget) view).setBitmap(name, source);
        }
    }

    public void setProvider(BitmapProvider provider) {
        core.setProvider(provider);
    }

    public void setVariable(String name, String value) {
        // Without a variable manager the value is silently dropped.
        if(core.variableManager != null) {
            core.variableManager.setVariable(name, value);
        }
    }

    public void setEnabled(boolean enabled) {
        core.setEnabled(enabled);
    }

    public float getScale() {
        return core.scale;
    }

    public String getVariable(String name) {
        // Returns null rather than an empty string when there is no variable manager.
        return core.variableManager != null ? core.variableManager.getVariableValue(name) : null;
    }

    public void release() {
        core.destroy();
    }

    public void setPosition(int position) {
        core.setPosition(position);
    }

    public void putVariable(String name, String def) {
        core.putVariable(name, def);
    }

    public int getHeight() {
        return core.height;
    }
}
