/*
 * Two lifecycle hooks a manager implements: onInit to set itself up and onExit to tear down.
 */
package com.eltetro.android.interfaces;

public interface IManager {
    void onInit();
    void onExit();
}
