/*
 * Holds the web nav so CreateAccountCallback can reach it; the request goes through the nav's
 * DGCInternal with the user name and password the page sent.
 */
package com.talvetro.gamecenter.ui;

/**
 * Creates an account for the page and lets CreateAccountCallback report the outcome.
 */
final class CreateAccountHandler {
    final DGCWebNav nav;

    CreateAccountHandler(DGCWebNav nav) {
        this.nav = nav;
    }

    void createAccount(String userName, String password) {
        nav.mInternal.createAccount(userName, password, new CreateAccountCallback(this));
    }
}
