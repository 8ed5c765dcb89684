package r2q2;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.transport.http.SimpleAxisServer;

import r2q2.util.streams.ByteArrayDataSource;

/**
 * Axis's own server with the real server-config.wsdd, started once on a free
 * port of 127.0.0.1, and calls to it through Axis's client.
 */
public class AxisTestServer {

	private static String base;

	/**
	 * @return the services' base address, the server started if need be
	 */
	public static synchronized String base() throws Exception {
		// The server is started once per JVM, and later calls reuse its address.
		if (base == null) {
			SimpleAxisServer server = new SimpleAxisServer();
			ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			server.setServerSocket(socket);
			// Started as a daemon, so it does not keep the JVM alive after the tests.
			server.start(true);
			// The port is read after binding, since 0 was requested.
			base = "http://127.0.0.1:" + socket.getLocalPort() + "/axis/services/";
		}
		return base;
	}

	/**
	 * A call of a service's operation, with an attachment when _attachment is
	 * not null and bean mappings for the given classes in namespace _ns.
	 */
	public static Call call(String _service, String _operation, byte[] _attachment, String _type, String _ns,
			Class... _beans) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(base() + _service);
		call.setOperationName(new QName(_operation));
		// Each bean class is mapped under its simple name in _ns. The server's mapping must use
		// the same qualified name or the bean will not deserialise.
		for (Class c : _beans) {
			QName q = new QName(_ns, c.getSimpleName());
			call.registerTypeMapping(c, q, new BeanSerializerFactory(c, q), new BeanDeserializerFactory(c, q));
		}
		// The attachment's content type is _type, which the services check.
		if (_attachment != null)
			call.addAttachmentPart(new DataHandler(new ByteArrayDataSource("in", _attachment, _type)));
		return call;
	}
}
