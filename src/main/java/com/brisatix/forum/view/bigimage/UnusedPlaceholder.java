/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brisatix.forum.view.bigimage;

class UnusedPlaceholder {
}
