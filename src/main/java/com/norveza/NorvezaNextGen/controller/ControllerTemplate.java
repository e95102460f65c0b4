/*
 * Lifecycle pair: initialize sets a controller up and destroy tears it down.
 */
package com.norveza.NorvezaNextGen.controller;

public interface ControllerTemplate
{
	public abstract void initialize();
	public abstract void destroy();
}
