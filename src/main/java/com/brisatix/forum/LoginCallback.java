/*
 * Receives the outcome of ForumManager.login; the manager holds one callback at a time.
 */
package com.brisatix.forum;

public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailure();
}
