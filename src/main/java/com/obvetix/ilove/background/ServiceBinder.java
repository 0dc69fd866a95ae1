/*
 * Binder that holds the InteractionService instance it was created with.
 */
package com.obvetix.ilove.background;

import android.os.Binder;

class ServiceBinder extends Binder{
	
	final InteractionService service;
	
	ServiceBinder(InteractionService service){
		this.service = service;
	}
}
