// Stand-in for the com.wangnan.library gesture lock listener (no registry serves the library),
// written from this project's callers; not the real library.
package com.wangnan.library.listener;

/**
 * Reports a gesture as the string of the touched point indexes (0-8, row by row).
 */
public interface OnGestureLockListener {
    void onStarted();

    void onProgress(String progress);

    void onComplete(String result);
}
