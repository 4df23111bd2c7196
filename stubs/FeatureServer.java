/*
 * Stand-in for the feature server that the tool's interactive mode works with; the real server is
 * outside code that can't be had here. Run as: java stubs/FeatureServer.java PORT CORPUS PAIRS OUT
 *
 * It listens on 127.0.0.1:PORT, one connection at a time. From CORPUS, a file in the tool's corpus
 * format, it sends the srclang: and tgtlang: lines, then blocks of PAIRS pairs, each pair ended by a
 * blank line and each block by one more. After each block it reads back the pairs the tool returns
 * (ended the same way) and appends them to OUT. When CORPUS is used up it closes the connection.
 */
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FeatureServer {
  static final String[] FIELDS = {"srcsent: ", "tgtsent: ", "context: ", "comment: "};

  public static void main(String[] args) throws Exception {
    int port = Integer.parseInt(args[0]);
    int pairsPerBlock = Integer.parseInt(args[2]);
    String header = "";
    List<String[]> pairs = new ArrayList<>();
    String[] pair = null;
    for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
      if (line.startsWith("#")) {
        continue;
      }
      if (line.startsWith("srclang: ") || line.startsWith("tgtlang: ")) {
        header += line + "\n";
      } else if (line.startsWith("newpair")) {
        pair = new String[] {"", "", "", ""};
        pairs.add(pair);
      }
      for (int f = 0; pair != null && f < FIELDS.length; f++) {
        if (line.startsWith(FIELDS[f])) {
          pair[f] = line.substring(FIELDS[f].length());
        }
      }
    }
    try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
      System.out.println("Listening on 127.0.0.1:" + port);
      while (true) {
        try (Socket client = server.accept()) {
          serve(client, header, pairs, pairsPerBlock, args[3]);
        } catch (Exception e) {
          System.err.println(e);
        }
      }
    }
  }

  static void serve(Socket client, String header, List<String[]> pairs, int pairsPerBlock, String out)
      throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
    PrintWriter send = new PrintWriter(client.getOutputStream(), true, StandardCharsets.UTF_8);
    send.print(header);
    for (int next = 0; next < pairs.size(); next += pairsPerBlock) {
      for (String[] pair : pairs.subList(next, Math.min(next + pairsPerBlock, pairs.size()))) {
        send.println("newpair");
        for (int f = 0; f < FIELDS.length; f++) {
          send.println(FIELDS[f] + pair[f]);
        }
        send.println();
      }
      send.println();
      send.flush();
      StringBuilder returned = new StringBuilder();
      String line;
      String last = "";
      while ((line = in.readLine()) != null && !(line.isEmpty() && last.isEmpty() && returned.length() > 0)) {
        returned.append(line).append("\n");
        last = line;
      }
      try (FileWriter writer = new FileWriter(out, StandardCharsets.UTF_8, true)) {
        writer.write(returned.toString());
      }
      if (line == null) {
        return;
      }
    }
  }
}
