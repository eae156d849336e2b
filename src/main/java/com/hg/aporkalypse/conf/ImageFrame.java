/*
 * Declares ImageFrame, an interface with no members or constants.
 */
package com.hg.aporkalypse.conf;

public interface ImageFrame {
}
