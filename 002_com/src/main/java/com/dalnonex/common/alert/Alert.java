package com.dalnonex.common.alert;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Raise an Alert (by passing AlertType to raise() method) and attach for each alert raised the handler (AlertListener)
 * to it via
 * <code>addListener()</code>
 */
public class Alert implements Comparable {
	
	private static final Log LOG = LogFactory.getLog(Alert.class);

	/**
	 * The constructor starts this thread, so dispatching begins when the class is first
	 * initialized. It is a daemon, so it never keeps the JVM running.
	 */
	private final static Thread  dispatcher = new AlertDispatcher();
	/**
	 * Ordered by compareTo, which compares only AlertLevel. SEVERE is declared first, so its
	 * alerts are taken first. Alerts of the same level have no defined order.
	 */
	private final static PriorityBlockingQueue<Alert> queue = new PriorityBlockingQueue();
	private static final List<AlertListener> listeners = new ArrayList();

	private final AlertType type;
	private final String message;
	private final String origin;
	private String time;
	/**
	 * This placeholder text stays if the local host lookup below fails.
	 */
	private static String hostname = "error - check server logs";
	private static String ip = "error - check server logs";
	
	static {
		// A failed lookup is only logged, so class initialization still succeeds.
		try {
			InetAddress i = InetAddress.getLocalHost();
			hostname = i.getHostName();
			ip = i.getHostAddress();
		} catch (Exception e) {
			LOG.error(e);
		}
	}
	
	/**
	 * The declaration order sets dispatch priority: earlier constants have lower ordinals and are
	 * dispatched sooner.
	 */
	public static enum AlertLevel { SEVERE, HIGH, MEDIUM, LOW }
	
	/**
	 * this enum holds a list of alert types for RUM app. note each item in the enum must implement AlertType interface
	 */
	public static enum RumAlertType implements AlertType{
		
		RUM_COLLECTOR_SERVER_LIMIT(AlertLevel.SEVERE),
		
		RUM_COLLECTOR_LOW_RESOURCES(AlertLevel.SEVERE),
		
		RUM_COLLECTOR_CRITICAL_RESOURCES(AlertLevel.SEVERE),
		
		RUM_COLLECTOR_SERVER_RECOVERED(AlertLevel.MEDIUM),
		
		RUM_TENANT_QUOTA_EXCEEDED_HOURLY(AlertLevel.LOW);
		
		public final AlertLevel level;
		
        RumAlertType(AlertLevel level) { 
        	this.level = level; 
        }
        
        @Override
        public AlertLevel level(){
        	return level;
        }
	};
	
	private Alert(AlertType type, String origin, String message) {
		
		this.type = type;
		this.message = message;
		this.origin = origin;
	}

	public int compareTo(Object o) {
		
		// Only the level counts; type, message and time are ignored. Passing anything other than
		// an Alert throws ClassCastException.
		return type.level().compareTo(((Alert)o).type.level());
	}
	
	/**
	 * raise an Alert with the given type and message
	 * @param type
	 * @param message
	 */
	public final static void raise(AlertType type, String message) {
		
		raise(type, null, message);
	}
	
	/**
	 * raise an Alert with a given type, from and message
	 * @param type
	 * @param from
	 * @param message
	 */
	public final static void raise(AlertType type, String from, String message) {

		Alert a = new Alert(type, from, message);
		// The time is taken when the alert is raised, not when it is dispatched.
		a.time = new Date().toString();
		queue.add(a);
	}
		
	/**
	 * A single thread per server that handles raised Alerts
	 */
	public final static class AlertDispatcher extends Thread {
		
		private AlertDispatcher() {
			
			this.setPriority(Thread.MAX_PRIORITY);
			setName("Alert Dispatcher - " + this.getId());
			setDaemon(true);
			start();
		}
		
		public void run() {
			
			Alert a = null;
			AlertContext c [] = null;
			
			while (true) {
				
				try {
					
					// Blocks until an alert is queued; the loop never ends.
					a = queue.take();
					
					final List<AlertListener> snapshot;
					synchronized (Alert.class) {
						snapshot = new ArrayList<AlertListener>(listeners);
					}
					
					for (int i=0; i<snapshot.size(); i++) {
						
						// A listener that throws is logged, and the remaining listeners still
						// receive the alert.
						try {
							// filter out which handlers (listeners) match this specific alert type by regular expression
							final String pattern = snapshot.get(i).getPattern();
							// A null pattern receives every alert. Otherwise String.matches must
							// match the whole type name, so "RUM_.*" matches every RumAlertType
							// but "RUM" matches none.
							if ((pattern == null) || (a.type.name().matches(pattern))) {
								// The context array passed here is always null.
								snapshot.get(i).onAlert(a, c);
							}
						} catch (Throwable t) {
							LOG.error(t);
						}
					}
				} catch (Exception e) {
					LOG.error(e);
				}
			}
		}
	}
	
	/**
	 * Clear all listeners
	 */
	public static synchronized void clearListeners () {
		
		listeners.clear();
	}
	
	/**
	 * 
	 * A blocking Listener interface that should be attached to each alert raised. Attach via
	 * <code>addListener()</code>
	 */
	public interface AlertListener {

		/**
		 * this method gets notified when an Alert is raised by the Alert class and allow the handler (listener) to handle the raised Alert
		 * @param a
		 * @param c
		 */
		public void onAlert(Alert a, AlertContext [] c);
		
		/**
		 * The raised Alert is dispatched only if it matches the give pattern
		 * @return
		 */
		public String getPattern();
	}
	
	public interface AlertContext {
	}
	
	/**
	 * Attach a listener to an Alert
	 * @param a
	 */
	public final static synchronized void addListener(AlertListener a) {
		
		listeners.add(a);
	}
	
	/**
	 * get the type of this Alert
	 */
	public AlertType getType() {
		
		return type;
	}
	
	/**
	 * get details of the Alert
	 */
	public String getDetails() {
		
		// Stamps the time recorded by raise().
		return time + "\norigin: IP=" + ip + " HOST=" + hostname + (origin != null ? " FROM=" + origin : "") + "\n\n" + message;
		
	}
	
	@Override
	public String toString() {
		
        StringBuilder s = new StringBuilder();
        s.append("Alert [");
        s.append("type=").append(type).append(", ");
        s.append("message=").append(message).append(", ");
        s.append("time=").append(time).append(", ");
        s.append("hostname=").append(hostname).append(", ");
        s.append("IP=").append(ip).append("]");
        return s.toString();
	}
}
