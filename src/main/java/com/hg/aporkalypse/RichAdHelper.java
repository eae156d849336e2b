package com.hg.aporkalypse;

/**
 * Holder for rich-media ads during play. HG creates one on free builds with enough memory;
 * nothing reads it yet, banner and interstitial ads go through their managers.
 */
public class RichAdHelper {

    public RichAdHelper() {
    }
}
