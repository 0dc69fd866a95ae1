package com.obvetix.ilove.chat;

/**
 * The contacts screen's stand-in while logged out: the same prompt as LoginFragment.
 */
public class RedirectFragment extends LoginFragment {
}
