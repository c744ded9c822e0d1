/*
 * Stand-in for the obfuscated image helper's init callback (org.opencv.b is no public library;
 * the real names are not known): told when b_2's init has finished or failed.
 */
package org.opencv.b;

public interface a_2 {
    void onSuccess();

    void onError(int errorCode);
}
