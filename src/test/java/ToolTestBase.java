/*
 * Shared fixture for the tool's UI tests. Each test gets an empty TemporaryFolder as user.home.
 * After each test all windows are disposed, and the tool's static locale and textFont and the
 * default Locale are reset, so a -locale or -font run doesn't carry into the next test. Helpers
 * build corpus text in the pair format, show a tool in a frame, find components by type and button
 * text, click words, and answer modal dialogs from the test thread while the event thread waits on
 * them.
 */
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Builds the tool as main does (a shown frame holding it) in a temporary home, and answers its dialogs. */
public abstract class ToolTestBase {
  /**
   * DOG has three one-to-one links and the comment "first"; CAT has no links and the comment
   * "second". Many assertions depend on these exact texts.
   */
  static final String DOG = pair("the dog sleeps", "el perro duerme", "((1,1),(2,2),(3,3))", "first");
  static final String CAT = pair("the cat sees the dog", "el gato ve el perro", "()", "second");

  @Rule public TemporaryFolder home = new TemporaryFolder();
  private Locale locale;

  /**
   * The default Locale is saved before the test can change it, and user.home points at the empty
   * folder before any tool is built.
   */
  @Before public void setHome() {
    locale = Locale.getDefault();
    System.setProperty("user.home", home.getRoot().getPath());
  }

  @After public void restore() throws Exception {
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
    // These are static fields of ElicitationTool, set through reflection with setAccessible.
    setStatic("locale", null);
    setStatic("textFont", "Arial Unicode MS");
    Locale.setDefault(locale);
  }

  static Field field(String name) throws Exception {
    Field f = ElicitationTool.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static void setStatic(String name, Object value) throws Exception {
    field(name).set(null, value);
  }

  static String pair(String src, String tgt, String align, String comment) {
    // Pair format: a newpair line, four labelled lines with an empty context, and a blank line
    // that ends the pair.
    return "newpair\nsrcsent: " + src + "\ntgtsent: " + tgt + "\naligned: " + align + "\ncontext: \ncomment: " + comment + "\n\n";
  }

  File write(String name, String text) throws Exception {
    File f = new File(home.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  ElicitationTool start(String... pairs) throws Exception {
    // Always writes corpus.txt with an English-Spanish header, so a second call in the same test
    // overwrites the first corpus.
    return show(new JFrame(), write("corpus.txt", "srclang: English\ntgtlang: Spanish\n\n" + String.join("", pairs)).getPath());
  }

  static ElicitationTool show(JFrame frame, String file) {
    return show(frame, new ElicitationTool(frame, file));
  }

  static ElicitationTool show(JFrame frame, ElicitationTool tool) {
    // With DO_NOTHING_ON_CLOSE a window close reaches only ToolExitListener, and the tests expect
    // Cancel there to keep the frame open.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new ToolExitListener(tool));
    frame.getContentPane().add("Center", tool);
    frame.pack();
    frame.setSize(1100, 460);
    frame.setVisible(true);
    return tool;
  }

  static File initfile(ElicitationTool tool) throws Exception {
    // Reads the tool instance's initfile field by reflection; settings loads it as Properties.
    return (File) field("initfile").get(tool);
  }

  static Properties settings(ElicitationTool tool) throws Exception {
    Properties props = new Properties();
    try (FileInputStream in = new FileInputStream(initfile(tool))) {
      props.load(in);
    }
    return props;
  }

  /** Opens Tools > Search for Word and searches as its Search button does. */
  static JTable search(ElicitationTool tool, String word, int field) {
    button(tool, "Search for Word").doClick();
    find(tool.searchFrame, JTextField.class, null).setText(word);
    // field is the combo box index: SRC, TGT, or 2 for comments as JobsTest uses it.
    find(tool.searchFrame, JComboBox.class, null).setSelectedIndex(field);
    find(tool.searchFrame, JButton.class, "Search").doClick();
    return find(tool.searchFrame, JTable.class, null);
  }

  static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component k : c.getComponents()) {
      // A non-null text is allowed only when type is a button type, since the match casts to
      // AbstractButton; the search is depth-first and returns the first match in child order.
      if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
        return type.cast(k);
      }
      // A menu keeps its items in its popup menu rather than as children, so the search goes into
      // getPopupMenu to reach menu items.
      T t = k instanceof Container ? find(k instanceof JMenu ? ((JMenu) k).getPopupMenu() : (Container) k, type, text) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  static AbstractButton button(ElicitationTool tool, String text) {
    // Searching the whole window finds both menu bar items and buttons inside the tool.
    return find(SwingUtilities.getWindowAncestor(tool), AbstractButton.class, text);
  }

  static void later(AbstractButton b) {
    // Queues the click on the event thread so a modal dialog it opens doesn't block the test
    // thread, which then calls answer.
    SwingUtilities.invokeLater(b::doClick);
  }

  /** Waits for the showing dialog; sets its file or its input when given one, else presses the button, or with neither closes it. */
  static void answer(String button, Object value) throws Exception {
    // Polls for a showing JDialog up to 200 times, 50 ms apart, about ten seconds in all.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = find((JDialog) w, JFileChooser.class, null);
            if (chooser != null) {
              // For a file chooser, value is the file to pick and button is ignored.
              chooser.setSelectedFile((File) value);
              chooser.approveSelection();
              return;
            }
            if (button == null && value == null) {
              w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
              return;
            }
            if (value != null) {
              // A value fills the dialog's first text field, as in the host and port prompts.
              find((JDialog) w, JTextField.class, null).setText((String) value);
            }
            find((JDialog) w, AbstractButton.class, button).doClick();
          });
          // An empty invokeAndWait lets the events the answer queued, such as closing the dialog
          // and the work that follows it, finish before the test checks results.
          SwingUtilities.invokeAndWait(() -> { });
          return;
        }
      }
      Thread.sleep(50);
    }
    fail("no dialog showed");
  }

  /** Releases the mouse on word (1-based, words split by spaces) of a field, as a click does. */
  static void click(JTextField f, int word, int modifiers) throws Exception {
    // Skips word-1 spaces to find the word's first character; two spaces in a row would count as
    // an empty word.
    int offset = 0;
    for (int i = 1; i < word; i++) {
      offset = f.getText().indexOf(' ', offset) + 1;
    }
    // One past the word's start, so the point lies inside the word and not on the boundary it
    // shares with the space before it.
    Rectangle r = f.modelToView(offset + 1);
    f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_RELEASED, 0, modifiers, r.x, r.y + r.height / 2, 1, false));
  }

  /**
   * Clicks a source word and then a target word, which adds that link or removes it if it already
   * exists.
   */
  static void link(ElicitationTool tool, int src, int tgt) throws Exception {
    click(tool.srcSentField, src, 0);
    click(tool.tgtSentField, tgt, 0);
  }
}
