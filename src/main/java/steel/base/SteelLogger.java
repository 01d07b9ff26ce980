/*
 * Static helpers writing to the log4j logger named STEEL. Each prefixes the message with the short
 * class and method name of a stack frame, giving "Class:method -message". info and debug treat
 * logPoint as a String.format pattern filled from args, while error writes logPoint unchanged and
 * attaches the exception's stack trace.
 */
package steel.base;

import org.apache.log4j.Logger;

public class SteelLogger{
	private static Logger logger = Logger.getLogger("STEEL");
	
	   /**
     * Log info
     * @param logPoint
     */
    public static void info(String logPoint, Object ... args) {
    	
        // Formatting runs on every call regardless of log level; a pattern asking for more or
        // different arguments than given throws an IllegalFormatException.
        String message = String.format(logPoint, args);
        
        // Frame 0 is this method, so frame 1 is the direct caller; calling through another wrapper
        // would log the wrapper's name.
        StackTraceElement element = new Exception().getStackTrace()[1];
        
        StringBuilder sb = new StringBuilder();
        
        String className = element.getClassName();
        
        if(className.lastIndexOf(".") != -1)
        {
            // Keeps the text after the last dot, so steel.acct.Foo becomes Foo; a nested class
            // keeps its $ part.
            className = className.substring(className.lastIndexOf(".")+1);
        }
        
        sb.append(className).append(":").append(element.getMethodName()).append(" -");
        
        sb.append(message);
        
        logger.info(sb.toString());
        
    }
    
    public static void debug(String logPoint, Object ... args) {
    	
        String message = String.format(logPoint, args);
        
        StackTraceElement element = new Exception().getStackTrace()[1];
        
        StringBuilder sb = new StringBuilder();
        
        String className = element.getClassName();
        
        if(className.lastIndexOf(".") != -1)
        {
            className = className.substring(className.lastIndexOf(".")+1);
        }
        
        sb.append(className).append(":").append(element.getMethodName()).append(" -");
        
        sb.append(message);
        logger.debug(sb.toString());
    }
    
    /**
     * Log error
     * @param logPoint
     * @param e
     */
    public static void error(String logPoint, Exception e) {
    	
    	if (e == null)
    	{
    		// The substitute's frame 1 is the caller of error, and log4j still receives a
    		// throwable to print.
    		e = new Exception();
    	}

        // Frame 1 of the exception's own trace is used, which is not necessarily the caller of
        // error; a trace with fewer frames, as a fast-thrown exception has, gives the caller instead.
        StackTraceElement[] trace = e.getStackTrace();
        StackTraceElement element = trace.length > 1 ? trace[1] : new Exception().getStackTrace()[1];

        StringBuilder sb = new StringBuilder();
        
        String className = element.getClassName();
        
        if(className.lastIndexOf(".") != -1)
        {
            className = className.substring(className.lastIndexOf(".")+1);
        }
        
        sb.append(className).append(":").append(element.getMethodName()).append(" -");
        
        sb.append(logPoint);
        
        logger.error(sb.toString(), e);
    }
    
}
