package Bruker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Index from a key to every value put under it, kept in the order they were put.
 */
public class Index<K,V> {

	/**
	 * One list per key, created on its first put, so a key is in keySet only after at least one
	 * value was put under it.
	 */
	private Map<K, ArrayList<V>> index = new HashMap<K, ArrayList<V>>();

	/**
	 * Adds a value to the list of its key; an earlier value is never replaced.
	 * @param key the key
	 * @param value the value added under the key
	 */
	public void put(K key, V value) {
		ArrayList<V> values = index.get(key);
		if (values == null) {
			values = new ArrayList<V>();
			index.put(key, values);
		}
		values.add(value);
	}

	/** @return the keys of the index */
	public Set<K> keySet() {
		return index.keySet();
	}

	/**
	 * @param key the key
	 * @return every value put under the key, in the order they were put
	 */
	public ArrayList<V> get(K key) {
		// Returns the list held by the index itself, so adding to it changes the index; a key
		// never put gives null.
		return index.get(key);
	}
}
