/*
 * One key and value string pair, shown as a row by MetadataAdapter.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

public final class MetadataItem {
	final String key;
	final String value;

	public MetadataItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
