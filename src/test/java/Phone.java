import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Test harness: the real MainMidlet in a windowless MicroEmulator, talking to stubs/Gateway.java on
 * a free loopback port. Each start() loads the MIDlet from a fresh class loader with an empty
 * in-memory record store. The screen is read from what the current Displayable draws.
 */
final class Phone {
	/** MicroEmulator's default device key codes. */
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	static final int WIDTH = 240, HEIGHT = 320;
	static final long TIMEOUT = 10000;

	private static final Properties strings = new Properties(), errors = new Properties();
	private static final StringBuffer gatewayLog = new StringBuffer();
	private static String jarUrl;
	private static Common common;
	private static Phone last;

	private final MIDlet midlet;
	private final DisplayAccess display;
	private final int logStart = gatewayLog.length();

	private Phone(MIDlet midlet) {
		this.midlet = midlet;
		this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Text of string id in the app's table (src/main/resources/def.txt). */
	static String s(int id) {
		return strings.getProperty(Integer.toString(id));
	}

	/** Text of an error code in the app's error table (src/main/resources/errs-def.txt). */
	static String error(int code) {
		return errors.getProperty(Integer.toString(code));
	}

	/** Starts the app with an empty record store. */
	static synchronized Phone start() throws Exception {
		if (common == null) {
			setUp();
		} else {
			last.stop();
			common.setRecordStoreManager(new MemoryRecordStoreManager());
			common.initMIDlet(true);
		}
		last = new Phone(MIDletBridge.getCurrentMIDlet());
		return last.sync();
	}

	/** Ends the app and starts it again on the same record store, as a user reopening it. */
	Phone restart() throws Exception {
		stop();
		common.initMIDlet(true);
		last = new Phone(MIDletBridge.getCurrentMIDlet());
		return last.sync();
	}

	/**
	 * Closes the emulator's window and starts the app again on the same record store: the app
	 * does not get to end itself, so it saves nothing on the way out.
	 */
	Phone reopen() throws Exception {
		Field ended = midlet.getClass().getDeclaredField("ended");
		ended.setAccessible(true);
		ended.set(midlet, true);
		return restart();
	}

	/** Size of the font the rows are drawn with (Font.SIZE_SMALL, _MEDIUM or _LARGE). */
	int fontSize() throws Exception {
		Object font = midlet.getClass().getClassLoader().loadClass("TextListItem").getField("font").get(null);
		return ((javax.microedition.lcdui.Font) font).getSize();
	}

	/** True once the app has ended itself (notifyDestroyed). */
	boolean exited() {
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}

	/**
	 * Ends the app as the phone does (destroyApp) and waits for its worker thread, which saves the
	 * record stores on its way out.
	 */
	private void stop() throws Exception {
		if (!exited()) {
			onEventThread(() -> {
				MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
				return null;
			});
		}
		Field instance = midlet.getClass().getClassLoader().loadClass("App").getDeclaredField("instance");
		instance.setAccessible(true);
		Object app = instance.get(null);
		Thread worker = app == null ? null : (Thread) field(app, "worker");
		if (worker != null) {
			// The worker runs while any screen is registered with it; the phone would end it
			// with the VM.
			synchronized (field(app, "stateLock")) {
				Field running = app.getClass().getDeclaredField("running");
				running.setAccessible(true);
				running.set(app, false);
			}
			worker.join(10000);
			if (worker.isAlive()) {
				throw new IllegalStateException("the app's worker did not end: " + Arrays.toString(worker.getStackTrace()));
			}
		}
	}

	/** Starts the app and adds the first account as obs / obs123 / 7001. */
	static Phone startWithAccount() throws Exception {
		Phone p = start();
		p.waitFor(s(141));
		p.enter(s(141), "Main").enter(s(142), "obs").enter(s(143), "obs123").enter(s(144), "7001");
		p.left();
		p.waitFor(s(161) + " (9)");
		return p;
	}

	/** Adds an account through Settings, Accounts, Add and returns to the main screen. */
	Phone addAccount(String title, String login, String password, String terminal) {
		menu(SOFT_RIGHT, s(137)).open(s(131)).left().waitFor(s(141), s(150));
		enter(s(141), title).enter(s(142), login).enter(s(143), password).enter(s(144), terminal).left();
		return waitFor(s(140), title).right().waitFor(s(131)).right().waitFor(s(161));
	}

	private static void setUp() throws Exception {
		Path dir = Files.createTempDirectory("phone");
		dir.toFile().deleteOnExit();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String version = System.getProperty("app.version", "1.0.0");
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		String[][] attrs = { { "MIDlet-Name", "Terminal Monitor" }, { "MIDlet-Vendor", "Terminal Monitor" },
				{ "MIDlet-Version", version }, { "MIDlet-1", "Terminal Monitor, , MainMidlet" },
				{ "MicroEdition-Profile", "MIDP-2.0" }, { "MicroEdition-Configuration", "CLDC-1.1" } };
		StringBuilder jadText = new StringBuilder();
		for (String[] kv : attrs) {
			a.putValue(kv[0], kv[1]);
			jadText.append(kv[0]).append(": ").append(kv[1]).append('\n');
		}
		Path jad = dir.resolve("app.jad");
		jad.toFile().deleteOnExit();
		Files.write(jad, jadText.toString().getBytes(StandardCharsets.UTF_8));
		// The MIDlet jar: target/classes with the gateway addresses (401, 402) moved to the port.
		Path classes = Paths.get("target/classes");
		File jar = dir.resolve("app.jar").toFile();
		jar.deleteOnExit();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
				Stream<Path> files = Files.walk(classes)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String name = classes.relativize(f).toString().replace(File.separatorChar, '/');
				byte[] bytes = Files.readAllBytes(f);
				if (name.equals("errs-def.txt")) {
					errors.load(new java.io.StringReader(new String(bytes, StandardCharsets.UTF_8)));
				}
				if (name.equals("def.txt")) {
					String text = new String(bytes, StandardCharsets.UTF_8);
					strings.load(new java.io.StringReader(text.replace("\\", "\\\\")));
					bytes = text.replace("http://localhost:8765/", "http://127.0.0.1:" + port + "/")
							.getBytes(StandardCharsets.UTF_8);
				}
				out.putNextEntry(new JarEntry(name));
				out.write(bytes);
			}
		}
		jarUrl = jar.toURI().toString();
		startGateway(port, jad);
		Headless headless = new Headless();
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		common = (Common) f.get(headless);
		common.initParams(new ArrayList<>(Arrays.asList("--quiet", "--rms", "memory", jarUrl)),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		d.setDisplayRectangle(new Rectangle(0, 0, WIDTH, HEIGHT));
		d.setDisplayPaintable(new Rectangle(0, 0, WIDTH, HEIGHT));
		common.initMIDlet(true);
	}

