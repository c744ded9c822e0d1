/*
 * Stand-in for OkGo 3.x's Progress: how far a download is (fraction 0..1, bytes so far and in
 * all; totalSize is -1 when the server didn't say).
 */
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;

    public Progress copy() {
        Progress p = new Progress();
        p.fraction = fraction;
        p.currentSize = currentSize;
        p.totalSize = totalSize;
        return p;
    }
}
