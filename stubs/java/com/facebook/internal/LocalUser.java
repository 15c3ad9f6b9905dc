/*
 * Stand-in for the Facebook SDK, written for this project (not the real library).
 * It answers from the local user file facebook-user.json instead of talking to Facebook.
 */
package com.facebook.internal;

import com.facebook.FacebookException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local user of /facebook-user.json (read once, lazily, through the class loader) and the
 * permissions the stand-in has granted to that user.
 */
public final class LocalUser {

	private static JSONObject user;
	private static final Set<String> granted = new HashSet<>();

	private LocalUser() {
	}

	/** The user file as {"id","name","picture","friends":[{"id","name","picture"}]}. */
	public static synchronized JSONObject get() {
		if (user == null) {
			try (InputStream in = LocalUser.class.getResourceAsStream("/facebook-user.json")) {
				if (in == null) throw new FacebookException("facebook-user.json is not on the classpath");
				user = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				throw new FacebookException("Cannot read facebook-user.json: " + e.getMessage());
			}
		}
		return user;
	}

	public static synchronized void grant(Collection<String> permissions) {
		granted.addAll(permissions);
	}

	public static synchronized void revokeAll() {
		granted.clear();
	}
}