	private static void startGateway(int port, Path jad) throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process p = new ProcessBuilder(java, "stubs/Gateway.java", Integer.toString(port), "stubs/gateway-data.xml",
				jad.toString()).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		CountDownLatch up = new CountDownLatch(1);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					gatewayLog.append(line).append('\n');
					if (line.contains("gateway on")) {
						up.countDown();
					}
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		if (!up.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("gateway did not start:\n" + gatewayLog);
		}
	}

	/** Waits until the gateway has logged text (its lines name each request element) for this run. */
	boolean logged(String text) {
		for (long end = System.currentTimeMillis() + TIMEOUT; !gatewayLog.substring(logStart).contains(text); sleep(20)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	// ---- reading the screen

	interface Task<T> {
		T run() throws Throwable;
	}

	/** Runs r on the MIDlet's event thread, after the events queued before it. */
	private <T> T onEventThread(Task<T> r) {
		AtomicReference<Object> result = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		display.getDisplay().callSerially(() -> {
			try {
				result.set(r.run());
			} catch (Throwable e) {
				result.set(e);
			}
			done.countDown();
		});
		try {
			// An app that has ended itself has no event thread any more.
			for (long end = System.currentTimeMillis() + TIMEOUT; !done.await(50, TimeUnit.MILLISECONDS);) {
				if (exited()) {
					return null;
				}
				if (System.currentTimeMillis() > end) {
					fail("event thread busy");
				}
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result.get() instanceof Throwable) {
			throw new RuntimeException((Throwable) result.get());
		}
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	/** The screen being shown. */
	Displayable current() {
		return display.getCurrent();
	}

	/** Waits for the events already queued, and paints the screen as the phone would. */
	Phone sync() {
		onEventThread(() -> {
			display.paint(new Recorder());
			return null;
		});
		return this;
	}

	/**
	 * The texts of the current screen, one per line. The screen is painted as the phone does; of
	 * a list, every row is read (header, all rows as if scrolled to, footer), of other screens what
	 * the paint drew.
	 */
	String screen() {
		for (int attempt = 0;; attempt++) {
			try {
				String text = onEventThread(() -> {
					Displayable d = display.getCurrent();
					if (!(d instanceof Canvas)) {
						return nativeText(d);
					}
					Recorder g = new Recorder();
					display.paint(g);
					Object list = list(d);
					if (declaresPaint(list.getClass())) {
						return g.text();
					}
					StringBuilder b = new StringBuilder();
					b.append(texts(field(list, "ItemListCanvas", "header"), false));
					java.util.Vector<?> items = (java.util.Vector<?>) field(list, "ItemListCanvas", "items");
					int selected = (Integer) field(list, "ItemListCanvas", "selectedIndex");
					for (int i = 0; i < items.size(); i++) {
						b.append(texts(items.elementAt(i), i == selected));
					}
					return b.append(texts(field(d, "ItemListCanvas", "footer"), false)).toString();
				});
				return text == null ? "" : text;
			} catch (RuntimeException e) {
				// The app's worker may change a list while it is read.
				if (attempt > 5) {
					throw e;
				}
			}
		}
	}

	/** True if a class of the app below ItemListCanvas paints the screen itself. */
	private static boolean declaresPaint(Class<?> c) {
		for (; !c.getName().equals("ItemListCanvas") && !c.getName().equals("TabbedScreen"); c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("paint", javax.microedition.lcdui.Graphics.class);
				return true;
			} catch (NoSuchMethodException e) {
			}
		}
		return false;
	}

	/** The texts a row (BarBase) draws, one per line. */
	private static String texts(Object item, boolean selected) throws Throwable {
		if (item == null) {
			return "";
		}
		Method paint = null;
		for (Class<?> c = item.getClass(); paint == null; c = c.getSuperclass()) {
			try {
				paint = c.getDeclaredMethod("paintItem", javax.microedition.lcdui.Graphics.class, int.class, int.class,
						boolean.class);
			} catch (NoSuchMethodException e) {
			}
		}
		paint.setAccessible(true);
		Recorder g = new Recorder();
		// A method handle, as reflective calls would define accessor classes in the MIDlet's loader.
		java.lang.invoke.MethodHandles.lookup().unreflect(paint).invoke(item, g, 0, WIDTH, selected);
		return g.text();
	}

	private static String nativeText(Displayable d) {
		StringBuilder b = new StringBuilder();
		if (d == null) {
			return "";
		}
		if (d.getTitle() != null) {
			b.append(d.getTitle()).append('\n');
		}
		if (d instanceof TextBox) {
			b.append(((TextBox) d).getString()).append('\n');
		} else if (d instanceof Form) {
			Form form = (Form) d;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				b.append(item.getLabel()).append(' ');
				if (item instanceof DateField) {
					b.append(((DateField) item).getDate());
				}
				b.append('\n');
			}
		}
		return b.toString();
	}

	/** Records the strings drawn, each with its position, in a real image. */
	private static final class Recorder extends J2SEDisplayGraphics {
		private final List<Object[]> texts = new ArrayList<>();

		Recorder() {
			this(new J2SEMutableImage(WIDTH, HEIGHT));
		}

		private Recorder(J2SEMutableImage image) {
			super(clipped(image), image);
		}

		private static java.awt.Graphics2D clipped(J2SEMutableImage image) {
			java.awt.Graphics2D g = (java.awt.Graphics2D) image.getImage().getGraphics();
			g.setClip(0, 0, WIDTH, HEIGHT);
			return g;
		}

		private void record(String s, int x, int y) {
			if (s.trim().length() > 0) {
				texts.add(new Object[] { s, y + getTranslateY(), x + getTranslateX() });
			}
		}

		public void drawString(String s, int x, int y, int anchor) {
			record(s, x, y);
			super.drawString(s, x, y, anchor);
		}

		public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
			record(s.substring(offset, offset + len), x, y);
			super.drawSubstring(s, offset, len, x, y, anchor);
		}

		public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
			record(new String(data, offset, length), x, y);
			super.drawChars(data, offset, length, x, y, anchor);
		}

		public void drawChar(char c, int x, int y, int anchor) {
			record(String.valueOf(c), x, y);
			super.drawChar(c, x, y, anchor);
		}

		String text() {
			texts.sort((p, q) -> (Integer) p[1] != (int) (Integer) q[1] ? (Integer) p[1] - (Integer) q[1]
					: (Integer) p[2] - (Integer) q[2]);
			StringBuilder b = new StringBuilder();
			for (Object[] t : texts) {
				b.append(t[0]).append('\n');
			}
			return b.toString();
		}
	}

	private static String squeeze(String s) {
		return s.replaceAll("\\s+", "");
	}

	/** Waits until the screen shows all the texts (line breaks and spaces ignored). */
	Phone waitFor(String... texts) {
		long end = System.currentTimeMillis() + TIMEOUT;
		String screen;
		while (true) {
			screen = screen();
			String s = squeeze(screen);
			boolean all = true;
			for (String t : texts) {
				all &= s.contains(squeeze(t));
			}
			if (all) {
				return this;
			}
			if (System.currentTimeMillis() > end) {
				break;
			}
			sleep(50);
		}
		fail("expected " + Arrays.toString(texts) + " on screen:\n" + screen);
		return this;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- keys

	Phone key(int code) {
		display.keyPressed(code);
		display.keyReleased(code);
		return sync();
	}

	Phone left() {
		return key(SOFT_LEFT);
	}

	Phone right() {
		return key(SOFT_RIGHT);
	}

	Phone fire() {
		return key(FIRE);
	}

	Phone down() {
		return key(DOWN);
	}

	// ---- the selected row

	/** Field name as declared in the class named owner (or its first superclass declaring it). */
	static Object field(Object o, String owner, String name) throws Exception {
		Class<?> c = o.getClass();
		while (owner != null && !c.getName().equals(owner)) {
			c = c.getSuperclass();
		}
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Object field(Object o, String name) throws Exception {
		return field(o, null, name);
	}

	/** The list that takes the keys: the screen itself, or the open tab of the main screen. */
	private static Object list(Object screen) throws Exception {
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals("TabbedScreen")) {
				Object tab = field(screen, "activeTab");
				return tab == null ? screen : field(tab, "screen");
			}
		}
		return screen;
	}

	/** The index of the selected row, and the texts it draws (null when no row is selected). */
	private Object[] selection() {
		return onEventThread(() -> {
			if (!(display.getCurrent() instanceof Canvas)) {
				return new Object[] { -1, null };
			}
			Object list = list(display.getCurrent());
			int index = (Integer) field(list, "ItemListCanvas", "selectedIndex");
			java.util.Vector<?> items = (java.util.Vector<?>) field(list, "ItemListCanvas", "items");
			return new Object[] { index, index < 0 || index >= items.size() ? null : texts(items.elementAt(index), true) };
		});
	}

	/**
	 * Moves the selection to the row that shows text: down to the end, then up to the top, and
	 * again if the app rebuilt the list meanwhile.
	 */
	Phone select(String text) {
		String want = squeeze(text);
		int direction = DOWN;
		for (int i = 0, turns = 0; i < 500 && turns < 4; i++) {
			Object[] before = selection();
			if (before[1] != null && squeeze((String) before[1]).contains(want)) {
				return this;
			}
			key(direction);
			if (before[0].equals(selection()[0])) {
				direction = direction == DOWN ? UP : DOWN;
				turns++;
			}
		}
		fail("no row shows " + text + " on screen:\n" + screen());
		return this;
	}

	/** Selects the row that shows text and presses FIRE. */
	Phone open(String text) {
		return select(text).fire();
	}

	/** Types value into the field whose row shows label, through the phone's text box. */
	Phone enter(String label, String value) {
		open(label);
		return type(value);
	}

	/** Sets the text of the native text box on screen and presses its OK command. */
	Phone type(String value) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!(current() instanceof TextBox)) {
			if (System.currentTimeMillis() > end) {
				fail("no text box for " + value + " on screen:\n" + screen());
			}
			sleep(20);
		}
		return ok(d -> ((TextBox) d).setString(value));
	}

	/** Changes the native screen on display (a text box or a form) and presses its OK command. */
	Phone ok(java.util.function.Consumer<Displayable> change) {
		onEventThread(() -> {
			Displayable d = display.getCurrent();
			change.accept(d);
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			for (Object c : (java.util.Vector<?>) m.invoke(d)) {
				if (((Command) c).getCommandType() == Command.OK) {
					display.commandAction((Command) c, d);
					return null;
				}
			}
			fail("no OK command on " + d);
			return null;
		});
		return sync();
	}

	/** The option labels of the popup in the footer of the current screen (or main screen). */
	String[] popup() {
		return onEventThread(() -> {
			Object footer = field(display.getCurrent(), "ItemListCanvas", "footer");
			return footer.getClass().getName().equals("OptionPopup") ? (String[]) field(footer, "optionLabels")
					: new String[0];
		});
	}

	/** Picks the option shown as label in the popup that softKey opens. */
	Phone menu(int softKey, String label) {
		String[] labels = popup();
		key(softKey);
		// The popup numbers its options 1 to 9 and takes the digit keys.
		for (int i = 0; i < labels.length; i++) {
			if (squeeze(labels[i]).endsWith(squeeze(label))) {
				return key('1' + i);
			}
		}
		fail(label + " not in the menu " + Arrays.toString(labels));
		return this;
	}
}
