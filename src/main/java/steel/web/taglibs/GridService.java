/*
 * Looks up a grid definition by its id.
 */
package steel.web.taglibs;

public interface GridService {
	public Grid getGrid(String gridId);
}
