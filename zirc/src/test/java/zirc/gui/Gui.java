package zirc.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Test helper: one shared main window, the event thread, waits, component look-ups. */
public final class Gui {

  private static MainFrame frame;

  /** The client's main window, built and shown once for the tests that share it. */
  public static synchronized MainFrame frame() throws Exception {
    if (frame == null)
      frame = edt(() -> {
        MainFrame f = new MainFrame();
        f.setVisible(true);
        return f;
      });
    return frame;
  }

  public static <T> T edt(Callable<T> c) throws Exception {
    AtomicReference<T> r = new AtomicReference<>();
    AtomicReference<Exception> e = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        r.set(c.call());
      } catch (Exception ex) {
        e.set(ex);
      }
    });
    if (e.get() != null)
      throw e.get();
    return r.get();
  }

  public static void run(Runnable r) throws Exception {
    edt(() -> { r.run(); return null; });
  }

  /** For the actions that open a modal window: they return only once it closes. */
  public static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  public static void waitFor(String what, BooleanSupplier cond) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!edt(() -> cond.getAsBoolean())) {
      if (System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      Thread.sleep(50);
    }
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(Object o, String field) throws Exception {
    Field f = o.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  @SuppressWarnings("unchecked")
  public static <T extends Component> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        return (T) child;
      if (child instanceof Container) {
        T t = find((Container) child, type);
        if (t != null)
          return t;
      }
    }
    return null;
  }

  /** Waits for a showing window that holds a component of that type, and gives the component. */
  public static <T extends Component> T showing(Class<T> type) throws Exception {
    AtomicReference<T> c = new AtomicReference<>();
    waitFor("a " + type.getSimpleName(), () -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && find(w, type) != null)
          c.set(find(w, type));
      return c.get() != null;
    });
    return c.get();
  }

  /** Waits for a file chooser to show, picks the file and approves it. */
  public static void choose(java.io.File file) throws Exception {
    JFileChooser ch = showing(JFileChooser.class);
    run(() -> {
      ch.setSelectedFiles(new java.io.File[] {file});
      ch.approveSelection();
    });
  }

  public static String read(String path) throws Exception {
    return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
  }
}
