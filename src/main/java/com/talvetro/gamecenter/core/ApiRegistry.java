/*
 * Keeps one shared list of action names, each at most once, in the order they were first
 * registered.
 */
package com.talvetro.gamecenter.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The web actions that become available after login.
 */
public final class ApiRegistry {
	private static final ApiRegistry instance = new ApiRegistry();
	public final List<String> names = new ArrayList<String>();

	public static ApiRegistry getInstance() {
		return instance;
	}

	public void register(String name) {
		// Registering "postMessage" twice leaves one entry. contains is a linear scan of the list.
		if (!names.contains(name))
			names.add(name);
	}
}
