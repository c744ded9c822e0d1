/*
 * One entry of the language list: the app's numeric id (-1 follows the device), its display name,
 * the key used in help page addresses and the value sent to the server.
 */
package com.mideno.deliprint.mark.language;

import java.io.Serializable;

public class Language implements Serializable {
    private int id;
    private String name;
    private String dictKey;
    private String dictValue;

    public Language(int id, String name, String dictKey, String dictValue) {
        this.id = id;
        this.name = name;
        this.dictKey = dictKey;
        this.dictValue = dictValue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDictKey() {
        return dictKey;
    }

    public String getDictValue() {
        return dictValue;
    }
}
