/*
 * Narrows the JSR-181 check so that only classes whitelisted in allowServiceClasses count as web
 * services, and the inherited check still decides for allowed classes. The setter stores the given
 * set itself and the getter hands back that same live set.
 */
package steel.web.xfire;

import java.util.HashSet;
import java.util.Set;

import javax.jws.WebService;

import org.codehaus.xfire.annotations.jsr181.Jsr181WebAnnotations;

public class FliterJsr181WebAnnotations extends Jsr181WebAnnotations {
	/**
	 * Holds fully qualified class names; if the set is empty, hasWebServiceAnnotation returns
	 * false for every class.
	 */
	private Set<String> allowServiceClasses = new HashSet<String>();

	// Only classes listed by name, or whose endpoint interface is listed, count as web services.
	public boolean hasWebServiceAnnotation(Class clazz) {
		if (allowServiceClasses.contains(clazz.getName())) {
			return super.hasWebServiceAnnotation(clazz);
		}
		if (clazz.isAnnotationPresent(WebService.class)) {
			WebService webService = (WebService) clazz
					.getAnnotation(WebService.class);
			if (allowServiceClasses.contains(webService.endpointInterface())) {
				return super.hasWebServiceAnnotation(clazz);
			} else {
				return false;
			}
		}
		return false;
	}

	public Set<String> getAllowServiceClasses() {
		return allowServiceClasses;
	}

	public void setAllowServiceClasses(Set<String> allowServiceClasses) {
		this.allowServiceClasses = allowServiceClasses;
	}
	
}
