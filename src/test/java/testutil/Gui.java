package testutil;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import draratec.graphics.GraphicsDisplay;

/**
 * Drives the program's windows (on a display, e.g. Xvfb): each test runs with a time limit and a
 * temporary user.home (GraphicsDisplay writes its reports below it); afterwards all windows close.
 */
public class Gui extends TemporaryFolder {

	@Override
	public Statement apply(Statement base, Description d) {
		final Statement timed = Timeout.seconds(60).apply(base, d);
		return super.apply(new Statement() {
			@Override
			public void evaluate() throws Throwable {
				String home = System.getProperty("user.home");
				System.setProperty("user.home", getRoot().getPath());
				try {
					timed.evaluate();
				} finally {
					System.setProperty("user.home", home);
					SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
				}
			}
		}, d);
	}

	/** Runs a call that blocks on a modal window on its own thread. */
	public static <T> FutureTask<T> start(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		Thread t = new Thread(task);
		t.setDaemon(true);
		t.start();
		return task;
	}

	/** Waits for the shown dialog whose title starts with title. */
	public static Dialog dialog(String title) throws InterruptedException {
		while (true) {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).startsWith(title))
					return (Dialog) w;
			Thread.sleep(50);
		}
	}

	/** The first shown component of the type below c; for buttons the first whose text contains text. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing()
					&& (text == null || ((AbstractButton) child).getText().contains(text)))
				return type.cast(child);
			T t = child instanceof Container ? find((Container) child, type, text) : null;
			if (t != null) return t;
		}
		return null;
	}

	/** Clicks the shown button whose text contains text and waits for its action. */
	public static void click(Container c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, text);
		assertTrue(text, b != null);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Waits for GraphicsDisplay's report dialog of the patient, prints it if asked, closes it and
	 * waits for the display to complete; returns the report's HTML file.
	 */
	public File report(String patient, boolean print) throws Exception {
		Dialog d = dialog("Grafikauswertung von " + patient);
		File[] dirs = new File(getRoot(), "tmp/graphics").listFiles();
		Arrays.sort(dirs);
		File html = dirs[dirs.length - 1].listFiles((dir, name) -> name.endsWith("_fg.html"))[0];
		if (print) {
			click(d, "Drucken...");
			assertTrue(read(new File(html.getPath().replace(".html", ".ps"))).startsWith("%!PS"));
		}
		FutureTask<Object> done = start(() -> {
			GraphicsDisplay.getInstance().waitForCompletion();
			return null;
		});
		// a dispose that comes before the modal dialog has entered its loop leaves that loop
		// waiting; disposing again ends it
		do SwingUtilities.invokeAndWait(d::dispose);
		while (!finished(done));
		return html;
	}

	private static boolean finished(FutureTask<Object> task) throws Exception {
		try {
			task.get(3, TimeUnit.SECONDS);
			return true;
		} catch (TimeoutException e) {
			return false;
		}
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}
