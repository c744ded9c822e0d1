/*
 * Turns drag range events into toggle-style selection on a host. At drag start it snapshots the
 * host's selected positions, and each reported range flips items relative to that snapshot instead
 * of forcing one state. onDragStart must run before selectRange, and onDragEnd drops the snapshot.
 */
package com.luck.picture.lib.widget;

import java.util.HashSet;
import java.util.Set;

/**
 * 拖动选择事件管理
 */
public class SelectStateHandler implements DragSelectTouchListener.SelectStateListener {

    private final SelectionHost host;
    private SelectionCallback callback;
    /**
     * A snapshot of the host selection taken at drag start; it is null outside a drag.
     */
    private HashSet<Integer> selectedPositions;

    public SelectStateHandler(SelectionHost host) {
        this.host = host;
        this.callback = null;
    }

    private void applySelection(int index, int i, boolean selected) {
        host.applySelection(index, i, selected, false);
    }

    @Override
    public void onDragStart(int start) {
        selectedPositions = new HashSet<>();
        Set<Integer> hostSelected = host.getSelectedPositions();
        if (hostSelected != null) {
            selectedPositions.addAll(hostSelected);
        }
        boolean isSelected = selectedPositions.contains(start);
        // The anchor is flipped with skipCurrent set to true, and the callback receives the
        // anchor's state from before the flip.
        host.applySelection(start, start, !selectedPositions.contains(start), true);
        if (callback != null) {
            callback.onSelectStart(start, isSelected);
        }
    }

    @Override
    public void onDragEnd(int end) {
        selectedPositions = null;
        if (callback != null) {
            callback.onSelectEnd(end);
        }
    }

    @Override
    public void selectRange(int start, int end, boolean selected) {
        for (int i = start; i <= end; i++) {
            // Compares against the snapshot: entering the range flips an item, so an unselected
            // item becomes selected and a selected one becomes unselected; leaving the range
            // (selected false) restores the snapshot state.
            applySelection(i, i, selected != selectedPositions.contains(i));
        }
    }

    public interface SelectionCallback {
        void onSelectStart(int start, boolean currentSelectedState);

        void onSelectEnd(int end);
    }

    public SelectStateHandler setCallback(SelectionCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface SelectionHost {
        void applySelection(int start, int end, boolean selected, boolean skipCurrent);

        Set<Integer> getSelectedPositions();
    }
}
