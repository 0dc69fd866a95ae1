/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brisatix.forum.view;

class EmptyMarker {
}
