// Stand-in for the Facebook Android SDK 4.x ShareContent (not served).
package com.facebook.share.model;

/**
 * Base of the contents that can be shared.
 */
public abstract class ShareContent {
}
