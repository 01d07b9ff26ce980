/*
 * Resolves a resource id through one shared Spring DefaultResourceLoader.
 */
package steel.spring.ext;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class ResourceLoadUtil {
	
	private static ResourceLoader resLoader=new DefaultResourceLoader();
	
	public static Resource loadResource(String resId){
		
		// Any id without a file: or classpath: prefix is read as a file path, so "conf/app.xml"
		// becomes "file:conf/app.xml", and "http:" ids also get "file:" put in front.
		if(!(resId.startsWith("file:")||resId.startsWith("classpath:"))){
			resId="file:"+resId;
		}
		
		
		return resLoader.getResource(resId);

	}

}
