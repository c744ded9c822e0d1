/*
 * Holds a message string and an optional value string; getMsg and getmMsg return the same field,
 * and the value stays null until setmValue is called.
 */
package com.mideno.deliprint.mark.eventbus;

public class NetWorkEvent {
    private String mMsg;
    private String mValue;

    public String getMsg() {
        return mMsg;
    }

    public String getmMsg() {
        return mMsg;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public NetWorkEvent(String msg) {
        mMsg = msg;
    }
}
