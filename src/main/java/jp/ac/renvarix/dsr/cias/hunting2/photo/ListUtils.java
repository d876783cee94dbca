/*
 * Small list and array helpers: find or collect MediaItem ids, and join array elements with
 * commas.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import java.util.ArrayList;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;

public final class ListUtils {
	/**
	 * Every element must be a MediaItem, or the cast throws. Returns the first match's position;
	 * for example, ids [a, b, b] searched for b give 1.
	 */
	public static int indexOfId(String id, List list) {
		int index = 0;
		for (final Object object : list) {
			final MediaItem item = (MediaItem) object;
			if(item.id.equals(id))
				return index;
			index++;
		}
		return -1;
	}

	public static String join3(Object[] array) {
		final StringBuffer buf = new StringBuffer();
		// Reads exactly the first three elements: {x, y, z, w} gives x,y,z, and an array shorter
		// than three throws.
		for (int i = 0; i < 3; i++) {
			buf.append(array[i] + ",");
		}
		buf.deleteCharAt(buf.length()-1);
		return buf + "";
	}

	public static String joinAll(String[] array) {
		final StringBuffer buf = new StringBuffer();
		for (final String element : array) {
			buf.append(element + ",");
		}
		// An empty array leaves an empty buffer, which gives "".
		if (buf.length() > 0)
			buf.deleteCharAt(buf.length()-1);
		return buf + "";
	}

	public static ArrayList extractIds(List items) {
		final ArrayList ids = new ArrayList();
		for (final Object object : items) {
			final MediaItem item = (MediaItem) object;
			ids.add(item.id);
		}
		return ids;
	}
}
