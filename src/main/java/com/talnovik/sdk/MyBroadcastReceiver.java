/*
 * The receiver type CommandPort subclasses for the adapter-state and link-lost broadcasts.
 */
package com.talnovik.sdk;

import android.content.BroadcastReceiver;

public abstract class MyBroadcastReceiver extends BroadcastReceiver {
}
