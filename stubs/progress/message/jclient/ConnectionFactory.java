package progress.message.jclient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stand-in for the SonicMQ client's connection factory: connects to the ActiveMQ broker at the given host, on the
 * port of the setting steel.jms.port (a system property, else steel/config/steel-jms.properties).
 */
public class ConnectionFactory extends ActiveMQConnectionFactory {

	public ConnectionFactory(String brokerHost) {
		super("tcp://" + brokerHost + ":" + port());
	}

	private static String port() {
		Properties settings = new Properties();
		try {
			InputStream in = ConnectionFactory.class.getResourceAsStream("/steel/config/steel-jms.properties");
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return System.getProperty("steel.jms.port", settings.getProperty("steel.jms.port"));
	}
}
