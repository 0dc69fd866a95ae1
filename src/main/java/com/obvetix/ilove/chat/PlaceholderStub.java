/*
 * Declares an empty package-private class with no members.
 */
package com.obvetix.ilove.chat;

class PlaceholderStub {
}
