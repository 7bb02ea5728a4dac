/*
 * Declares two hooks that take no arguments and return nothing.
 */
package com.solrolin.netgame.arpg.netsdk.notifier;

public interface StepListener {
	public void onStepOne();

	public void onStepTwo();
}
