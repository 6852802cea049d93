/*
 * Replaces the platform's check for sandbox-activity intents with one that always answers false,
 * so every intent is handled as an ordinary activity intent when activities are started or
 * embedded.
 */
package com.example.exercise;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: lets LocalActivityManager embed activities under Robolectric at SDK 35. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
