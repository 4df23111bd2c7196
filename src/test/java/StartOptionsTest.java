/*
 * Checks command-line options and the settings kept between starts: -locale, -font and -help, a
 * saved display language, a corpus opened by relative path and the index field's lower limit.
 * started calls ElicitationTool.main and takes the tool from the newest frame, so main must have
 * built and registered its frame before it returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.Test;

public class StartOptionsTest extends ToolTestBase {
  static ElicitationTool started(String... args) {
    ElicitationTool.main(args);
    Frame[] frames = Frame.getFrames();
    // The tool is expected as component 0 in the content pane of the last frame listed.
    return (ElicitationTool) ((JFrame) frames[frames.length - 1]).getContentPane().getComponent(0);
  }

  static String firstMenu(ElicitationTool tool) {
    return ((JFrame) tool.getTopLevelAncestor()).getJMenuBar().getMenu(0).getText();
  }

  @Test public void localeOptionDecidesTheRunsLanguageOverTheSavedOne() throws Exception {
    ElicitationTool tool = started("-locale", "es");
    assertEquals("Archivo", firstMenu(tool));
    // Starting also writes .etlog.txt in the temporary home folder, and its first entry is
    // expected to be Open followed by a tab.
    assertTrue(new String(Files.readAllBytes(new File(home.getRoot(), ".etlog.txt").toPath())).startsWith("Open\t"));
    // CurrentLocale=es is now saved in the init file, yet -locale en must still give an English
    // menu: the option takes priority over the saved setting.
    Files.writeString(initfile(tool).toPath(), "CurrentLocale=es\n");
    assertEquals("File", firstMenu(started("-locale", "en")));
  }

  @Test public void displayChoiceIsKeptForTheNextStart() throws Exception {
    ElicitationTool tool = start(DOG);
    // Choosing Español and closing stores CurrentLocale=es, so a tool built later without options
    // opens in Spanish.
    button(tool, "Español").doClick();
    assertTrue(tool.checkDirty());
    assertEquals("es", settings(tool).getProperty("CurrentLocale"));
    assertEquals("Archivo", firstMenu(show(new JFrame(), "")));
  }

  @Test public void fontOptionReachesTheTextFields() {
    ElicitationTool tool = started("-font", "Monospaced");
    assertEquals("Monospaced", tool.srcSentField.getFont().getName());
    assertEquals("Monospaced", tool.tgtSentField.getFont().getName());
    assertEquals("Monospaced", tool.alignField.getFont().getName());
    assertEquals("Monospaced", tool.commentField.getFont().getName());
  }

  @Test public void corpusByRelativePathCanBeClosed() throws Exception {
    // The file is created in the process's working directory and opened by its bare name; closing
    // must still store the absolute parent directory as WorkingDir.
    File relative = new File("relative-" + System.nanoTime() + ".txt");
    try {
      Files.write(relative.toPath(), ("srclang: English\ntgtlang: Spanish\n\n" + DOG).getBytes(StandardCharsets.UTF_8));
      ElicitationTool tool = show(new JFrame(), relative.getName());
      assertTrue(tool.checkDirty());
      assertEquals(relative.getAbsoluteFile().getParent(), settings(tool).getProperty("WorkingDir"));
    } finally {
      relative.delete();
    }
  }

  @Test public void indexFieldRefusesZero() throws Exception {
    ElicitationTool tool = start(DOG, CAT);
    // 0 is below the 1-based range, so the field is expected to fall back to 1 and stay on the
    // first pair.
    tool.sentIndexField.setText("0");
    tool.sentIndexField.postActionEvent();
    assertEquals("1", tool.sentIndexField.getText());
    assertEquals("the dog sleeps", tool.srcSentField.getText());
  }

  @Test public void helpOptionPrintsTheUsage() throws Exception {
    // Runs the program with -help in a child JVM on the test class path, with stderr merged into
    // stdout, so the usage text and the exit status 0 can both be checked.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "ElicitationTool", "-help").redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    assertTrue(out, out.contains("-file file") && out.contains("-locale [en|es]"));
  }
}
