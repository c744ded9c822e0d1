/*
 * Base for the stream transports: by default it reports not connected and returns -1 from read and
 * write, and subclasses override all three.
 */
package com.lvrenyang.nzio;

/// 流的基类
public class BaseStreamIO
{
    /// 忙等待指定的毫秒数
    final public void delay(long ms)
    {
        // Spins without sleeping, so the calling thread stays busy for the whole wait; a ms of 0
        // or less returns at once.
        long data = System.currentTimeMillis();
        do
        {
            if (System.currentTimeMillis() - data >= ms)
                break;
        } while (true);
    }

    public boolean isConnected()
    {
        return false;
    }

    public int read(byte[] bytes, int offset, int length, int timeout)
    {
        return -1;
    }

    public int write(byte[] data, int offset, int count)
    {
        return -1;
    }
}
