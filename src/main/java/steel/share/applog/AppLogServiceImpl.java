/*
 * Builds log requests from message templates and passes them to the remote log rendezvous,
 * dropping repeats. Each call looks up the template for the message id and fills its
 * brace-delimited placeholders from the call arguments through ArgsMacroVariableContainer. It then
 * checks lastMessages: a message goes out only if its id is new, its text has changed, or the same
 * text was last sent at least sameMessageLogInterval ago. Templates, interval and rendezvous come
 * in through setters, and log needs the rendezvous set first.
 */
package steel.share.applog;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import steel.spring.mdp.annotation.Mdpwired;
import steel.util.MacroVariableInterpreter;

public class AppLogServiceImpl implements AppLogService {

	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final long DEFAULT_SAME_MESSAGE_LOG_INTERVAL = 5 * 60 * 1000;

	/**
	 * Maps message id to template; setMessageTemplates replaces this default map wholesale.
	 */
	private Map<String, String> messageTemplates = new TreeMap<String, String>();

	/**
	 * Text and send time of the last message sent for one id.
	 */
	private class LastMessage {
		private long timestamp;
		private String message;
	}

	/**
	 * Keyed by message id; entries are only put, never removed, so one entry stays for every id
	 * that has been sent.
	 */
	private ConcurrentHashMap<String, LastMessage> lastMessages = new ConcurrentHashMap<String, LastMessage>();

	private long sameMessageLogInterval = DEFAULT_SAME_MESSAGE_LOG_INTERVAL;

	private AppLogRendezvous appLogRendezvous;

	private void registerLastMessage(String msgId, String msg) {
		LastMessage lastMsg = new LastMessage();
		lastMsg.message = msg;
		lastMsg.timestamp = System.currentTimeMillis();
		lastMessages.put(msgId, lastMsg);
	}

	/**
	 * Returns true and records msg as the latest when the id is unseen, the text differs, or the
	 * interval has passed. With the default 300000 ms, the same text 200000 ms later is dropped;
	 * 300000 ms later it is sent and the clock restarts.
	 */
	private boolean needLog(String msgId, String msg) {
		LastMessage lastMsg = lastMessages.get(msgId);
		if (lastMsg == null) {
			registerLastMessage(msgId, msg);
			return true;
		}
		if (!lastMsg.message.equals(msg)) {
			registerLastMessage(msgId, msg);
			return true;
		}
		if (System.currentTimeMillis() - lastMsg.timestamp >= sameMessageLogInterval) {
			registerLastMessage(msgId, msg);
			return true;
		}
		return false;
	}

	/**
	 * Unknown ids fall back to an empty template instead of null.
	 */
	private String getMessageTemplate(String msgId) {
		String msgTemplate = messageTemplates.get(msgId);
		if (msgTemplate == null) {
			msgTemplate = "";
		}

		return msgTemplate;
	}

	@Override
	public void error(String src, String msgId, Object... args) {
		log(AppLogLevels.LOG_LEVEL_ERROR, src, msgId, args);
	}

	@Override
	public void info(String src, String msgId, Object... args) {
		log(AppLogLevels.LOG_LEVEL_INFO, src, msgId, args);
	}

	@Override
	public void warn(String src, String msgId, Object... args) {
		log(AppLogLevels.LOG_LEVEL_WARN, src, msgId, args);
	}

	/**
	 * Level, time, id and source are set first; the formatted text is needed before the duplicate
	 * check can run.
	 */
	@Override
	public void log(int logLevel, String src, String msgId, Object... args) {
		AppLogRequest logReq = new AppLogRequest();
		logReq.setLogLevel(logLevel);
		logReq.setLogTime(new Date());
		logReq.setMessageId(msgId);
		logReq.setSource(src);
		ArgsMacroVariableContainer mvc = new ArgsMacroVariableContainer(args);

		String msgTemplate = getMessageTemplate(msgId);

		// Placeholders are wrapped in braces and resolved against args, for example {0} or
		// {1.name}.
		String msg = MacroVariableInterpreter.interpret(msgTemplate, "{", "}", mvc);

		logReq.setMessage(msg);

		// The check runs after formatting, so the same id with different arguments counts as a new
		// message and is sent.
		if (!needLog(msgId, msg)) {
			return;
		}

		appLogRendezvous.log(logReq);
	}

	public Map<String, String> getMessageTemplates() {
		return messageTemplates;
	}

	public void setMessageTemplates(Map<String, String> messageTemplates) {
		this.messageTemplates = messageTemplates;
	}

	public long getSameMessageLogInterval() {
		return sameMessageLogInterval;
	}

	public void setSameMessageLogInterval(long sameMessageLogInterval) {
		this.sameMessageLogInterval = sameMessageLogInterval;
	}

	public AppLogRendezvous getAppLogRendezvous() {
		return appLogRendezvous;
	}

	@Mdpwired(queueName = "steel.mdp.email.RequestQueue")
	public void setAppLogRendezvous(AppLogRendezvous appLogRendezvous) {
		this.appLogRendezvous = appLogRendezvous;
	}
}
