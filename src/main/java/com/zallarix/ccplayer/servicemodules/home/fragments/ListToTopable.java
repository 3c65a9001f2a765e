/*
 * Implemented by screens that can scroll their list back to the top through listToTop.
 */
package com.zallarix.ccplayer.servicemodules.home.fragments;

public interface ListToTopable {
    public void listToTop();
}
