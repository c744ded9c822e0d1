/*
 * Stand-in for the vendor's com.btapplication.sdk.DFunction, which no reachable registry serves.
 * CommandPort passes the 1-bit raster through code() before the 1F 10 header, whose length field
 * is the coded length. The vendor's coding is not known, so this stand-in passes the raster on as
 * it is; the stand-in printer reads it the same way.
 */
package com.btapplication.sdk;

public class DFunction {

    public static byte[] code(byte[] raster) {
        return raster == null ? new byte[0] : raster;
    }
}
