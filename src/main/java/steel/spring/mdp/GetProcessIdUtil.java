/*
 * Turns the runtime MXBean name into a process id by parsing the text before the first "@" as a
 * long, so "12345@host" gives 12345. It returns -1 when the name is blank, has no "@", or that
 * prefix is not a number.
 */
package steel.spring.mdp;

import java.lang.management.ManagementFactory;

import steel.util.StringUtil;

public class GetProcessIdUtil {
	public static long getCurrentPid(){
		String processAndHostName = ManagementFactory.getRuntimeMXBean().getName();		

		if(!StringUtil.isBlank(processAndHostName) && processAndHostName.indexOf("@") != -1){
			String processId = processAndHostName.substring(0, processAndHostName.indexOf("@"));
			try{
				return Long.valueOf(processId);
			}catch(Exception e){
				return -1;
			}	
		}
		
		return -1;
	}
}
