/*
 * Single callback that takes any number of string arguments, whose meaning each caller defines.
 */
package com.soldeno.hifusion.listener;

public interface UniversalListener {
	public void callback(String... params);
}
