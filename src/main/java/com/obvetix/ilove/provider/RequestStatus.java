/*
 * Three request states: pending, accepted or rejected.
 */
package com.obvetix.ilove.provider;

public enum RequestStatus {
	pending, accepted, rejected
}
