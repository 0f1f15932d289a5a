/*
 * Static logging helpers that send debug, warn and error messages to the core logger of the
 * calling class. Each Object overload passes its argument's class to the matching Class overload,
 * which calls log with a level. log maps that level to the core level, checks that it is enabled,
 * and logs the joined parameters, with the throwable if one is given. Every method is static
 * synchronized, so all calls share the class lock.
 */
package com.sap.sharedobjects.internal.helpers;

import com.businessobjects.sdk.core.logging.ILogger;
import com.businessobjects.sdk.core.logging.Level;
import com.businessobjects.sdk.core.logging.LoggerFactory;

import java.io.PrintStream;

/**
 * This class is the link to WI WILogger.
 *
 */
public class SOLogger
{
    final static String SPACE = " ";
    final static String NULL = "NULL";

    /**
     * @return always null
     */
    public static PrintStream getos() {
        return null;
    }

    public static synchronized void debug(Object _o, Throwable _t, String... _parameters) {
        // _o must be non-null: its class picks the logger, and a null _o throws
        // NullPointerException before anything is logged.
        SOLogger.debug(_o.getClass(), _t, _parameters);
    }

    public static synchronized void debug(Class<?> _class, Throwable _t, String... _parameters) {
        log(WILevel.DEBUG, _class, _t, _parameters);
    }

    public static synchronized void error(Object _o, Throwable _t, String... _parameters) {
        error(_o.getClass(), _t, _parameters);
    }

    public static synchronized void error(Class<?> _class, Throwable _t, String... _parameters) {
        log(WILevel.ERROR, _class, _t, _parameters);
    }

    public static synchronized void warn(Object _o, Throwable _t, String... _parameters) {
        warn(_o.getClass(), _t, _parameters);
    }

    public static synchronized void warn(Class<?> _class, Throwable _t, String... _parameters) {
        log(WILevel.WARN, _class, _t, _parameters);
    }
    
    //**********************************************
    // Private statics
    //**********************************************
	
    private enum WILevel {
    	DEBUG,
    	INFO,
    	WARN,
    	ERROR,
    	FATAL;
    	
    	/**
    	 * DEBUG, INFO, WARN and ERROR map one to one; any other value, FATAL included, falls
    	 * through to Level.FATAL.
    	 */
    	public static Level toCoreLevel(WILevel lvl) {
			if (lvl == DEBUG) {
				return Level.DEBUG;
			} else if (lvl == INFO) {
				return Level.INFO;
			} else if (lvl == WARN) {
				return Level.WARN;
			} else if (lvl == ERROR) {
				return Level.ERROR;
			} else {
				return Level.FATAL;
			}
		}
    }
	
    private final static synchronized ILogger get(Class<?> _class) {
        return LoggerFactory.getLogger(_class);
    }

    /**
     * Logs the message if the level is enabled; on failure, errors and fatals go to stderr.
     */
    private static synchronized void log(WILevel _level, Class<?> _class, Throwable _th, String... _parameters ) {
    	try {
    		Level coreLevel = WILevel.toCoreLevel(_level);
			// The logger is looked up again for the log call, so one message costs two factory
			// lookups.
			if (get(_class).isEnabled(coreLevel)) {
				if(_th == null) {
					get(_class).log(coreLevel, buildMessage(_parameters));
				} else {
					get(_class).log(coreLevel, buildMessage(_parameters), _th);
				}
			}
		} catch (Throwable e) {
			// If logging itself throws, only ERROR and FATAL messages are echoed to stderr; DEBUG
			// and WARN messages are dropped silently.
			if(_level == WILevel.ERROR || _level == WILevel.FATAL) {
				System.err.println(buildMessage(_parameters));
			}
		}
    }

    /**
     * Joins the parameters, each followed by a space; null parameters become "NULL".
     */
    private static synchronized String buildMessage(String... _parameters) {
        StringBuffer sb = new StringBuffer();

        for (Object o : _parameters) {
            if(o != null) {
                sb.append(o.toString());
            } else {
                sb.append(NULL);
            }
            // A space follows every parameter, even the last: ("a", null, "b") gives "a NULL b ".
            sb.append(SPACE);
        }

        return sb.toString();
    }
}
