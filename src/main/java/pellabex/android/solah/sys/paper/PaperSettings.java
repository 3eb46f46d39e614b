/*
 * Registry mapping a component class to its PaperSetting; add keeps the first setting registered
 * for a class and ignores later ones, and get returns null for an unregistered class.
 */
package pellabex.android.solah.sys.paper;

import java.util.Hashtable;

public class PaperSettings {
	private Hashtable<Class<?>, PaperSetting> tables = new Hashtable<Class<?>, PaperSetting>();
	
	public synchronized PaperSettings add(PaperSetting ps) {
		if(tables.containsKey(ps.getMyClass()) == false) {
			tables.put(ps.getMyClass(), ps);
		}
		
		return this;
	}
	
	public synchronized PaperSettings remove(Class<?> key) {
		tables.remove(key);
		return this;
	}
	
	public synchronized PaperSetting get(Class<?> key) {
		if(tables.containsKey(key)) {
			return tables.get(key);
		}
		
		return null;
	}
}
