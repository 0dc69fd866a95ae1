/*
 * Called with the whole accumulated contact collection after a load adds entries.
 */
package com.brisatix.forum.dialog;

import java.util.Collection;

public interface ContactsListener {
    public void onContactsLoaded(Collection<String> items, boolean isEmpty);
}
