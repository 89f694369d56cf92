package com.frame.update;

/**
 * Stand-in (com.frame library): told when the update dialog is cancelled.
 */
public interface DialogButtonListener {
	void cancel();
}
