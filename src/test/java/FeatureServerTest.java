/*
 * Runs stubs/FeatureServer.java as a separate Java process on a free local port and connects
 * ElicitationTool to it. startServer must run first in each test: it serves DOG then CAT, one pair
 * per block, and appends whatever the tool sends back to returned.txt. The @After method ends the
 * process whether the test passed or failed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class FeatureServerTest extends ToolTestBase {
  private Process server;
  private File out;
  private int port;

  /** Starts the stand-in from stubs/ on a free port, one pair a block, and waits until it listens. */
  void startServer() throws Exception {
    // Binding port 0 makes the system choose a free port; the socket is closed at once so the
    // server process can bind that number.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    File corpus = write("served.txt", "srclang: English\ntgtlang: Spanish\n\n" + DOG + CAT);
    out = new File(home.getRoot(), "returned.txt");
    server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeatureServer.java",
        "" + port, corpus.getPath(), "1", out.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // readLine blocks until the server prints its listening line, which it does only after
    // binding, so the tool never connects too early.
    assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("Listening"));
  }

  @After public void stopServer() {
    server.destroy();
  }

  @Test(timeout = 60000) public void translationGoesBackAndTheNextBlockArrives() throws Exception {
    startServer();
    JFrame frame = new JFrame();
    ElicitationTool tool = show(frame, new ElicitationTool(frame, "localhost", port));
    assertEquals("the dog sleeps", tool.srcSentField.getText());
    tool.tgtSentField.setText("el perro se duerme");
    // > sends the edited pair back before taking the next block, and the server appends what it
    // reads to returned.txt.
    button(tool, ">").doClick();
    assertTrue(new String(Files.readAllBytes(out.toPath())).contains("tgtsent: el perro se duerme\n"));
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
    // With one pair per block and only two pairs, a further > is expected to leave the second pair
    // shown.
    button(tool, ">").doClick();
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
  }

  @Test(timeout = 60000) public void featureFinderReplacesAnOpenedCorpusOnceConnected() throws Exception {
    startServer();
    ElicitationTool tool = start(CAT, CAT, CAT);
    tool.changeSentence(2);
    later(button(tool, "Start Feature Finder"));
    // Cancel on the first prompt must leave the opened three-pair corpus loaded, so index 0 still
    // shows CAT.
    answer("Cancel", null);
    tool.changeSentence(0);
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
    tool.changeSentence(2);
    later(button(tool, "Start Feature Finder"));
    // Host and port are asked for in two prompts; after connecting, the server's first block
    // replaces the corpus: DOG alone, index 1, size 1.
    answer("OK", "localhost");
    answer("OK", "" + port);
    assertEquals("the dog sleeps", tool.srcSentField.getText());
    assertEquals("1", tool.sentIndexField.getText());
    assertEquals(1, tool.corpusSize);
    // The next block from the server brings CAT.
    button(tool, ">").doClick();
    assertEquals("the cat sees the dog", tool.srcSentField.getText());
  }
}
