package com.quametra.sdk.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.quametra.sdk.SdkConfig;

/**
 * Base URI of the provider, built from the configured authority. SaveProvider appends new row ids
 * to it.
 */
public final class AdContract implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + SdkConfig.providerAuthority);
}
