/*
 * Does a browser's part for the project's applets, which no browser runs now:
 * reads an applet's class, size and parameters from a properties file, shows
 * the applet in a window, with init() and start() called as it is shown.
 *
 *   xvfb-run -a java -cp target/classes examples/AppletHost.java examples/slider.properties
 *
 * Keys "code", "width" and "height" are the applet tag's; every other key is a
 * parameter, its name matched case-insensitively as browsers do. Images are
 * loaded relative to the properties file's folder; status lines are printed.
 * On closing the window it prints the slider's getValues(identifier).
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * The java.applet types used here are deprecated for removal, and this suppresses those warnings.
 */
@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {

	private Properties params = new Properties();

	private URL base;

	private Applet applet;

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		// Made absolute so getParentFile() below is not null when a bare file name is given.
		File file = new File(args[0]).getAbsoluteFile();
		try (InputStream in = new FileInputStream(file)) {
			host.params.load(in);
		}
		// A folder's URI ends in '/', so names the applet resolves against the document or code
		// base land inside that folder.
		host.base = file.getParentFile().toURI().toURL();
		// "code" must be a fully qualified class on the classpath with a public no-argument
		// constructor.
		host.applet = (Applet) Class.forName(host.getParameter("code")).getDeclaredConstructor().newInstance();
		// The stub is set before init(), so getParameter and getImage already work inside init().
		host.applet.setStub(host);
		int width = Integer.parseInt(host.getParameter("width"));
		int height = Integer.parseInt(host.getParameter("height"));
		Frame frame = new Frame(host.getParameter("code"));
		// A null layout keeps the applet at exactly the bounds set below.
		frame.setLayout(null);
		// hidden until init is done, as no paint may come before it
		host.applet.setVisible(false);
		frame.add(host.applet);
		// Packing makes the frame displayable, and only then does getInsets() report the real
		// border sizes.
		frame.pack();
		Insets in = frame.getInsets();
		// For example, width 300 with left and right insets of 8 gives a frame 316 wide, so the
		// applet keeps its full 300.
		frame.setSize(width + in.left + in.right, height + in.top + in.bottom);
		host.applet.setBounds(in.left, in.top, width, height);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				host.close();
				frame.dispose();
				System.exit(0);
			}
		});
		host.applet.init();
		host.applet.start();
		host.applet.setVisible(true);
		host.applet.validate();
		frame.setVisible(true);
	}

	/**
	 * stop() runs before the values are read, as a browser would stop an applet before leaving it.
	 */
	void close() {
		applet.stop();
		try {
			Method values = applet.getClass().getMethod("getValues", String.class);
			String id = getParameter("identifier");
			System.out.println("getValues(" + id + ") = " + values.invoke(applet, id));
		} catch (NoSuchMethodException e) {
			// only the slider has getValues
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no key matches. If two keys differ only in case, which one is returned is
	 * not defined.
	 */
	public String getParameter(String name) {
		for (String key : params.stringPropertyNames()) {
			if (key.equalsIgnoreCase(name))
				return params.getProperty(key);
		}
		return null;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Resize requests are ignored, so the applet keeps the width and height from the file.
	 */
	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
