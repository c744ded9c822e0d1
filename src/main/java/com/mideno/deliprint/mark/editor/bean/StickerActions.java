/*
 * One page of the editor's action pager: the actions shown on it, in order.
 */
package com.mideno.deliprint.mark.editor.bean;

import java.util.ArrayList;
import java.util.List;

public class StickerActions {
    private final List<StickerAction> actions = new ArrayList<>();

    public void addAction(StickerAction action) {
        actions.add(action);
    }

    public List<StickerAction> getActions() {
        return actions;
    }
}
