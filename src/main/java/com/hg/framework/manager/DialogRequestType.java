package com.hg.framework.manager;

/**
 * Dialogs a DialogManager module can be asked for; the request passes the ordinal.
 */
public enum DialogRequestType {
    /** The module's own dialog: asking the player to rate the app. */
    DIALOG_REQUEST_TYPE_DEFAULT
}
