/*
 * One log file that Logcat wrote: the file, its name, size and last change.
 */
package com.mideno.deliprint.mark.logcat;

import java.io.File;

public class LogcatFile {
    private final File file;

    public LogcatFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public long getSize() {
        return file.length();
    }

    public long getTime() {
        return file.lastModified();
    }
}
