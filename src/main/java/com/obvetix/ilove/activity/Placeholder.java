package com.obvetix.ilove.activity;

/**
 * Declares no fields or methods.
 */
class Placeholder {
}
