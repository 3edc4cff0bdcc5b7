package com.talvetro.gamecenter.ui;

final class CreateAccountHandler {
    final DGCWebNav nav;

    CreateAccountHandler(DGCWebNav nav) {
        this.nav = nav;
    }
}
